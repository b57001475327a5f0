package unnamed;

import java.util.HashMap;

import org.json.JSONObject;

public final class MonitorUtils {

    /**
     * The args as a JSON object, "{}" for none.
     */
    public static String toArgString(HashMap<String, String> args) {
        // Both null and an empty map give "{}".
        return args == null ? "{}" : new JSONObject(args).toString();
    }
}
