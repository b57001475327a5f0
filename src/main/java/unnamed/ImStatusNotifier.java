/*
 * A single notifier that sends login status, kick-outs and connection status to two listener sets
 * and one optional loginListener. It remembers the last status, so notifyStatusChanged fires only
 * on a real change. notifyKickOut fires only while the status is LOGIN_ED and then resets it to
 * NON_LOGIN. Every notify method is synchronized, so listeners run while the lock is held. The
 * copy-on-write sets let pages add or remove listeners without taking it.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This class represents a notifier that will notify status that going on.
 **/
public class ImStatusNotifier {
    private static volatile ImStatusNotifier instance;

    private ImUserStatus status = ImUserStatus.IM_STATUS_NON_LOGIN;
    /**
     * One extra listener kept apart from the sets; it is told after them.
     */
    private StatusListener loginListener;
    public CopyOnWriteArraySet<StatusListener> statusListeners = new CopyOnWriteArraySet<>();
    public CopyOnWriteArraySet<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();

    private ImStatusNotifier() {
    }

    public static ImStatusNotifier getInstance() {
        if (instance == null) {
            synchronized (ImStatusNotifier.class) {
                if (instance == null) {
                    instance = new ImStatusNotifier();
                }
            }
        }
        return instance;
    }

    public final synchronized void setLoginListener(@NonNull StatusListener loginListener) {
        this.loginListener = loginListener;
    }

    final synchronized void notifyLoginSuccess() {
        for (StatusListener statusListener : statusListeners) {
            statusListener.onLoginSuccess();
        }

        if (loginListener != null) {
            loginListener.onLoginSuccess();
        }
    }

    final synchronized void notifyStatusChanged(ImUserStatus imUserStatus) {
        // Repeats are dropped. Example: NON_LOGIN to NON_LOGIN calls nothing.
        if (status != imUserStatus) {
            status = imUserStatus;
            for (StatusListener statusListener : statusListeners) {
                statusListener.onStatusChanged(status);
            }

            if (loginListener != null) {
                loginListener.onStatusChanged(status);
            }
        }
    }

    final synchronized void notifyKickOut(String reason) {
        if (status == ImUserStatus.IM_STATUS_LOGIN_ED) {
            // Example: while logged in, a kick-out sets NON_LOGIN and calls onKickOut. The
            // handler's following move to ENGINE_READY also maps to NON_LOGIN, so that status
            // change stays silent.
            status = ImUserStatus.IM_STATUS_NON_LOGIN;

            for (StatusListener statusListener : statusListeners) {
                statusListener.onKickOut(reason);
            }

            if (loginListener != null) {
                loginListener.onKickOut(reason);
            }
        }
    }

    final synchronized void notifyConnectionStatus(ConnectionStatus connectionStatus) {
        for (ConnectionListener connectionListener : connectionListeners) {
            // Null entries are skipped.
            if (connectionListener != null) {
                connectionListener.onConnectionStatusChanged(connectionStatus);
            }
        }
    }

    public interface ConnectionListener {
        void onConnectionStatusChanged(ConnectionStatus connectionStatus);
    }

    public interface StatusListener {
        void onLoginSuccess();

        void onStatusChanged(ImUserStatus imUserStatus);

        void onKickOut(String reason);
    }
}
