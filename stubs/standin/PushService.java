// Stand-in for the push service: keeps each order's messages, holds each connected user's link
// open, answers subscribe, pull and send, and tells a subscribed user of unread messages. An idle
// link carries a heartbeat line now and then, which is how a link whose client went away ends.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class PushService {
    private static final String DROP = "";
    private static final String HEARTBEAT = "{\"msgType\":\"heartbeat\"}";
    private static final long HEARTBEAT_MS = 100;

    private static final class User {
        String orderId;
        BlockingQueue<Object> link;
        boolean subscribed;
        /**
         * Past the messages given to the link, and past those written to a live link.
         */
        int cursor;
        int read;
        final List<Integer> pulls = new ArrayList<>();
    }

    private final Map<String, List<JSONObject>> orders = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private int nextMsgId;

    void register(HttpServer http) {
        StandInServer.route(http, "/v1/push/kpalive", this::link);
        StandInServer.route(http, "/v1/push/cmd", this::command);
        StandInServer.route(http, "/v1/push/send", this::send);
    }

    /**
     * The pull counts that a user asked for, in order.
     */
    public synchronized List<Integer> pulls(String userId) {
        return new ArrayList<>(users.get(userId).pulls);
    }

    public synchronized boolean linked(String userId) {
        return users.get(userId).link != null;
    }

    /**
     * Drops every open link of the order, as a network loss would.
     */
    public synchronized void dropLinks(String orderId) {
        for (User user : users.values()) {
            if (orderId.equals(user.orderId) && user.link != null) {
                user.link.add(DROP);
                user.link = null;
                user.subscribed = false;
            }
        }
    }

    synchronized void dropAll() {
        for (User user : users.values()) {
            if (user.link != null) {
                user.link.add(DROP);
            }
        }
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq),
                        eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void link(HttpExchange exchange) throws Exception {
        Map<String, String> params = query(exchange.getRequestURI());
        BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        String hello;
        User user;
        synchronized (this) {
            user = users.computeIfAbsent(params.get("userId"), k -> new User());
            if (user.link != null) {
                user.link.add(DROP);
            }
            user.orderId = params.get("orderId");
            user.link = queue;
            user.subscribed = false;
            int clients = 0;
            for (User other : users.values()) {
                if (user.orderId.equals(other.orderId) && other.link != null) {
                    clients++;
                }
            }
            hello = new JSONObject().put("msgType", "connected").put("userId", params.get("userId"))
                    .put("clientCount", clients).toString();
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            Object line = hello;
            while (line != DROP) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                if (line instanceof JSONObject) {
                    synchronized (this) {
                        user.read = Math.max(user.read, orders.get(user.orderId).indexOf(line) + 1);
                    }
                }
                line = queue.poll(HEARTBEAT_MS, TimeUnit.MILLISECONDS);
                line = line == null ? HEARTBEAT : line;
            }
        } catch (InterruptedException | IOException e) {
            // the client went away
        } finally {
            synchronized (this) {
                if (user.link == queue) {
                    user.link = null;
                    user.subscribed = false;
                }
                if (user.link == null) {
                    user.cursor = user.read;
                }
            }
        }
    }

    private void command(HttpExchange exchange) throws Exception {
        JSONObject cmd = new JSONObject(StandInServer.body(exchange));
        synchronized (this) {
            User user = users.get(cmd.optString("userId"));
            if (user == null || user.link == null) {
                StandInServer.answer(exchange, "{\"errcode\":1,\"errmsg\":\"not connected\"}");
                return;
            }
            if ("subscribe".equals(cmd.optString("cmd"))) {
                user.subscribed = true;
                int unread = unread(cmd.optString("userId"), user).size();
                if (unread > 0) {
                    user.link.add(notice(unread));
                }
            } else if ("pull".equals(cmd.optString("cmd"))) {
                int count = cmd.optInt("count");
                user.pulls.add(count);
                List<JSONObject> unread = unread(cmd.optString("userId"), user);
                deliver(user, unread.subList(0, Math.min(count, unread.size())));
            }
        }
        StandInServer.answer(exchange, "{\"errcode\":0,\"errmsg\":\"OK\"}");
    }

    private void send(HttpExchange exchange) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(exchange));
        String orderId = request.optString("orderId");
        int delivered = 0;
        synchronized (this) {
            JSONObject message = new JSONObject()
                    .put("app", request.optString("appName"))
                    .put("msgType", request.optString("msgType"))
                    .put("msgId", String.valueOf(++nextMsgId))
                    .put("tm", System.currentTimeMillis())
                    .put("topic", orderId)
                    .put("from", request.optString("userId"))
                    .put("arg", new JSONObject().put("clientMsgId", request.optInt("msgId")).toString());
            orders.computeIfAbsent(orderId, k -> new ArrayList<>()).add(message);
            for (Map.Entry<String, User> entry : users.entrySet()) {
                User user = entry.getValue();
                if (!orderId.equals(user.orderId) || user.link == null || !user.subscribed
                        || entry.getKey().equals(request.optString("userId"))) {
                    continue;
                }
                List<JSONObject> unread = unread(entry.getKey(), user);
                if (unread.size() == 1) {
                    deliver(user, unread);
                    delivered++;
                } else {
                    user.link.add(notice(unread.size()));
                }
            }
        }
        StandInServer.answer(exchange, new JSONObject().put("errcode", 0).put("errmsg", "OK")
                .put("delivered", delivered).toString());
    }

    private List<JSONObject> unread(String userId, User user) {
        List<JSONObject> unread = new ArrayList<>();
        List<JSONObject> messages = orders.getOrDefault(user.orderId, new ArrayList<>());
        for (int i = user.cursor; i < messages.size(); i++) {
            if (!userId.equals(messages.get(i).optString("from"))) {
                unread.add(messages.get(i));
            }
        }
        return unread;
    }

    private void deliver(User user, List<JSONObject> messages) {
        List<JSONObject> all = orders.get(user.orderId);
        for (JSONObject message : messages) {
            user.link.add(message);
            user.cursor = all.indexOf(message) + 1;
        }
    }

    private static String notice(int count) throws Exception {
        return new JSONObject().put("app", "sctx").put("msgType", "reqUnReadMsgCount")
                .put("arg", String.valueOf(count)).toString();
    }
}
