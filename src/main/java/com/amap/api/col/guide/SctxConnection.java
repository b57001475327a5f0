/*
 * create() starts a daemon thread whose run() loop opens a plain or TLS socket, writes the GET by
 * hand, checks the status line, skips the headers and turns each later line into a JSONObject for
 * the callbacks. The closed flag and the current socket are shared with callers: close() sets the
 * flag and shuts the socket, so a blocked read ends and the loop stops. Subscribe and pull go
 * separately, as blocking POSTs to cmdUrl that carry the link URL's userId and orderId.
 */
package com.amap.api.col.guide;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push link of one user: a long-lived HTTP/1.0 request to the keep-alive URL whose answer
 * streams one JSON message a line. The first line ("connected") reports the session; a dropped link is opened
 * again until close(). Subscribe and pull are posted to the push service's cmd endpoint.
 */
public class SctxConnection {
    /**
     * Pause after every ended or failed attempt, before the next one, so a server that is down is
     * tried about three times a second.
     */
    static final long RECONNECT_DELAY_MS = 300;

    private final String cmdUrl;
    private final String userId;
    private final String orderId;
    private final String appName;
    private final String url;
    private final RequestHeaders headers;
    private final ConnectCallback connectCallback;
    private final DisconnectCallback disconnectCallback;
    private final MessageCallback messageCallback;
    private final ReconnectCallback reconnectCallback;
    /**
     * Set only by close(), from any thread, and read by the link thread; once it is true the loop
     * makes no new attempt.
     */
    private volatile boolean closed;
    /**
     * The current attempt's socket, kept so that close() on another thread can shut it and wake a
     * blocked read.
     */
    private volatile Socket link;

    private SctxConnection(String host, String appName, String url, ConnectCallback connectCallback,
                           DisconnectCallback disconnectCallback, MessageCallback messageCallback,
                           ReconnectCallback reconnectCallback, RequestHeaders headers) {
        Uri uri = Uri.parse(url);
        this.cmdUrl = uri.getScheme() + "://" + (host != null ? host : uri.getEncodedAuthority()) + "/v1/push/cmd";
        this.userId = uri.getQueryParameter("userId");
        this.orderId = uri.getQueryParameter("orderId");
        this.appName = appName;
        this.url = url;
        this.headers = headers;
        this.connectCallback = connectCallback;
        this.disconnectCallback = disconnectCallback;
        this.messageCallback = messageCallback;
        this.reconnectCallback = reconnectCallback;
    }

    /**
     * Opens the link on its own thread. The certificate, its password and the context are not
     * used: an https link is opened with the platform's default TLS settings.
     */
    public static SctxConnection create(String host, String appName, String url, String certificate, String certPassword,
                                        Context context, ConnectCallback connectCallback, DisconnectCallback disconnectCallback,
                                        MessageCallback messageCallback, ReconnectCallback reconnectCallback, RequestHeaders headers) {
        final SctxConnection connection = new SctxConnection(host, appName, url, connectCallback, disconnectCallback,
                messageCallback, reconnectCallback, headers);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connection.run();
            }
        }, "sctx-link");
        thread.setDaemon(true);
        thread.start();
        return connection;
    }

    private void run() {
        // False until the first "connected" line, so only that line goes to connectCallback; each
        // later one, after a reopened link, goes to reconnectCallback.
        boolean reconnect = false;
        while (!closed) {
            try {
                URL target = new URL(url);
                // getPort() is -1 when the URL names no port, so the scheme's default, 443 or 80,
                // is used.
                int port = target.getPort() > 0 ? target.getPort() : target.getDefaultPort();
                Socket socket = "https".equals(target.getProtocol())
                        ? SSLSocketFactory.getDefault().createSocket(target.getHost(), port)
                        : new Socket(target.getHost(), port);
                link = socket;
                // A close() that ran while the socket was being made found no link to shut;
                // closing the socket here makes the following write fail and the loop end.
                if (closed) {
                    socket.close();
                }
                StringBuilder request = new StringBuilder("GET ").append(target.getFile()).append(" HTTP/1.0\r\n")
                        .append("Host: ").append(target.getAuthority()).append("\r\n")
                        .append("appName: ").append(appName).append("\r\n");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
                }
                socket.getOutputStream().write(request.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                // A status line such as "HTTP/1.1 200 OK" passes; any other status, or a link
                // closed before a status line arrives, fails this attempt and it is retried.
                if (line == null || !line.contains(" 200 ")) {
                    throw new IOException("link refused: " + line);
                }
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    // response headers
                }
                // Each line must be a whole JSON object; a line that does not parse drops the link
                // and reconnects instead of skipping that line.
                while (!closed && (line = in.readLine()) != null) {
                    JSONObject json = new JSONObject(line);
                    if ("connected".equals(json.optString("msgType"))) {
                        if (reconnect) {
                            reconnectCallback.onReconnected(this, json.optString("userId"), json.optInt("clientCount"));
                        } else {
                            connectCallback.onConnected(this, json.optString("userId"), json.optInt("clientCount"));
                        }
                        reconnect = true;
                    } else {
                        messageCallback.onMessage(this, json, new PushInfo(json.optString("topic"), json.optString("msgId")));
                    }
                }
            } catch (Exception e) {
                // Errors after close() are expected, since close() shuts the socket, and are not
                // logged.
                if (!closed && SdkLogger.enabled) {
                    SdkLogger.log("apush link lost: " + e);
                }
            }
            closeLink();
            try {
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void sendSubscribe() throws JSONException {
        command(new JSONObject().put("cmd", "subscribe"));
    }

    public void pullMessages(int count) throws JSONException {
        command(new JSONObject().put("cmd", "pull").put("count", count));
    }

    /**
     * Blocks the calling thread for the whole POST. The answer is opened and closed but not read;
     * any failure, an error status included, is at most logged, so callers cannot tell that a
     * subscribe or pull was lost.
     */
    private void command(JSONObject cmd) throws JSONException {
        cmd.put("userId", userId).put("orderId", orderId);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(cmdUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(cmd.toString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getInputStream().close();
        } catch (Exception e) {
            if (SdkLogger.enabled) {
                SdkLogger.log("apush command failed: " + e);
            }
        }
    }

    /**
     * Closes the link for good and reports the disconnect.
     */
    public void close() {
        // Set before the socket is shut so the link thread, woken by the failing read, sees it and
        // leaves the loop instead of reopening.
        closed = true;
        closeLink();
        disconnectCallback.onDisconnected(this);
    }

    private void closeLink() {
        Socket socket = link;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
