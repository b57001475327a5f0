package com.amap.api.col.guide;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Reads route answers into the route result: the service's errcode (0 for a route), or 2 when
 * there is no readable answer.
 */
public class RouteParser {
    static final int NO_ANSWER = 2;
    static final int NO_ALTERNATIVE = 3;

    public static int parseRoute(String path, HttpResponse response) {
        JSONObject json = response == null ? null : json(response.contentType, response.body);
        return json == null ? NO_ANSWER : json.optInt("errcode", NO_ANSWER);
    }

    /**
     * Like parseRoute, and a restricted-route answer without routes gives 3.
     */
    public static int parseRouteAlt(String path, HttpResponse response) {
        int result = parseRoute(path, response);
        if (result == 0) {
            JSONObject json = json(response.contentType, response.body);
            if (json.optJSONArray("routes") == null || json.optJSONArray("routes").length() == 0) {
                return NO_ALTERNATIVE;
            }
        }
        return result;
    }

    public static RouteTripResult parseTripResponse(String path, HttpResponse response) {
        JSONObject json = response == null ? null : json(response.contentType, response.body);
        if (json == null || !json.has("sortWeights")) {
            return null;
        }
        return new RouteTripResult(json.optString("sortWeights"));
    }

    public static int parseTripRoute(String path, String contentType, byte[] rawBody, RouteTripResult tripResult) {
        JSONObject json = json(contentType, rawBody);
        return json == null ? NO_ANSWER : json.optInt("errcode", NO_ANSWER);
    }

    private static JSONObject json(String contentType, byte[] body) {
        if (body == null || contentType == null || !contentType.contains("json")) {
            return null;
        }
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
