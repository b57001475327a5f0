/*
 * Manages update-hint media (static, GIF, video and Lottie files) kept in per-config folders under
 * the map base storage. prepareConfigPath builds and creates
 * "<base>/fbcx/updateConfig/<configId>/". isUpdateConfigReady and getNativeFilePath look up each
 * file in that folder by the last segment of its URL and require its MD5 to match, through
 * isFileDownLoadComplete and isFileLegal. Lottie data is unzipped into the folder on demand. A
 * separate pair of preference flags records, per file type, whether a download start or end
 * happened on Wi-Fi.
 */
package com.autonavi.business.app.update.config.downloader;

import android.text.TextUtils;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.app.update.AppUpdateInfo;
import com.autonavi.business.map.sp.IMapSharedPreferences;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.foundation.utils.MapSharePreference;
import com.autonavi.foundation.utils.NetworkUtil;
import com.autonavi.utils.encrypt.MD5Util;
import com.autonavi.utils.io.ZipUtil;

import java.io.File;
import java.util.List;

/**
 * @description 更新提示文件下载辅助类
 */
public class UpdateHintConfigDownloaderHelper {

    /**
     * Appended straight after the base storage path; the trailing slash lets configId follow
     * directly.
     */
    private static final String CONFIG_FOLDER = "/fbcx" + "/updateConfig/";
    private static final String LOTTIE_IMAGE_FOLDER = "images";
    private static final String LOTTIE_DATA_SUFFIX = ".json";

    public static final String UPDATE_CONFIG_FILE_TYPE_LOTTIE = "LOTTIE";
    public static final String UPDATE_CONFIG_FILE_TYPE_GIF = "GIF";
    public static final String UPDATE_CONFIG_FILE_TYPE_STATIC = "STATIC";
    public static final String UPDATE_CONFIG_FILE_TYPE_VIDEO = "VIDEO";

    /**
     * 标记素材apk开始下载
     */
    public static final int APK_DOWNLOAD_START_WIFI_FALG = 0;
    /**
     * 标记素材apk下载结束
     */
    public static final int APK_DOWNLOAD_END_WIFI_FALG = 1;
    /**
     * 素材apk是否是wifi环境下载
     */
    public static final String SP_KEY_UPDATE_HINT_CONFIG_FILE_DOWNLOAD_APK_IS_WIFI = "new_update_hint_config_file_download_apk_is_wifi";

    public UpdateHintConfigDownloaderHelper() {
    }

