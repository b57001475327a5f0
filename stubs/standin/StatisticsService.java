// Stand-in for the speech statistics service: keeps each device's compose count and answers 10000,
// or 10019 once the count is past the quota.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class StatisticsService {
    public volatile int quota = Integer.MAX_VALUE;
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();

    void register(HttpServer http) {
        StandInServer.route(http, "/v1/tts/statistics", this::count);
    }

    private void count(HttpExchange exchange) throws Exception {
        JSONObject report = new JSONObject(StandInServer.body(exchange));
        int total = counts.merge(report.getString("device"), report.getInt("count"), Integer::sum);
        StandInServer.answer(exchange, new JSONObject().put("code", total > quota ? 10019 : 10000).toString());
    }
}
