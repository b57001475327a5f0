/*
 * Checks the static helpers of UpdateHintConfigDownloaderHelper against a real folder under the
 * Robolectric app's external files directory. One test builds a config folder, writes a lottie zip
 * and a picture next to it, then checks readiness and native paths by MD5. The MD5 for each file
 * is computed here, so only a changed hash makes a file not ready. The other tests cover file
 * names cut from URLs, and a per-type Wi-Fi flag whose stored value depends on the active network
 * set on the shadow ConnectivityManager.
 */
package com.autonavi.business.app.update.config.downloader;

import static com.autonavi.business.app.update.config.downloader.UpdateHintConfigDownloaderHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.app.update.AppUpdateInfo.UpdateHintInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UpdateHintConfigDownloaderHelperTest {

    /**
     * Every info gets order number "2", and that number names the unpacked lottie file, so the
     * test later looks for "2.json".
     */
    private static UpdateHintInfo info(String url, String md5, String type) {
        UpdateHintInfo info = new UpdateHintInfo();
        info.mURL = url;
        info.mMD5 = md5;
        info.mFileType = type;
        info.mOrderNum = "2";
        return info;
    }

    /**
     * Hex MD5 of the file's bytes; signum 1 keeps the BigInteger positive and %032x pads it back
     * to 32 digits when the digest starts with zero bits.
     */
    private static String md5(File file) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
    }

    @Test
    public void configFolderFilesAndLottieUnzip() throws Exception {
        // prepareConfigPath both returns the path, ending in a slash, and creates the directory,
        // as the next two asserts show.
        String folder = prepareConfigPath("c1");
        assertEquals(AMapAppGlobal.getApplication().getExternalFilesDir(null) + "/fbcx/updateConfig/c1/", folder);
        assertTrue(new File(folder).isDirectory());
        assertEquals(folder + "images/", getLottieImagePath("c1"));

        // The zip holds one entry named by the order number, and it is written before the hashes
        // are taken so its MD5 matches.
        File zip = new File(folder, "anim.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("2.json"));
            out.write("{\"v\":1}".getBytes());
        }
        Files.write(new File(folder, "pic.png").toPath(), new byte[]{1, 2, 3});
        UpdateHintInfo lottie = info("http://h/x/anim.zip", md5(zip), UPDATE_CONFIG_FILE_TYPE_LOTTIE);
        UpdateHintInfo pic = info("http://h/x/pic.png", md5(new File(folder, "pic.png")), UPDATE_CONFIG_FILE_TYPE_STATIC);
        UpdateHintInfo noMd5 = info("http://h/x/missing.gif", null, UPDATE_CONFIG_FILE_TYPE_GIF);
        // All three pass: the zip and the picture match their hashes, and an entry with a null MD5
        // does not block readiness even though its file is absent.
        assertTrue(isUpdateConfigReady(folder, Arrays.asList(lottie, pic, noMd5)));

        // A static file maps to folder plus its file name, while a lottie entry maps to folder
        // plus order number plus ".json", whose content is the zip entry's.
        assertEquals(folder + "pic.png", getNativeFilePath(folder, pic));
        assertEquals(folder + "2.json", getNativeFilePath(folder, lottie));
        assertEquals("{\"v\":1}", new String(Files.readAllBytes(new File(folder, "2.json").toPath())));

        // Any mismatching hash turns readiness false, and the native path for that entry comes
        // back empty instead of pointing at the stale file.
        pic.mMD5 = "00000000000000000000000000000000";
        assertFalse(isUpdateConfigReady(folder, Arrays.asList(lottie, pic)));
        assertEquals("", getNativeFilePath(folder, pic));
        // a folder that is a file is not ready
        assertFalse(isUpdateConfigReady(folder + "pic.png", Arrays.asList(lottie)));
    }

    @Test
    public void fileNames() {
        // The name is the part after the last slash, with or without its extension; a URL with no
        // slash yields an empty name.
        assertEquals("anim.zip", getFileName("http://h/x/anim.zip", true));
        assertEquals("anim", getFileName("http://h/x/anim.zip", false));
        assertEquals("", getFileName("noslash", true));
    }

    @Test
    public void wifiFlagWrittenAndRead() {
        ConnectivityManager cm = (ConnectivityManager) AMapAppGlobal.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is active here, so writing the start flag stores it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        addDownloadrApkWiFiFlag("lottie", APK_DOWNLOAD_START_WIFI_FALG);
        // The flag is read back under "LOTTIE" though written as "lottie", so the type key ignores
        // case; the end flag stays unset.
        assertTrue(isDownloaderApkWithWiFiFlag("LOTTIE", APK_DOWNLOAD_START_WIFI_FALG));
        assertFalse(isDownloaderApkWithWiFiFlag("LOTTIE", APK_DOWNLOAD_END_WIFI_FALG));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Written again while only mobile data is active, the start flag no longer reads as set.
        addDownloadrApkWiFiFlag("lottie", APK_DOWNLOAD_START_WIFI_FALG);
        assertFalse(isDownloaderApkWithWiFiFlag("LOTTIE", APK_DOWNLOAD_START_WIFI_FALG));
    }
}
