// Stand-in for the route and guide services: routes are answered with the great-circle distance
// between the asked points, the car-hailing trip and pickup endpoints also with the asked sort
// weights scaled to a sum of 1, and guide requests with what they carried.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RouteService {

    void register(HttpServer http) {
        StandInServer.route(http, "/v1/route/", this::route);
        StandInServer.route(http, "/v1/guide/", this::guide);
    }

    /**
     * The request's JSON, with a "fmt=..&ver=.." header line taken off when there is one.
     */
    private static JSONObject request(String body, JSONObject answer) throws Exception {
        boolean wrapped = body.startsWith("fmt=");
        answer.put("wrapped", wrapped);
        return new JSONObject(wrapped ? body.substring(body.indexOf('\n') + 1) : body);
    }

    private void route(HttpExchange exchange) throws Exception {
        JSONObject answer = new JSONObject().put("action", exchange.getRequestHeaders().getFirst("X-Action"));
        JSONObject request = request(StandInServer.body(exchange), answer);
        JSONArray from = request.optJSONArray("from");
        JSONArray to = request.optJSONArray("to");
        if (from == null || to == null) {
            StandInServer.answer(exchange, answer.put("errcode", 20).put("errmsg", "from and to are needed").toString());
            return;
        }
        double distance = distance(from.getDouble(1), from.getDouble(0), to.getDouble(1), to.getDouble(0));
        answer.put("errcode", 0).put("errmsg", "OK")
                .put("routes", new JSONArray().put(new JSONObject().put("distance", Math.round(distance))));
        String path = exchange.getRequestURI().getPath();
        if ((path.contains("/trip/") || path.contains("/pickup/")) && request.has("sortWeights")) {
            String[] weights = request.getString("sortWeights").split(",");
            double sum = 0;
            for (String weight : weights) {
                sum += Double.parseDouble(weight);
            }
            StringBuilder scaled = new StringBuilder();
            for (String weight : weights) {
                scaled.append(scaled.length() == 0 ? "" : ",")
                        .append(String.format(Locale.US, "%.2f", Double.parseDouble(weight) / sum));
            }
            answer.put("sortWeights", scaled.toString());
        }
        StandInServer.answer(exchange, answer.toString());
    }

    private void guide(HttpExchange exchange) throws Exception {
        String body = StandInServer.body(exchange);
        JSONObject answer = new JSONObject().put("errcode", 0)
                .put("action", exchange.getRequestHeaders().getFirst("X-Action"))
                .put("path", exchange.getRequestURI().getPath())
                .put("wrapped", body.startsWith("fmt="))
                .put("bytes", body.length());
        StandInServer.answer(exchange, answer.toString());
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
