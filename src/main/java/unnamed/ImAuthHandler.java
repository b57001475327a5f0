/*
 * Takes the IM engine from nothing to an authenticated user through a state machine held in
 * `state` and guarded by stateLock. login picks the step that matches the current state: start the
 * engine from IDLE, create the per-user manager from ENGINE_READY, or authenticate again from
 * AUTH_FAILED. Each step finishes in an async listener, and the chain runs engine start,
 * createManager, onManagerReady, doLogin, then authListener, which moves to LOGGED_IN on
 * CS_AUTHED. Caller callbacks wait in pendingCallbacks until that success or a failure drains
 * them. Every transition goes through setState, which reports the coarse user status to
 * ImStatusNotifier. logout drops the manager and returns to ENGINE_READY, so the next login builds
 * a manager again on the running engine.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.ark.AIMAuthListener;
import com.alibaba.android.ark.AIMAuthService;
import com.alibaba.android.ark.AIMConnectionStatus;
import com.alibaba.android.ark.AIMConnectionType;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMEngineStartListener;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMLogoutListener;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMManagerCreateListener;
import com.alibaba.android.ark.AIMMediaHost;
import com.alibaba.android.ark.AIMSettingService;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.android.ark.AIMUtListener;
import com.alibaba.android.ark.AIMUtService;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.autonavi.amap.app.AMapAppGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

// Handle the engine authorization stuff
public final class ImAuthHandler {
    static {
        // The native libraries load once, when the class is initialised, so they are in place
        // before login first creates the engine.
        System.loadLibrary("sqlite3");
        System.loadLibrary("GaeaLwp");
        System.loadLibrary("GaeaLwpOverBifrost");
        System.loadLibrary("aim");
    }

    /**
     * Built on the first engine setup and then reused for every later setup.
     */
    private volatile AuthTokenProvider authTokenProvider;

    /**
     * A zero-length array used only as a monitor. login, logout and every engine listener take it,
     * so transitions and the callback queue never interleave.
     */
    private final byte[] stateLock = new byte[0];
    /**
     * Callbacks of login calls still waiting for a result. Each is answered once by a success or
     * failure pass, which then clears the list.
     */
    private CopyOnWriteArrayList<LoginCallback> pendingCallbacks = new CopyOnWriteArrayList<LoginCallback>();
    /**
     * Holds one of the AuthState values. It is read and written only under stateLock.
     */
    private int state = AuthState.STATE_IDLE;

    private ImServices services;
    private ImConfig config;

    public ImAuthHandler(ImServices services, ImConfig config) {
        this.services = services;
        this.config = config;
    }

    /**
     * Collapses the eight internal states into three. Only LOGGED_IN and LOGGING_IN have their own
     * status, so MANAGER_CREATING or LOGGING_OUT, for example, read as not logged in.
     */
    public final ImUserStatus getAuthState() {
        synchronized (stateLock) {
            switch (state) {
                case AuthState.STATE_LOGGED_IN:
                    return ImUserStatus.IM_STATUS_LOGIN_ED;
                case AuthState.STATE_LOGGING_IN:
                    return ImUserStatus.IM_STATUS_LOGIN_ING;
                default:
                    return ImUserStatus.IM_STATUS_NON_LOGIN;
            }
        }
    }

    /**
     * Either answers the callback at once (sign-out in progress, another user active, already
     * logged in) or queues it and advances the state machine; the queued result comes later from a
     * listener.
     */
    public final void login(String uid, LoginCallback callback) {
        synchronized (this) {
            synchronized (stateLock) {
                // TextUtils.equals counts two nulls as equal, so a null uid matches a null stored
                // uid.
                boolean sameUser = TextUtils.equals(uid, ImUserInfo.uid);
                // Every login is refused during a sign-out, so a request cannot race the logout
                // that is tearing the manager down.
                if (state == AuthState.STATE_LOGGING_OUT) {
                    if (callback != null) {
                        callback.onFailure(new ImError(-3, "Signing out，please retry latter."));
                    }
                    return;
                } else if (!sameUser && state != AuthState.STATE_IDLE && state != AuthState.STATE_ENGINE_READY
                        && state != AuthState.STATE_AUTH_FAILED) {
                    // Another user's login, done or under way, keeps its identity: its result is
                    // not this caller's.
                    if (callback != null) {
                        callback.onFailure(new ImError(-3, "Another user is signed in，please retry latter."));
                    }
                    return;
                } else if (state == AuthState.STATE_LOGGED_IN) { // logged in
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }
                // Reached by the same user in any state but LOGGING_OUT or LOGGED_IN, or by
                // another user in IDLE, ENGINE_READY or AUTH_FAILED. Example: a second call for
                // the same user during ENGINE_STARTING resets the identity and queues its
                // callback, but none of the blocks below runs; it is answered with the first call.
                ImUserInfo.reset();
                ImUserInfo.uid = uid;
                // The engine identifies a user by the uid together with the shared domain.
                ImUserInfo.aimUserId = new AIMUserId(uid, ImUserInfo.domain);

                if (callback != null) {
                    pendingCallbacks.add(callback);
                }

                // The engine is created and configured only from IDLE. Its start result arrives in
                // engineStartListener, which goes on to createManager.
                if (state == AuthState.STATE_IDLE) { // init engine and initialize
                    // The engine is kept across logouts and failed starts, so it is created once
                    // and reused.
                    if (services.engine == null) {
                        services.engine = AIMEngine.CreateAIMEngine();
                    }
                    AIMSettingService settingService = services.engine.GetSettingService();
                    // Without a setting service the engine cannot be configured. The queued
                    // callbacks fail and the state stays IDLE, so the next login tries the whole
                    // setup again.
                    if (settingService != null) {
                        settingService.SetDataPath(ImDataPath.getPath());
                        settingService.SetAppKey(config.appKey);
                        settingService.SetAppName("fbcx");
                        settingService.SetAppVersion(getAppVersion());
                        settingService.SetDeviceId(config.deviceId);
                        settingService.SetDeviceName(Build.MODEL);
                        settingService.SetDeviceType(Build.MANUFACTURER);
                        settingService.SetOSName("Android");
                        settingService.SetOSVersion(String.valueOf(Build.VERSION.SDK_INT));
                        settingService.SetDeviceLocale(Locale.getDefault().getLanguage());
                        TimeZone timeZone = TimeZone.getDefault();
                        String timeZoneId = (timeZone == null) ? "" : timeZone.getID();
                        // A missing or empty zone id falls back to Asia/Shanghai.
                        settingService.SetTimeZone(TextUtils.isEmpty(timeZoneId) ? "Asia/Shanghai" : timeZoneId);

                        // authTokenProvider is volatile, and the null test is repeated under the
                        // lock, so one provider is built and kept for later setups.
                        if (authTokenProvider == null) {
                            synchronized (this) {
                                if (authTokenProvider == null) {
                                    authTokenProvider = new AuthTokenProvider(config);
                                }
                            }
                        }
                        settingService.SetAuthTokenCallback(authTokenProvider);

                        settingService.SetLonglinkServerAddress(config.longLinkServer);
                        ArrayList<AIMMediaHost> mediaHosts = new ArrayList<AIMMediaHost>();
                        mediaHosts.add(new AIMMediaHost(null, config.mediaHost));
                        settingService.SetMediaHost(mediaHosts);
                        settingService.SetFileUploadServerAddress(config.fileUploadServer);
                        settingService.SetLongLinkConnectionType(AIMConnectionType.CONNECTION_TYPE_BIFROST);

                        // Routes SDK log output through SdkLogHandler, which maps the SDK's level
                        // numbers onto ImLog levels.
                        AIMEngine.SetLogHandler(0, new SdkLogHandler());

                        // The state is set before Start, so a start result that arrives at once is
                        // not overwritten by this step.
                        setState(AuthState.STATE_ENGINE_STARTING);
                        services.engine.Start(engineStartListener);
                    } else {
                        notifyLoginFailed(-1, "initEngine fail, SettingService is null.");
                    }
                }

                // The engine already runs, as after a logout, a kick-out or a failed manager
                // creation, so only the manager for the current identity is needed.
                if (state == AuthState.STATE_ENGINE_READY) {
                    createManager(ImUserInfo.aimUserId);
                }

                // A manager exists but auth failed or was never done: just log in again, or create
                // the manager of another user.
                if (state == AuthState.STATE_AUTH_FAILED) {
                    if (sameUser) {
                        // The existing manager belongs to this user, so only authentication is
                        // repeated.
                        doLogin();
                    } else {
                        createManager(ImUserInfo.aimUserId);
                    }
                }

                return;
            }
        }
    }

    /**
     * Only allowed from LOGGED_IN or LOGGING_IN. The refusal path calls callback without a null
     * check, so callers must pass one.
     */
    public final synchronized void logout(LoginCallback callback) {
        synchronized (stateLock) {
            if (state != AuthState.STATE_LOGGED_IN && state != AuthState.STATE_LOGGING_IN) {
                callback.onFailure(new ImError(-3, "you are not login."));
                ImLog.warn("IMAuthHandler", String.format("%s, you are not login.", "logout fail"));
                return;
            }
            // LOGGING_OUT goes first so that login refuses new attempts. Queued login callbacks
            // then fail with -3, because the login they wait for will not complete.
            setState(AuthState.STATE_LOGGING_OUT);
            notifyLoginFailed(-3, "you are signing out.");

            // The listener keeps the caller's callback and returns the state to ENGINE_READY on
            // either outcome.
            LogoutListener logoutListener = new LogoutListener(callback);
            services.manager.GetAuthService().Logout(logoutListener);

            // The manager is dropped right after Logout is requested. OnGetAuthCodeFailed tests
            // for this null to ignore failures that arrive late.
            services.manager = null;
        }
    }

    /**
     * Success moves to ENGINE_READY and creates the manager for the uid stored by the latest
     * login. Failure goes back to IDLE, so the next login configures and starts the engine again.
     */
    private AIMEngineStartListener engineStartListener = new AIMEngineStartListener() {
        @Override
        public final void onSuccess() {
            synchronized (stateLock) {
                setState(AuthState.STATE_ENGINE_READY);
                createManager(ImUserInfo.aimUserId);
            }
        }

        @Override
        public final void onFailure(AIMError error) {
            synchronized (stateLock) {
                setState(AuthState.STATE_IDLE);
                notifyLoginFailed(error.code, "init engine error: " + error.toString());
            }
            ImLog.warn("IMAuthHandler", "init engine error: " + error.toString());
        }
    };

    /**
     * Every transition passes through here. The notifier drops repeated statuses, so moving from
     * ENGINE_STARTING to MANAGER_CREATING, both not logged in, emits nothing.
     */
    private void setState(int state) {
        synchronized (stateLock) {
            this.state = state;
            switch (this.state) {
                case AuthState.STATE_LOGGED_IN:
                    ImStatusNotifier.getInstance().notifyStatusChanged(ImUserStatus.IM_STATUS_LOGIN_ED);
                    return;
                case AuthState.STATE_LOGGING_IN:
                    ImStatusNotifier.getInstance().notifyStatusChanged(ImUserStatus.IM_STATUS_LOGIN_ING);
                    return;
                default:
                    ImStatusNotifier.getInstance().notifyStatusChanged(ImUserStatus.IM_STATUS_NON_LOGIN);
                    return;
            }
        }
    }

    /**
     * Every shown caller holds stateLock. A manager the engine already holds for this user is
     * reused and the chain goes on synchronously; otherwise the result comes later in
     * managerCreateListener.
     */
    private void createManager(AIMUserId imUid) {
        setState(AuthState.STATE_MANAGER_CREATING);
        if (services.engine.GetIMManager(imUid) != null) {
            onManagerReady(services.engine.GetIMManager(imUid));
            return;
        }
        services.engine.CreateIMManager(imUid, null, managerCreateListener);
    }

    private AIMManagerCreateListener managerCreateListener = new AIMManagerCreateListener() {
        @Override
        public final void onSuccess(AIMManager aimManager) {
            synchronized (stateLock) {
                onManagerReady(aimManager);
            }
        }

        @Override
        public final void onFailure(AIMError error) {
            synchronized (stateLock) {
                // Failure returns to ENGINE_READY, so the next login tries to create the manager
                // again without restarting the engine.
                setState(AuthState.STATE_ENGINE_READY);
                notifyLoginFailed(error.code, "create im manager error: " + error.toString());
            }
            ImLog.warn("IMAuthHandler", "create im manager error: " + error.toString());
        }
    };

    /**
     * Publishes the manager and its services into the shared ImServices, then starts
     * authentication. AUTH_FAILED here marks a manager that exists but is not yet authenticated,
     * and doLogin moves it straight on to LOGGING_IN.
     */
    private void onManagerReady(AIMManager aimManager) {
        services.manager = aimManager;
        services.convService = services.manager.GetConvService();
        services.groupService = services.manager.GetGroupService();
        services.msgService = services.manager.GetMsgService();
        services.mediaService = services.manager.GetMediaService();

        setState(AuthState.STATE_AUTH_FAILED);

        ImStatusNotifier.getInstance().notifyLoginSuccess();

        if (aimManager != null) {
            AIMUtService service = aimManager.GetUtService();
            if (service != null) {
                // Removing before adding keeps a single registration when the same manager is
                // reused.
                service.RemoveListener(utListener);
                service.AddListener(utListener);
            }
        }

        doLogin();
    }

    private AIMAuthListener authListener = new AIMAuthListener() {
        @Override
        public final void OnConnectionStatusChanged(AIMConnectionStatus connectionStatus) {
            synchronized (stateLock) {
                ImLog.info("IMAuthHandler", "OnConnectionStatusChanged: " + connectionStatus.getValue());
                // Only the first CS_AUTHED after a state other than LOGGED_IN settles the login
                // and answers queued callbacks. Later statuses only pass the connection status on.
                if (connectionStatus == AIMConnectionStatus.CS_AUTHED && state != AuthState.STATE_LOGGED_IN) {
                    setState(AuthState.STATE_LOGGED_IN);
                    ImLog.info("IMAuthHandler", "login success.");
                    if (!pendingCallbacks.isEmpty()) {
                        for (LoginCallback callback : pendingCallbacks) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }
                    pendingCallbacks.clear();
                }

                // Notify the connection status to the registered listeners
                ImStatusNotifier.getInstance().notifyConnectionStatus(ConnectionStatus.fromCode(connectionStatus.getValue()));
            }
        }

        @Override
        public final void OnGetAuthCodeFailed(int errorCode, String reason) {
            synchronized (stateLock) {
                // A failure that comes after a logout, which cleared the manager, leaves the state
                // alone, so the next login does not authenticate on a missing manager.
                if (services.manager != null) {
                    setState(AuthState.STATE_AUTH_FAILED);
                    notifyLoginFailed(errorCode, reason);
                }
            }
            ImLog.warn("IMAuthHandler", "OnGetAuthCodeFailed: " + errorCode + "/" + reason);
        }

        @Override
        public final void OnKickout(String reason) {
            ImLog.info("IMAuthHandler", "OnKickout: " + reason);
            // Told before the state moves, since the notifier reports a kick-out only while logged in.
            ImStatusNotifier.getInstance().notifyKickOut(reason == null ? "" : reason);
            synchronized (stateLock) {
                // A kick-out ends the session but keeps the engine. ENGINE_READY makes the next
                // login go through createManager; IDLE and ENGINE_STARTING are left alone because
                // no engine is ready yet.
                if (state != AuthState.STATE_IDLE && state != AuthState.STATE_ENGINE_STARTING) {
                    setState(AuthState.STATE_ENGINE_READY);
                }
            }
        }

        @Override
        public final void OnDeviceStatus(int oldStatus, int newStatus, int appVersionCode, long buildVersion) {
            ImLog.info("IMAuthHandler", "OnDeviceStatus: " + oldStatus + "/" + newStatus + "/" + appVersionCode + "/" + buildVersion);
        }

        @Override
        public final void OnMainServerCookieRefresh(String serverCookie) {
            ImLog.debug("IMAuthHandler", "OnMainServerCookieRefresh");
        }
    };

    /**
     * Needs services.manager to be set. The listener is removed and added again so repeated logins
     * on one manager register it once, and the outcome arrives in authListener.
     */
    private void doLogin() {
        setState(AuthState.STATE_LOGGING_IN);
        AIMAuthService service = services.manager.GetAuthService();
        service.RemoveListener(authListener);
        service.AddListener(authListener);
        service.Login();
    }

    /**
     * Every caller holds stateLock. Each pending callback gets its own ImError, and the list is
     * cleared so no callback is answered twice.
     */
    private void notifyLoginFailed(int errorCode, String errorReason) {
        ImLog.info("IMAuthHandler", "login fail: " + errorCode + "/" + errorReason);
        if (!pendingCallbacks.isEmpty()) {
            for (LoginCallback callback : pendingCallbacks) {
                if (callback != null) {
                    callback.onFailure(new ImError(errorCode, errorReason));
                }
            }
        }
        pendingCallbacks.clear();
    }

    /**
     * Any exception, such as a missing package entry, yields "UNKNOWN" instead of stopping engine
     * setup.
     */
    private static String getAppVersion() {
        try {
            return AMapAppGlobal.getApplication().getApplicationContext().getPackageManager()
                    .getPackageInfo(AMapAppGlobal.getApplication().getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * Forwards the SDK's monitoring reports to AppMonitor, converting argument maps and dimension
     * and measure lists to its types.
     */
    private AIMUtListener utListener = new AIMUtListener() {
        // One flag for all modules and monitor points. Stat reports are dropped until any
        // OnStatRegister has run, and after that all of them are forwarded.
        private boolean registered = false;

        @Override
        public final void OnSuccessReport(String module, String monitorPoint, HashMap<String, String> args) {
            AppMonitor.Alarm.commitSuccess(module, monitorPoint, MonitorUtils.toArgString(args));
        }

        @Override
        public final void OnFailReport(String module, String monitorPoint, int errorCode, String errorMsg, HashMap<String, String> args) {
            AppMonitor.Alarm.commitFail(module, monitorPoint, MonitorUtils.toArgString(args), String.valueOf(errorCode), errorMsg);
        }

        @Override
        public final void OnCountReport(String module, String monitorPoint, double value, HashMap<String, String> args) {
            AppMonitor.Counter.commit(module, monitorPoint, MonitorUtils.toArgString(args), value);
        }

        @Override
        public final void OnStatRegister(String module, String monitorPoint, ArrayList<String> dimensions, ArrayList<String> measures) {
            MeasureSet measureSet = MeasureSet.create();
            if (measures != null && !measures.isEmpty()) {
                for (String m : measures) {
                    measureSet.addMeasure(m);
                }
            }

            DimensionSet dimensionSet = DimensionSet.create();
            if (dimensions != null && !dimensions.isEmpty()) {
                for (String d : dimensions) {
                    dimensionSet.addDimension(d);
                }
            }
            registered = true;
            // The flag is set before registering, so a report that arrives during registration is
            // not dropped.
            AppMonitor.register(module, monitorPoint, measureSet, dimensionSet);
        }

        @Override
        public final void OnStatReport(String module, String monitorPoint, HashMap<String, String> dimensions, HashMap<String, Double> measures) {
            if (!registered) {
                return;
            }

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            if (measures != null && !measures.isEmpty()) {
                for (Map.Entry<String, Double> m : measures.entrySet()) {
                    measureValueSet.setValue(m.getKey(), m.getValue().doubleValue());
                }
            }

            DimensionValueSet dimensionSet = DimensionValueSet.create();
            if (dimensions != null) {
                // Null dimensions leave the value set empty instead of failing the commit.
                dimensionSet.setMap(dimensions);
            }
            AppMonitor.Stat.commit(module, monitorPoint, dimensionSet, measureValueSet);
        }
    };

    /**
     * Integer states in the order a login moves through them; values() returns a copy so callers
     * cannot change the table.
     */
    static final class AuthState {
        public static final int STATE_IDLE = 1;
        public static final int STATE_ENGINE_STARTING = 2;
        public static final int STATE_ENGINE_READY = 3;
        public static final int STATE_MANAGER_CREATING = 4;
        public static final int STATE_AUTH_FAILED = 5;
        public static final int STATE_LOGGING_IN = 6;
        public static final int STATE_LOGGED_IN = 7;
        public static final int STATE_LOGGING_OUT = 8;
        private static final int[] VALUES = new int[]{STATE_IDLE, STATE_ENGINE_STARTING, STATE_ENGINE_READY, STATE_MANAGER_CREATING, STATE_AUTH_FAILED, STATE_LOGGING_IN, STATE_LOGGED_IN, STATE_LOGGING_OUT};

        protected AuthState() {
        }

        public static int[] values() {
            return VALUES.clone();
        }
    }

    /**
     * Holds the callback until the logout result, so the caller always learns the outcome.
     */
    final class LogoutListener extends AIMLogoutListener {
        /**
         * May be null; both outcomes check it before calling.
         */
        private final LoginCallback callback;

        LogoutListener(LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void OnSuccess() {
            synchronized (stateLock) {
                setState(AuthState.STATE_ENGINE_READY);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
            ImLog.info("IMAuthHandler", "login success, uid is " + ImUserInfo.getUid());
        }

        @Override
        public final void OnFailure(AIMError error) {
            synchronized (stateLock) {
                // The manager is gone, so the next login creates it again, as after a logout.
                setState(AuthState.STATE_ENGINE_READY);
                if (callback != null) {
                    callback.onFailure(new ImError(error));
                }
            }
            ImLog.warn("IMAuthHandler", "login fail, uid is " + ImUserInfo.getUid());
        }
    }
}
