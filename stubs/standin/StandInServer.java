// Stand-in for the services that the app calls and that can't be had here (push, and the others
// added beside it): one HTTP server on 127.0.0.1 and a free port, in the same process as its caller.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class StandInServer {
    private final HttpServer server;
    public final PushService push = new PushService();
    public final RouteService route = new RouteService();
    public final SpeechService speech = new SpeechService();
    public final StatisticsService statistics = new StatisticsService();
    public final AnalyticsService analytics = new AnalyticsService();

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    public static StandInServer start() throws IOException {
        System.setProperty("sun.net.httpserver.nodelay", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        StandInServer server = new StandInServer(http);
        server.push.register(http);
        server.route.register(http);
        server.speech.register(http);
        server.statistics.register(http);
        server.analytics.register(http);
        http.start();
        return server;
    }

    /**
     * "127.0.0.1:port", what the app's host settings take.
     */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        push.dropAll();
        server.stop(0);
    }

    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /**
     * Serves path with handler; a handler's failure answers 500.
     */
    static void route(HttpServer http, String path, Handler handler) {
        http.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                answer(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    static void answer(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        answer(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
