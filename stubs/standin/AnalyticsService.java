// Stand-in for the analytics service: records the events it gets.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public final class AnalyticsService {
    public final LinkedBlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();

    void register(HttpServer http) {
        StandInServer.route(http, "/v1/analytics/event", this::event);
    }

    private void event(HttpExchange exchange) throws Exception {
        events.add(new JSONObject(StandInServer.body(exchange)));
        StandInServer.answer(exchange, "{\"errcode\":0}");
    }
}