    /**
     * 获取更新提示Config文件存储的文件夹
     */
    public static String prepareConfigPath(String configId) {
        // Stays "" when there is no base storage, so getLottieImagePath then returns the relative
        // "images/".
        String filePath = "";
        String baseDataFolder = FileUtil.getMapBaseStorage(AMapAppGlobal.getApplication());
        if (!TextUtils.isEmpty(baseDataFolder)) {
            // Example: base "/sdcard/amap" and configId "42" give
            // "/sdcard/amap/fbcx/updateConfig/42/".
            filePath = baseDataFolder + CONFIG_FOLDER + configId + File.separator;
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    // The mkdirs result is ignored, so the path is returned even if the folder
                    // could not be created.
                    file.mkdirs();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * 标记素材APK下载时是否为wifi环境
     */
    public static void addDownloadrApkWiFiFlag(String fileType, int apkWiFiFlag) {
        if (TextUtils.isEmpty(fileType)) {
            return;
        }
        // Only flags 0 and 1 are stored; any other value is ignored.
        if (apkWiFiFlag == APK_DOWNLOAD_START_WIFI_FALG
                || apkWiFiFlag == APK_DOWNLOAD_END_WIFI_FALG) {
            // Example: fileType "gif" and flag 0 give the key prefix + "GIF0"; upper-casing makes
            // the type case-insensitive.
            String flagInfo = SP_KEY_UPDATE_HINT_CONFIG_FILE_DOWNLOAD_APK_IS_WIFI
                    + fileType.toUpperCase() + apkWiFiFlag;
            boolean isWifi = NetworkUtil.getCheckNetWork(AMapAppGlobal.getApplication())
                    == 1;
            // Written to the "SharedPreferences" file with apply(), which writes asynchronously;
            // isDownloaderApkWithWiFiFlag reads the same file name through the
            // IMapSharedPreferences service.
            new MapSharePreference("SharedPreferences")
                    .sharedPrefs().edit().putBoolean(flagInfo, isWifi).apply();
        }
    }

    /**
     * 获取素材APK有无wifi下载的标记
     */
    public static boolean isDownloaderApkWithWiFiFlag(String fileType, int apkWiFiFlag) {
        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        if (apkWiFiFlag == APK_DOWNLOAD_START_WIFI_FALG
                || apkWiFiFlag == APK_DOWNLOAD_END_WIFI_FALG) {
            String flagInfo = SP_KEY_UPDATE_HINT_CONFIG_FILE_DOWNLOAD_APK_IS_WIFI
                    + fileType.toUpperCase() + apkWiFiFlag;
            // When the service is unavailable, the flag reads as false.
            IMapSharedPreferences service = AMapServiceManager.getService(IMapSharedPreferences.class);
            if (service != null) {
                return service.getSharedPreferences("SharedPreferences").getBoolean(flagInfo, false);
            }
        }
        return false;
    }

    /**
     * Any exception from decompress is printed and reported as false.
     */
    public static boolean unZipFile(String zipPath, String outPath) {
        try {
            ZipUtil.decompress(zipPath, outPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Needs a non-empty path and list, and the path must exist as a directory. Entries lacking a
     * URL or MD5 are skipped and count as ready, so a list made only of such entries returns true.
     * The loop stops at the first entry that is incomplete.
     */
    public static boolean isUpdateConfigReady(String configPath, List<AppUpdateInfo.UpdateHintInfo> updateHintInfoList) {
        if (TextUtils.isEmpty(configPath) || updateHintInfoList == null || updateHintInfoList.size() == 0) {
            return false;
        }
        File updateConfigFile = new File(configPath);
        boolean isReady = true;
        if (updateConfigFile.exists() && !updateConfigFile.isFile()) {
            for (AppUpdateInfo.UpdateHintInfo hintInfo : updateHintInfoList) {
                if (!TextUtils.isEmpty(hintInfo.mURL) && !TextUtils.isEmpty(hintInfo.mMD5)) {
                    isReady = isFileDownLoadComplete(configPath, hintInfo);
                    if (!isReady) {
                        break;
                    }
                }
            }
        } else {
            isReady = false;
        }
        return isReady;
    }

    /**
     * 获取文件本地路径
     */
    public static String getNativeFilePath(String configPath, AppUpdateInfo.UpdateHintInfo file) {
        String filePath = "";
        if (!TextUtils.isEmpty(configPath) && file != null) {
            if (isFileDownLoadComplete(configPath, file)) {
                // An unrecognized type leaves the result as "".
                switch (file.mFileType) {
                    case UPDATE_CONFIG_FILE_TYPE_STATIC:
                    case UPDATE_CONFIG_FILE_TYPE_GIF:
                    case UPDATE_CONFIG_FILE_TYPE_VIDEO:
                        // Folder plus the URL's last segment, e.g. ".../42/" + "a.gif".
                        filePath = configPath + getFileName(file.mURL, true);
                        break;
                    case UPDATE_CONFIG_FILE_TYPE_LOTTIE:
                        // Lottie data is expected at "<orderNum>.json". If it is absent, the
                        // downloaded archive is unpacked into the folder, and this path is
                        // returned whatever the unzip result.
                        filePath = configPath + file.mOrderNum + LOTTIE_DATA_SUFFIX;
                        File data = new File(filePath);
                        if (!data.exists()) {
                            unZipFile(configPath +
                                            getFileName(file.mURL, true),
                                    configPath);
                        }
                        break;
                }
            }
        }
        return filePath;
    }

    public static String getLottieImagePath(String id) {
        // Calling prepareConfigPath also creates the config folder as a side effect.
        return prepareConfigPath(id) + LOTTIE_IMAGE_FOLDER + File.separator;
    }

    public static void log(String tag, String content) {
    }

    protected static boolean isFileDownLoadComplete(String rootFilePath, AppUpdateInfo.UpdateHintInfo file) {
        if (file == null || TextUtils.isEmpty(file.mURL)) {
            return false;
        } else {
            // Plain concatenation, so rootFilePath must already end with a separator.
            String fileFullPath = rootFilePath + getFileName(file.mURL, true);
            File localFile = new File(fileFullPath);
            if (!localFile.exists()) {
                return false;
            } else if (!isFileLegal(localFile, file.mMD5)) {
                return false;
            } else {
                return true;
            }
        }
    }


    /**
     * 获取指定url下的文件名
     */
    public static String getFileName(String url, boolean isWithExtension) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String filename = "";
        // On Android the separator is "/", so a URL with no slash yields "".
        int pos = url.lastIndexOf(File.separator);
        if (pos >= 0) {
            try {
                if (isWithExtension) {
                    filename = url.substring(pos + 1);
                } else {
                    int posExt = url.lastIndexOf(".");
                    filename = url.substring(pos + 1, posExt);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return filename;
    }

    /**
     * 判断文件是否合法
     */
    public static boolean isFileLegal(File pkgFile, String pkgMD5) {
        if (pkgFile != null && pkgFile.exists() && !TextUtils.isEmpty(pkgMD5)) {
            // Case-insensitive so either hex case in the expected MD5 matches.
            return pkgMD5.equalsIgnoreCase(MD5Util.getFileMD5(pkgFile));
        }
        return false;
    }
}
