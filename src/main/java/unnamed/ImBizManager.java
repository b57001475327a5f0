/*
 * Keeps a set of business types on top of one ImAuthHandler and a coarse login state in `state`,
 * guarded by the public stateLock. login stores the uid, moves to LOGGING_IN and hands the handler
 * a callback. That callback updates the state through the internal loginCallback first, then calls
 * the caller's. Registering the first type moves IDLE to REGISTERED, and registering after a
 * failed login retries the login for the stored uid.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class ImBizManager {
    /**
     * A set, so registering a duplicate type returns false.
     */
    private Set<String> bizSet = new HashSet<>();
    public int state = BizState.STATE_IDLE;
    public final byte[] stateLock = new byte[0];
    private boolean started;
    String uid;
    /**
     * The internal callback only moves the state to LOGGED_IN or LOGIN_FAILED and logs the uid.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public final void onSuccess() {
            synchronized (ImBizManager.this.stateLock) {
                ImBizManager.this.state = ImBizManager.BizState.STATE_LOGGED_IN;
            }
            ImLog.error("IMBizManager", "login success, uid: " + ImBizManager.this.uid);
        }

        @Override
        public final void onFailure(ImError error) {
            synchronized (ImBizManager.this.stateLock) {
                ImBizManager.this.state = ImBizManager.BizState.STATE_LOGIN_FAILED;
            }
            ImLog.error("IMBizManager", "login fail, uid: " + ImBizManager.this.uid);
        }
    };
    public volatile ImAuthHandler authHandler;

    public static final class BizState {
        public static final int STATE_IDLE = 1;
        public static final int STATE_REGISTERED = 2;
        public static final int STATE_LOGIN_FAILED = 3;
        public static final int STATE_LOGGING_IN = 4;
        public static final int STATE_LOGGED_IN = 5;
        public static final int STATE_LOGGING_OUT = 6;
        private static final int[] VALUES = new int[]{STATE_IDLE, STATE_REGISTERED, STATE_LOGIN_FAILED, STATE_LOGGING_IN, STATE_LOGGED_IN, STATE_LOGGING_OUT};

        protected BizState() {
        }
    }

    public ImBizManager(ImServices imServices, ImConfig config) {
        // Each manager owns its own auth handler, built from the same services and config.
        this.authHandler = new ImAuthHandler(imServices, config);
    }

    public final boolean registerBiz(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            return false;
        }

        synchronized (this.stateLock) {
            if (state == BizState.STATE_LOGGING_OUT) {
                ImLog.error("IMBizManager", "register biz fail, you are signing out.");
                return false;
            }
            // The state handling below runs even when the type was already present.
            boolean result = bizSet.add(bizType);
            if (state == BizState.STATE_IDLE) {
                state = BizState.STATE_REGISTERED;
            } else if (state == BizState.STATE_LOGIN_FAILED) {
                // The retry uses only the internal callback. login takes stateLock again on this
                // thread, which Java's reentrant monitors allow. Example: a failed login followed
                // by registerBiz("x") sets LOGGING_IN and calls the handler with the stored uid.
                this.login(uid, loginCallback);
            }
            return result;
        }
    }

    public final boolean unregisterBiz(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            return false;
        }

        synchronized (this.stateLock) {
            return bizSet.remove(bizType);
        }
    }

    /**
     * The engine call runs outside stateLock, so the state can change before the engine reports
     * back. Its result moves the biz state first, then reaches the caller's callback.
     */
    public final void login(@NonNull String uid, LoginCallback callback) {
        synchronized (this.stateLock) {
            state = BizState.STATE_LOGGING_IN;
            this.uid = uid;
        }
        // A null callback, or the internal one, is passed on as is. Any other gets a wrapper that
        // moves the biz state before telling the caller.
        authHandler.login(uid, callback == null || callback == loginCallback ? loginCallback : new LoginCallback() {
            @Override
            public final void onSuccess() {
                loginCallback.onSuccess();
                callback.onSuccess();
            }

            @Override
            public final void onFailure(ImError error) {
                loginCallback.onFailure(error);
                callback.onFailure(error);
            }
        });
    }
}
