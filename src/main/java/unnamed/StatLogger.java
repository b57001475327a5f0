/*
 * Writes tab-separated page, action and data records under the "event" tag through
 * LogServiceLauncher; log renders the data map as a JSON object first.
 */
package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * Event records for the log service.
 */
public final class StatLogger {

    public static void logEvent(String page, String action, String data) {
        LogServiceLauncher.write("event", page + "\t" + action + "\t" + data);
    }

    public static void log(String page, String action, Map<String, String> data) {
        LogServiceLauncher.write("event", page + "\t" + action + "\t" + new JSONObject(data));
    }
}
