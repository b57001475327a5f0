/*
 * A single registry that fans IM events out to JS callbacks, one per page id. The first
 * addCallback hooks four listeners: conversation changes, connection status, login status and new
 * or recalled messages. Removing the last page's callback unhooks them all, and `listening` tracks
 * which of the two it is. Each listener copies the current callbacks, serialises its payload once
 * and calls every page with an event name and that data.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * This class represents a IM callback registry which will register all callback set by JS.
 **/
public class ImCallbackRegistry {
    private static volatile ImCallbackRegistry instance;

    /**
     * One callback per page; adding again for the same page replaces the earlier one.
     */
    private ConcurrentHashMap<String, JsFunctionCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Changed only inside the synchronized add and remove, so hooking and unhooking happen once
     * per empty-to-non-empty cycle.
     */
    private boolean listening = false;

    private ImCallbackRegistry() {
    }

    public static ImCallbackRegistry getInstance() {
        if (instance == null) {
            synchronized (ImCallbackRegistry.class) {
                if (instance == null) {
                    instance = new ImCallbackRegistry();
                }
            }
        }

        return instance;
    }

    public final synchronized void addCallback(@NonNull String pageId, @NonNull JsFunctionCallback callback) {
        this.callbacks.put(pageId, callback);
        if (!listening) {
            this.listening = true;

            // 会话状态监听
            ImClient client = ImClient.getInstance();
            ConversationListener listener = this.conversationListener;
            if (listener != null) {
                client.getConversationManager().listeners.add(listener);
            }
            ImLog.info("IMService", "addConversationListener: " + listener);

            // IM 连接状态监听
            ImStatusNotifier.getInstance().connectionListeners.add(connectionListener);

            // 登陆状态监听
            ImStatusNotifier.getInstance().statusListeners.add(authStatusListener);

            // 消息状态监听
            MessageService.getInstance().addMessageListener(messageListener);
        }
    }

    public final synchronized void removeCallback(@NonNull String pageId, @NonNull JsFunctionCallback callback) {
        // Removal happens only when the same callback object is passed, so a page that has already
        // registered a newer callback keeps it.
        JsFunctionCallback callbackInPage = this.callbacks.get(pageId);

        // 将未销毁的 callback 删除
        if (callbackInPage == callback) {
            this.callbacks.remove(pageId);
            // Unhooks only when the last page goes, mirroring the hook-up that the first
            // addCallback did.
            if (this.callbacks.isEmpty() && listening) {
                this.listening = false;
                // 会话状态监听
                ImClient client = ImClient.getInstance();
                ConversationListener listener = this.conversationListener;
                if (listener != null) {
                    client.getConversationManager().listeners.remove(listener);
                }
                ImLog.info("IMService", "removeConversationListener: " + listener);

                // IM 连接状态监听
                ImStatusNotifier.getInstance().connectionListeners.remove(connectionListener);

                // 登陆状态监听
                ImStatusNotifier.getInstance().statusListeners.remove(authStatusListener);

                // 消息状态监听
                MessageService.getInstance().removeMessageListener(messageListener);
            }
        }
    }

