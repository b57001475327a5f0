/*
 * Checks what MapApplication does at start and how ApplicationConfig answers. Start must leave
 * exactly one alc log with an appInit event; in app mode a config with the default open SDK key
 * exists, while an SDK-mode instance has none and sets LocalRes.isSDK. Getters return defaults for
 * unset or empty values.
 */
package com.autonavi.business.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.foundation.utils.LocalRes;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapApplicationTest {

    @Test
    public void startLogsAppInitUnderAlc() throws Exception {
        MapApplication app = (MapApplication) AMapAppGlobal.getApplication();
        File[] logs = new File(app.getExternalFilesDir(null), "alc").listFiles();
        // Start writes exactly one log file.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        // Records are tab-separated; the whole log is the failure message so a missing event shows
        // what was written.
        assertTrue(log, log.contains("event\tnative\tappInit\t"));
    }

    @Test
    public void configInAppAndSdkMode() {
        ApplicationConfig config = ((MapApplication) AMapAppGlobal.getApplication()).getApplicationConfig();
        // The Robolectric-created application runs in app mode, so the flag is still false before
        // the SDK instance below is built.
        assertFalse(LocalRes.isSDK);
        assertEquals("YOUR_AMAP_OPEN_SDK_KEY", config.getAmapOpenSdkKey());
        assertEquals("", config.getTecentAppId());

        // Overriding isSdk to true is enough to switch the instance to SDK mode: it gives no
        // config, and the static LocalRes.isSDK reads true afterwards.
        MapApplication sdk = new MapApplication() {
            @Override
            protected boolean isSdk() {
                return true;
            }
        };
        assertNull(sdk.getApplicationConfig());
        assertTrue(LocalRes.isSDK);
    }

    @Test
    public void gettersFallBack() {
        // A fresh config has nothing set, so each getter shows its fallback.
        ApplicationConfig config = new ApplicationConfig();
        assertEquals("", config.getWechatAppId());
        assertEquals("YOUR_DEFAULT_EM_APP_KEY", config.getEmAppKey());
        // An empty value counts as unset and the default comes back, while a non-empty value is
        // returned as given.
        config.setAmapOpenSdkKey("");
        assertEquals("YOUR_AMAP_OPEN_SDK_KEY", config.getAmapOpenSdkKey());
        config.setOppoPushKey("k");
        assertEquals("k", config.getOppoPushKey());
    }
}
