/*
 * Manages one push subscription for an order. start fills PushParams, derives a user id, builds
 * the signed keep-alive URL and opens an SctxConnection with fixed headers. The inner
 * PushCallbacks subscribes after each connect or reconnect and pulls pending messages when the
 * server reports an unread count. It forwards every other message to PushListener as raw JSON
 * text. sendRequest reuses the params stored by start for one HTTP request, and release clears
 * every reference the client holds.
 */
package com.amap.api.col.guide;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SctxPushClient {
    private PushListener listener;
    private SctxConnection connection;
    private Context context;

    /**
     * Set by start and read by sendRequest; null before start and after release.
     */
    private PushParams params = null;
    private static String TAG = "SCTXApushClient";

    public SctxPushClient(Context context, PushListener listener) {
        this.listener = listener;
        this.context = context;
        // A single callbacks object serves all four connection callback roles.
        this.callbacks = new PushCallbacks();
    }

    public void start(String orderId, int userType) {
        params = new PushParams();
        params.setAppName("sctx");
        params.setUserType(userType);
        params.setOrderId(orderId);
        String userId = buildUserId(context, orderId, userType);
        params.setUserId(userId);

        //1. 构建 url
        String url = KeepAliveUrlBuilder.buildUrl(params, context);
        //2. 建立连接
        connect(url);
    }

    private String buildUserId(Context context, String orderId, int userType) {
        // 取已经生成好的 deviceInfo
        String deviceInfo = PrefsStore.getString(context, "amap_sctx_config", "deviceInfo");
        if (TextUtils.isEmpty(deviceInfo)) {
            deviceInfo = UUID.randomUUID().toString();
            PrefsStore.putString(context, "amap_sctx_config", "deviceInfo", deviceInfo);
        }
        String userId = SctxHelper.buildUserId(orderId, userType, deviceInfo);
        // The fallback random id is not persisted, so such a session gets a different id on each
        // start.
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
        }
        return userId;
    }

    public void connect(String url) {
        try {
            RequestHeaders headers = new RequestHeaders();
            headers.add("Accept-Encoding", "gzip,deflate");
            headers.add("User-Agent", SdkConfig.userAgent);
            headers.add("X-INFO", DeviceInfoUtil.getXInfo(context));
            headers.add("platinfo", String.format(Locale.US, "platform=Android&" + "sdkversion=%s&product=%s", "3.6.0", "sctx"));
            headers.add("logversion", "2.1");
            // Uses either the default host and app name or the custom ones from SdkConfig; the
            // same callbacks object fills all four callback slots.
            if (!SdkConfig.customServerEnabled) {
                connection = SctxConnection.create(null, "amap_tsapi_sctx", url, null, null, context, callbacks, callbacks, callbacks, callbacks, headers);
            } else {
                connection = SctxConnection.create(SdkConfig.customPushHost, SdkConfig.customPushAppName, url, null, null, context, callbacks, callbacks, callbacks, callbacks, headers);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    class PushCallbacks implements ConnectCallback, DisconnectCallback, MessageCallback, ReconnectCallback {

        public PushCallbacks() {
        }

        @Override
        public void onConnected(SctxConnection connection, String sessionId,
                                int heartBeatInterval) {
            try {
                if (SdkLogger.enabled) {
                    SdkLogger.log("apush connect callback,userId:" + sessionId + ",clientCount:" + heartBeatInterval);
                }
                // sendSubscribe runs before the listener is told; if it throws JSONException, the
                // listener's onConnected is skipped.
                connection.sendSubscribe();
                if (listener != null) {
                    listener.onConnected();
                }
            } catch (JSONException e) {
            }
        }

        @Override
        public void onDisconnected(SctxConnection connection) {
            if (SdkLogger.enabled) {
                SdkLogger.log("apush disconnected");
            }
            if (listener != null) {
                listener.onDisconnected();
            }
        }

        @Override
        public void onMessage(SctxConnection connection, JSONObject message,
                              PushInfo push) {
            try {
                if (SdkLogger.enabled) {
                    SdkLogger.log("receive:" + message.toString());
                }
                // getString throws when app or msgType is missing, and the outer catch then drops
                // the message silently.
                String app = message.getString("app");
                String msgType = message.getString("msgType");
                String arg = message.optString("arg");
                String topic = message.optString("topic");
                if (msgType.equals("reqUnReadMsgCount")) {
                    if (SdkLogger.enabled) {
                        SdkLogger.log("unread message count:" + arg);
                    }
                    // arg must be a decimal count here; a non-numeric value throws
                    // NumberFormatException, which is swallowed.
                    int count = Integer.parseInt(arg);
                    sendBatchedCount(connection, count);
                } else {
                    if (SdkLogger.enabled) {
                        SdkLogger.log(" message :" + message.toString());
                    }
                    if (null != SctxPushClient.this.listener) {
                        // Forwards the whole message text, not just arg, together with its
                        // msgType.
                        listener.onMessage(msgType, message.toString());
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onReconnected(SctxConnection connection, String sessionId,
                                  int heartBeatInterval) {
            try {
                if (SdkLogger.enabled) {
                    SdkLogger.log("apush reConnect callback,userId:" + sessionId + ",clientCount" + heartBeatInterval);
                }
                connection.sendSubscribe();
                // After a reconnect, up to 3 pending messages are also pulled; a first connect
                // does not do this.
                connection.pullMessages(3);
                if (null != SctxPushClient.this.listener) {
                    listener.onConnected();
                }
            } catch (JSONException e) {
            }
        }

    }

    PushCallbacks callbacks;

    /**
     * synchronized serializes requests on this client; before start, params is null and the
     * envelope carries only default field values.
     */
    public synchronized PushResponse sendRequest(String msgType, int msgId) throws Throwable {
        PushRequestParams requestParams = new PushRequestParams();
        if (params != null) {
            requestParams.appName = params.getAppName();
            requestParams.mode = "0";
            requestParams.orderId = params.getOrderId();
            requestParams.msgId = msgId;
            requestParams.version = 1;
            requestParams.sdkType = params.getSdkType();
            requestParams.userId = params.getUserId();
            requestParams.userType = params.getUserType();
            requestParams.msgType = msgType;
        }
        RequestEnvelope envelope = new RequestEnvelope(requestParams);
        PushHttpCall call = new PushHttpCall(context, envelope);
        return call.execute();
    }

    /**
     * Close errors are printed and connection is cleared anyway, so disconnect can be called
     * repeatedly.
     */
    public void disconnect() {
        try {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                connection = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void release() {
        disconnect();
        params = null;
        listener = null;
        callbacks = null;
        context = null;
    }

    private void sendBatchedCount(SctxConnection connection, int count) throws JSONException {
        if (connection != null) {
            // Pulls in chunks of at most 500, e.g. count 1203 gives packageSize 2, two pulls of
            // 500 and then one of 203.
            if (count > 500) {
                int packageSize = count / 500;
                for (int i = 0; i < packageSize; i++) {
                    connection.pullMessages(500);
                }
                connection.pullMessages(count - (packageSize * 500));
            } else {
                connection.pullMessages(count);
            }
        }
    }

    /**
     * Receives connection state changes and every message except unread-count notices.
     */
    public interface PushListener {
        void onMessage(String msgType, String dataJson);

        void onConnected();

        void onDisconnected();
    }

}
