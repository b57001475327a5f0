/*
 * Maps five log levels onto Android's Log under a tag.
 */
package unnamed;

import android.util.Log;

public final class ImLog {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void fatal(String tag, String message) {
        // Fatal messages go out at ASSERT, Log's highest priority level.
        Log.println(Log.ASSERT, tag, message);
    }
}
