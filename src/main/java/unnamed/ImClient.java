package unnamed;

import android.provider.Settings;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.application.BaseMapApplication;

/**
 * Creates and joins the IM parts: the services, the biz manager with its auth handler, and the
 * conversation manager and MessageService, hooked to the engine's services when the user's
 * manager is ready.
 */
public final class ImClient {
    /**
     * volatile lets the double-checked getInstance see a fully built client.
     */
    private static volatile ImClient instance;

    public final ImConfig config = new ImConfig();
    private final ImServices services = new ImServices();
    private final ConversationManager conversationManager = new ConversationManager();
    private final ImBizManager bizManager;

    private ImClient() {
        // The running Application must be a BaseMapApplication, or this cast throws.
        BaseMapApplication app = (BaseMapApplication) AMapAppGlobal.getApplication();
        config.appKey = app.getApplicationConfig().getEmAppKey();
        config.deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // config is filled before it goes to bizManager.
        bizManager = new ImBizManager(services, config);
        // Hooking happens in onLoginSuccess, so services.convService and msgService are read at
        // that moment, not now.
        ImStatusNotifier.getInstance().setLoginListener(new ImStatusNotifier.StatusListener() {
            @Override
            public final void onLoginSuccess() {
                // Removed before adding so repeated manager setup never registers them twice.
                services.convService.RemoveConvListener(conversationManager);
                services.convService.AddConvListener(conversationManager);
                services.msgService.RemoveMsgListener(MessageService.getInstance());
                services.msgService.AddMsgListener(MessageService.getInstance());
            }

            @Override
            public final void onStatusChanged(ImUserStatus imUserStatus) {
            }

            @Override
            public final void onKickOut(String reason) {
            }
        });
    }

    public static ImClient getInstance() {
        // The first check, without the lock, keeps later calls lock-free. The second, inside the
        // lock, stops two threads from building two clients.
        if (instance == null) {
            synchronized (ImClient.class) {
                if (instance == null) {
                    instance = new ImClient();
                }
            }
        }
        return instance;
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    public ImBizManager getBizManager() {
        return bizManager;
    }
}
