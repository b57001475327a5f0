package com.amap.api.col.guide;

import android.util.Log;

public class ErrorReporter {

    /**
     * Logs a caught failure with the class and method it happened in.
     */
    public static void report(Throwable throwable, String className, String method) {
        // The tag is fixed; the message is "Class.method", followed by the stack trace.
        Log.e("ErrorReporter", className + "." + method, throwable);
    }
}
