package com.amap.api.col.guide;

import android.content.Context;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The route and guide requests of the navigation core, sent through NetClient.
 */
public class GuideRequests {
    private static final String HOST = "https://tsapi.amap.com";
    private static final SparseArray<String> GUIDE_PATHS = new SparseArray<>();

    static {
        GUIDE_PATHS.put(3, "/v1/guide/traffic");
        GUIDE_PATHS.put(4, "/v1/guide/camera");
        GUIDE_PATHS.put(106, "/v1/guide/tmcbar");
        GUIDE_PATHS.put(107, "/v1/guide/eta");
    }

    /**
     * The route URL of a route action; 102 asks for routes under restrictions.
     */
    public static String getActionName(int actionType) {
        // Any action other than 102 gets the plain driving route URL.
        return HOST + (actionType == 102 ? "/v1/route/restrict/driving" : "/v1/route/driving");
    }

    /**
     * The guide URL of a guide action, or "" for an action that has none.
     */
    public static String getRequestPath(int actionType) {
        // Only actions 3, 4, 106 and 107 have guide paths; any other action gives "", not null.
        String path = GUIDE_PATHS.get(actionType);
        return path == null ? "" : HOST + path;
    }

    /**
     * Wraps a body in a header line "fmt=<format>&ver=<version>".
     */
    public static byte[] buildRequestBody(int format, String version, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The header line is UTF-8 and ends in a newline. For example, format 1 and version "2.0"
        // put "fmt=1&ver=2.0\n" before the body.
        out.write(("fmt=" + format + "&ver=" + version + "\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        return out.toByteArray();
    }

    /**
     * Forwards to request, with the action type moved to the first argument.
     */
    public static HttpResponse requestRoute(Context context, String path, int actionType, byte[] body) throws NetworkException {
        return request(actionType, context, path, body);
    }

    /**
     * Posts the body with the action in the X-Action header.
     */
    public static HttpResponse request(int actionType, Context context, String path, byte[] body) throws NetworkException {
        // X-Action carries the action type as decimal text, e.g. "107".
        TtsRequest request = new TtsRequest(context, path, body, null);
        request.setHeaders(Collections.singletonMap("X-Action", String.valueOf(actionType)));
        return NetClient.openConnection(false, request);
    }
}
