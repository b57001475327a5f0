/*
 * Prints what the Robolectric-started application leaves behind: its class and package, two config
 * keys, and the content of each file in the alc log folder, failing only when that folder has no
 * files.
 */
package com.autonavi.business.application;

import static org.junit.Assert.assertTrue;

import com.autonavi.amap.app.AMapAppGlobal;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric creates MapApplication from the manifest, and this prints what the
 * start did. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MapApplication app = (MapApplication) AMapAppGlobal.getApplication();
        System.out.println("started: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        ApplicationConfig config = app.getApplicationConfig();
        System.out.println("config: open sdk key " + config.getAmapOpenSdkKey() + ", em key " + config.getEmAppKey());
        File logDir = new File(app.getExternalFilesDir(null), "alc");
        System.out.println("log folder: " + logDir);
        // listFiles returns null when alc is missing or not a directory, so the check rejects that
        // as well as an empty folder before the loop.
        File[] logs = logDir.listFiles();
        assertTrue(logs != null && logs.length > 0);
        for (File log : logs) {
            System.out.println("-- " + log.getName());
            // print, not println, because each log file carries its own line breaks.
            System.out.print(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
        }
    }
}
