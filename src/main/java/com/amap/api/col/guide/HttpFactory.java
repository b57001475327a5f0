/*
 * Runs HttpRequests: send does the exchange on the calling thread, and sendAsync runs send on the
 * shared executor while the caller waits. One instance holds the redirect setting; init replaces
 * it, and getInstance makes a redirect-following one if init never ran. The URL is rebuilt, params
 * are added to the query, headers are copied, and the answer is read whole into an HttpResponse,
 * with every failure thrown as NetworkException.
 */
package com.amap.api.col.guide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

/**
 * Sends HttpRequests over HttpURLConnection. The scheme follows the secure flag, and
 * NetConfig.host, when set, replaces the host and port.
 */
public class HttpFactory {
    private static HttpFactory instance;
    private final boolean followRedirects;

    private HttpFactory(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public static synchronized void init(boolean followRedirects) {
        instance = new HttpFactory(followRedirects);
    }

    public static synchronized HttpFactory getInstance() {
        if (instance == null) {
            instance = new HttpFactory(true);
        }
        return instance;
    }

    /**
     * Blocks until the worker finishes, so it moves the I/O to another thread without returning
     * early.
     */
    public HttpResponse sendAsync(final HttpRequest request, final boolean secure) throws NetworkException {
        try {
            return ExecutorHolder.getExecutor().submit(new Callable<HttpResponse>() {
                @Override
                public HttpResponse call() throws NetworkException {
                    return send(request, secure);
                }
            }).get();
        } catch (Exception e) {
            // Future.get wraps the task's exception in ExecutionException, so a NetworkException
            // cause is rethrown as it is; an interrupt has no cause and is wrapped itself.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof NetworkException) {
                throw (NetworkException) cause;
            }
            throw new NetworkException("async request failed", cause);
        }
    }

    public HttpResponse send(HttpRequest request, boolean secure) throws NetworkException {
        try {
            URL url = new URL(request.getURL());
            StringBuilder target = new StringBuilder(secure ? "https://" : "http://")
                    .append(NetConfig.host != null ? NetConfig.host : url.getAuthority())
                    .append(url.getPath());
            String query = url.getQuery();
            Map<String, String> params = request.getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Keys and values are form-encoded as UTF-8, and a null value is sent empty;
                    // e.g. query y=1 plus param k = "a b" gives y=1&k=a+b.
                    String pair = URLEncoder.encode(param.getKey(), "UTF-8") + "="
                            + URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8");
                    query = query == null ? pair : query + "&" + pair;
                }
            }
            if (query != null) {
                target.append('?').append(query);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(target.toString()).openConnection();
            connection.setInstanceFollowRedirects(followRedirects);
            // A request that never set its timeouts keeps 0, which HttpURLConnection treats as no
            // timeout.
            connection.setConnectTimeout(request.connectionTimeout);
            connection.setReadTimeout(request.soTimeout);
            Map<String, String> headers = request.getRequestHead();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getBody();
            // setDoOutput and the method have to be set before getOutputStream opens the request;
            // without a body the request stays a GET.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Any status but 200 fails, including other 2xx codes and redirects left unfollowed.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + target);
            }
            HttpResponse response = new HttpResponse();
            response.contentType = connection.getContentType();
            try (InputStream in = connection.getInputStream()) {
                response.rawBody = readAll(in);
            }
            response.body = "gzip".equalsIgnoreCase(connection.getContentEncoding())
                    ? readAll(new GZIPInputStream(new ByteArrayInputStream(response.rawBody))) : response.rawBody;
            return response;
        } catch (Exception e) {
            throw new NetworkException(String.valueOf(e.getMessage()), e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Reads 8 KB chunks until read returns -1 at end of stream; the stream is left for the
        // caller to close.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
