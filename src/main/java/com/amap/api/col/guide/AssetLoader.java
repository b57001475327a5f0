package com.amap.api.col.guide;

import com.autonavi.amap.app.AMapAppGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the navigation configs that the app keeps in its files folder (updated over the shipped
 * assets); null when a config is not there.
 */
public class AssetLoader {
    private static final AssetLoader INSTANCE = new AssetLoader();
    private final ConcurrentHashMap<String, byte[]> cache = new ConcurrentHashMap<>();

    public static AssetLoader getInstance() {
        return INSTANCE;
    }

    public byte[] readBytes(String fileName, boolean useCache) {
        if (fileName == null) {
            return null;
        }
        byte[] bytes = useCache ? cache.get(fileName) : null;
        if (bytes != null) {
            return bytes;
        }
        File file = new File(AMapAppGlobal.getApplication().getFilesDir(), fileName);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            bytes = HttpFactory.readAll(in);
        } catch (Exception e) {
            return null;
        }
        if (useCache) {
            cache.put(fileName, bytes);
        }
        return bytes;
    }
}