    private ConversationListener conversationListener = new ConversationListener() {
        @Override
        public final void onConversationListAdded(List<Conversation> list) {
            dispatchConversationEvent(list, "onConversationListAdded");
        }

        @Override
        public final void onConversationListRemoved(List<Conversation> list) {
            dispatchConversationEvent(list, "onConversationListRemoved");
        }

        @Override
        public final void onConversationListRefreshed(List<Conversation> list) {
            dispatchConversationEvent(list, "onConversationListRefreshed");
        }

        @Override
        public final void onConversationListLastMessageChanged(List<Conversation> list) {
            dispatchConversationEvent(list, "onConversationListLastMessageChanged");
        }

        @Override
        public final void onBizTypeChanged(List<Conversation> list) {
            dispatchConversationEvent(list, "onBizTypeChanged");
        }

        @Override
        public final void onConversationListUnreadCountChanged(List<Conversation> list) {
            dispatchConversationEvent(list, "onConversationListUnreadCountChanged");
        }

        @Override
        public final void onConversationListExtensionChanged(List<Conversation> list) {
            dispatchConversationEvent(list, "onConversationListExtensionChanged");
        }

        @Override
        public final void onConversationListDraftChanged(List<Conversation> list) {
            dispatchConversationEvent(list, "onConversationListDraftChanged");
        }

        private void dispatchConversationEvent(List<Conversation> list, String event) {
            List<JsFunctionCallback> callbackList;
            synchronized (this) {
                // The copy is taken first, so pages added or removed while callbacks run do not
                // change this round.
                callbackList = new ArrayList<>(ImCallbackRegistry.this.callbacks.values());
            }

            if (!callbackList.isEmpty()) {
                // Serialised once and the same string is sent to every page; nothing is serialised
                // when no page is listening.
                String data = ConversationSerializer.toJsonArray(list).toString();
                for (JsFunctionCallback callback : callbackList) {
                    callback.callback(event, data);
                }
            }
        }
    };

    private ImStatusNotifier.ConnectionListener connectionListener = new ImStatusNotifier.ConnectionListener() {
        @Override
        public final void onConnectionStatusChanged(ConnectionStatus connectionStatus) {
            List<JsFunctionCallback> callbackList;
            synchronized (this) {
                callbackList = new ArrayList<>(ImCallbackRegistry.this.callbacks.values());
            }

            if (!callbackList.isEmpty()) {
                for (JsFunctionCallback callback : callbackList) {
                    // Pages receive the numeric code, 0 to 4, not the enum name.
                    callback.callback("onConnectionStatusChanged", connectionStatus.code);
                }
            }
        }
    };

    private ImStatusNotifier.StatusListener authStatusListener = new ImStatusNotifier.StatusListener() {
        @Override
        public final void onStatusChanged(ImUserStatus imUserStatus) {
            // The data is a JSON array of the status code and the uid, with an empty string when
            // no uid is set.
            JSONArray jArray = new JSONArray();

            jArray.put(imUserStatus.code);

            String uid = ImUserInfo.getUid();
            jArray.put(TextUtils.isEmpty(uid) ? "" : uid);

            this.dispatchAuthStatus("onLoginStatusChanged", jArray.toString());
        }

        @Override
        public final void onKickOut(String reason) {
            // The reason is passed as given; the notifier has already turned a null reason into an
            // empty string.
            this.dispatchAuthStatus("onUserKickOut", reason);
        }

        // The data carries the uid array for status changes and the kick-out reason for
        // onUserKickOut.
        private void dispatchAuthStatus(String event, String data) {
            List<JsFunctionCallback> callbackList;
            synchronized (this) {
                callbackList = new ArrayList<>(ImCallbackRegistry.this.callbacks.values());
            }

            if (!callbackList.isEmpty()) {
                for (JsFunctionCallback callback : callbackList) {
                    callback.callback(event, data);
                    ImLog.info("AjxModuleIm", "dispatchAuthStatus: " + event + "/" + data + "/ callback: " + callback);
                }
            }
        }

        // Login success is not forwarded to pages; they learn of it through onStatusChanged.
        @Override
        public final void onLoginSuccess() {

        }
    };

    private MessageListener messageListener = new MessageListener() {
        @Override
        public final void onNewMessageListArrived(List<Message> list) {
            dispatchMessageEvent("onNewMessageListArrived", list);
        }

        @Override
        public final void onMessageListRecalled(List<Message> list) {
            this.dispatchMessageEvent("onMessageListRecalled", list);
        }

        private void dispatchMessageEvent(String event, List<Message> messages) {
            List<JsFunctionCallback> callbackList;
            synchronized (this) {
                callbackList = new ArrayList<>(ImCallbackRegistry.this.callbacks.values());
            }

            if (!callbackList.isEmpty()) {
                // Serialised once per event and shared by all pages.
                String data = MessageSerializer.toJsonArray(messages).toString();
                for (JsFunctionCallback callback : callbackList) {
                    callback.callback(event, data);
                }
            }
        }
    };
}
