// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
// It calls back on its own thread. Start needs an app key; a manager needs a uid and a domain;
// login asks the token callback and reports the connection statuses up to CS_AUTHED. The server's
// part (a message delivered to a user or recalled, a conversation removed or changed, a user
// kicked out) is played through the static methods below, and its events then reach the user's
// listeners. Steps are logged through the log handler and reported through the UT listeners.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AIMEngine {
    static final ExecutorService THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "aim-engine");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile AIMLogHandler logHandler;
    private static volatile int logLevel;
    /**
     * The server's data: each user's conversations (by id) and messages.
     */
    static final Map<String, Map<String, AIMConversation>> CONVERSATIONS = new ConcurrentHashMap<>();
    static final Map<String, List<AIMMessage>> MESSAGES = new ConcurrentHashMap<>();
    static final Map<String, AIMManager> MANAGERS = new ConcurrentHashMap<>();
    private static int nextMessageId;
    /**
     * While false, a logout can't reach the server: it fails with 504 and the user stays signed in.
     */
    public static volatile boolean reachable = true;

    final AIMSettingService settings = new AIMSettingService();

    public static AIMEngine CreateAIMEngine() {
        return new AIMEngine();
    }

    /**
     * Lines of level or above go to the handler.
     */
    public static void SetLogHandler(int level, AIMLogHandler handler) {
        logLevel = level;
        logHandler = handler;
    }

    static void log(int level, String message) {
        AIMLogHandler handler = logHandler;
        if (handler != null && level >= logLevel) {
            handler.OnLog(level, message);
        }
    }

    public AIMSettingService GetSettingService() {
        return settings;
    }

    public void Start(AIMEngineStartListener listener) {
        THREAD.execute(() -> {
            if (settings.appKey == null || settings.appKey.isEmpty()) {
                log(4, "engine start failed: no app key");
                listener.onFailure(new AIMError(1, "app key is empty"));
            } else {
                log(1, "engine started");
                listener.onSuccess();
            }
        });
    }

    public AIMManager GetIMManager(AIMUserId userId) {
        AIMManager manager = MANAGERS.get(userId.uid);
        return manager != null && manager.engine == this ? manager : null;
    }

    public void CreateIMManager(AIMUserId userId, HashMap<String, String> extension, AIMManagerCreateListener listener) {
        THREAD.execute(() -> {
            if (userId.uid == null || userId.uid.isEmpty() || userId.domain == null || userId.domain.isEmpty()) {
                log(3, "create manager failed: invalid user id");
                listener.onFailure(new AIMError(101, "invalid user id"));
                return;
            }
            AIMManager manager = new AIMManager(this, userId);
            MANAGERS.put(userId.uid, manager);
            log(1, "manager created: " + userId.uid);
            listener.onSuccess(manager);
        });
    }

    static ArrayList<AIMConversation> conversations(String uid) {
        return new ArrayList<>(CONVERSATIONS.computeIfAbsent(uid, k -> new LinkedHashMap<>()).values());
    }

    /**
     * The server delivers a message from one user to another; a logged-in recipient hears of it.
     */
    public static void deliverMessage(String fromUid, String toUid, String text) {
        THREAD.execute(() -> {
            Map<String, AIMConversation> conversations = CONVERSATIONS.computeIfAbsent(toUid, k -> new LinkedHashMap<>());
            String cid = fromUid.compareTo(toUid) < 0 ? fromUid + ":" + toUid : toUid + ":" + fromUid;
            AIMConversation conversation = conversations.get(cid);
            boolean added = conversation == null;
            if (added) {
                conversation = new AIMConversation(cid, fromUid);
                conversations.put(cid, conversation);
            }
            AIMMessage message = new AIMMessage(String.valueOf(++nextMessageId), cid, fromUid, text, System.currentTimeMillis());
            MESSAGES.computeIfAbsent(toUid, k -> new ArrayList<>()).add(message);
            conversation.lastMessage = text;
            conversation.unreadCount++;
            AIMManager manager = MANAGERS.get(toUid);
            if (manager == null || !manager.auth.authed) {
                return;
            }
            ArrayList<AIMConversation> changed = new ArrayList<>();
            changed.add(conversation);
            for (AIMConvListener listener : manager.conv.listeners) {
                if (added) {
                    listener.OnAddedConversations(changed);
                }
                listener.OnConvLastMessageChanged(changed);
                listener.OnConvUnreadCountChanged(changed);
            }
            ArrayList<AIMMessage> messages = new ArrayList<>();
            messages.add(message);
            for (AIMMsgListener listener : manager.msg.listeners) {
                listener.OnAddedMessages(messages);
            }
            HashMap<String, String> args = new HashMap<>();
            args.put("cid", cid);
            for (AIMUtListener listener : manager.ut.listeners) {
                listener.OnCountReport("IM", "msg_received", 1, args);
            }
        });
    }

    /**
     * The server recalls a user's message by its id.
     */
    public static void recallMessage(String uid, String mid) {
        THREAD.execute(() -> {
            AIMManager manager = MANAGERS.get(uid);
            for (AIMMessage message : MESSAGES.getOrDefault(uid, new ArrayList<>())) {
                if (message.mid.equals(mid) && manager != null && manager.auth.authed) {
                    ArrayList<AIMMessage> recalled = new ArrayList<>();
                    recalled.add(message);
                    for (AIMMsgListener listener : manager.msg.listeners) {
                        listener.OnRecalledMessages(recalled);
                    }
                }
            }
        });
    }

    /**
     * The server changes a user's conversation: change is "remove", or the field that it sets to
     * value ("bizType", "extension" or "draft"); a logged-in user hears of it.
     */
    public static void changeConversation(final String uid, final String cid, final String change, final String value) {
        THREAD.execute(new Runnable() {
            @Override
            public void run() {
                boolean remove = "remove".equals(change);
                Map<String, AIMConversation> conversations = CONVERSATIONS.getOrDefault(uid, new LinkedHashMap<String, AIMConversation>());
                AIMConversation conversation = remove ? conversations.remove(cid) : conversations.get(cid);
                if (conversation == null) {
                    return;
                }
                if (!remove) {
                    conversation.fields.put(change, value);
                }
                AIMManager manager = MANAGERS.get(uid);
                if (manager == null || !manager.auth.authed) {
                    return;
                }
                ArrayList<AIMConversation> changed = new ArrayList<>();
                changed.add(conversation);
                for (AIMConvListener listener : manager.conv.listeners) {
                    if (remove) {
                        listener.OnRemovedConversations(changed);
                    } else if ("bizType".equals(change)) {
                        listener.OnConvBizTypeChanged(changed);
                    } else if ("extension".equals(change)) {
                        listener.OnConvExtensionChanged(changed);
                    } else {
                        listener.OnConvDraftChanged(changed);
                    }
                }
            }
        });
    }

    /**
     * The server signs a user out elsewhere.
     */
    public static void kickOut(String uid, String reason) {
        THREAD.execute(() -> {
            AIMManager manager = MANAGERS.get(uid);
            if (manager != null && manager.auth.authed) {
                log(2, "kicked out: " + uid);
                manager.auth.authed = false;
                for (AIMAuthListener listener : manager.auth.listeners) {
                    listener.OnKickout(reason);
                }
                manager.auth.status(AIMConnectionStatus.CS_UNCONNECTED);
            }
        });
    }
}
