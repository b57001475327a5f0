/*
 * Reduces route answers to an int result, or to a RouteTripResult built from "sortWeights". Every
 * reader goes through json, which gives null unless the body is present, the content type contains
 * "json" and the text parses, so a missing, non-JSON or corrupt answer all read as NO_ANSWER.
 */
package com.amap.api.col.guide;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Reads route answers into the route result: the service's errcode (0 for a route), or 2 when
 * there is no readable answer.
 */
public class RouteParser {
    static final int NO_ANSWER = 2;

    public static int parseRoute(String path, HttpResponse response) {
        JSONObject json = response == null ? null : json(response.contentType, response.body);
        // An answer without errcode also reads as 2: {"msg":"x"} gives 2, while {"errcode":0}
        // gives 0.
        return json == null ? NO_ANSWER : json.optInt("errcode", NO_ANSWER);
    }

    /**
     * Reads the answer to action 102 as parseRoute does.
     */
    public static int parseRouteAlt(String path, HttpResponse response) {
        return parseRoute(path, response);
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
        // A substring match, so "application/json; charset=utf-8" passes, as does any type
        // containing json.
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
