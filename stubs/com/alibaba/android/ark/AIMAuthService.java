// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A user's login: the token comes from the engine's token callback.
 */
public class AIMAuthService {
    final CopyOnWriteArrayList<AIMAuthListener> listeners = new CopyOnWriteArrayList<>();
    private final AIMManager manager;
    volatile boolean authed;
    /**
     * Counts the logouts: a login that a logout came after ends, and its token answer changes
     * nothing.
     */
    private volatile int logouts;

    AIMAuthService(AIMManager manager) {
        this.manager = manager;
    }

    public void AddListener(AIMAuthListener listener) {
        listeners.add(listener);
    }

    public void RemoveListener(AIMAuthListener listener) {
        listeners.remove(listener);
    }

    void status(AIMConnectionStatus status) {
        for (AIMAuthListener listener : listeners) {
            listener.OnConnectionStatusChanged(status);
        }
    }

    public void Login() {
        final int login = logouts;
        AIMEngine.THREAD.execute(() -> {
            if (login != logouts) {
                return;
            }
            final String uid = manager.userId.uid;
            final long start = System.currentTimeMillis();
            final HashMap<String, String> args = new HashMap<>(Collections.singletonMap("uid", uid));
            for (AIMUtListener listener : manager.ut.listeners) {
                listener.OnStatRegister("IM", "login", new ArrayList<>(Collections.singletonList("result")),
                        new ArrayList<>(Collections.singletonList("cost")));
            }
            AIMEngine.log(1, "login: " + uid);
            // The connecting and connected statuses are reported one right after the other, with
            // no connection made in this stub, unlike the real engine, which reports them as it
            // reaches its server.
            status(AIMConnectionStatus.CS_CONNECTING);
            status(AIMConnectionStatus.CS_CONNECTED);
            status(AIMConnectionStatus.CS_AUTHING);
            manager.engine.settings.tokenCallback.OnCallback(uid, new AIMAuthTokenGotListener() {
                @Override
                public void OnSuccess(String token) {
                    AIMEngine.THREAD.execute(() -> {
                        if (login != logouts) {
                            return;
                        }
                        // The token handed to OnSuccess is never read in this stub, so any token
                        // logs the user in, whereas the real engine uses it to authenticate with
                        // its server.
                        authed = true;
                        for (AIMUtListener listener : manager.ut.listeners) {
                            listener.OnSuccessReport("IM", "login", args);
                            listener.OnStatReport("IM", "login", new HashMap<>(Collections.singletonMap("result", "ok")),
                                    new HashMap<>(Collections.singletonMap("cost", (double) (System.currentTimeMillis() - start))));
                        }
                        status(AIMConnectionStatus.CS_AUTHED);
                        ArrayList<AIMConversation> conversations = AIMEngine.conversations(uid);
                        for (AIMConvListener listener : manager.conv.listeners) {
                            listener.OnRefreshedConversations(conversations);
                        }
                    });
                }

                @Override
                public void OnFailure(int code, String reason) {
                    AIMEngine.THREAD.execute(() -> {
                        if (login != logouts) {
                            return;
                        }
                        AIMEngine.log(3, "token refused: " + reason);
                        for (AIMUtListener listener : manager.ut.listeners) {
                            listener.OnFailReport("IM", "login", code, reason, args);
                        }
                        status(AIMConnectionStatus.CS_UNCONNECTED);
                        for (AIMAuthListener listener : listeners) {
                            listener.OnGetAuthCodeFailed(code, reason);
                        }
                    });
                }
            });
        });
    }

    public void Logout(AIMLogoutListener listener) {
        logouts++;
        AIMEngine.THREAD.execute(() -> {
            AIMEngine.log(1, "logout: " + manager.userId.uid);
            if (!AIMEngine.reachable) {
                listener.OnFailure(new AIMError(504, "server unreachable"));
                return;
            }
            authed = false;
            status(AIMConnectionStatus.CS_UNCONNECTED);
            listener.OnSuccess();
        });
    }
}
