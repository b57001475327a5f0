package com.amap.api.col.guide;

import com.autonavi.amap.app.AMapAppGlobal;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads a named asset of the app, and keeps what it read when asked to; null when the asset is not
 * there.
 */
public class AssetLoader {
    private static final AssetLoader INSTANCE = new AssetLoader();
    private final ConcurrentHashMap<String, byte[]> cache = new ConcurrentHashMap<>();

    public static AssetLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for a null name or an asset that cannot be read; failures are not cached, so a
     * later call reads again.
     */
    public byte[] readBytes(String fileName, boolean useCache) {
        if (fileName == null) {
            return null;
        }
        byte[] bytes = useCache ? cache.get(fileName) : null;
        if (bytes != null) {
            return bytes;
        }
        try (InputStream in = AMapAppGlobal.getApplication().getAssets().open(fileName)) {
            bytes = HttpFactory.readAll(in);
        } catch (Exception e) {
            return null;
        }
        // Only successful reads are stored, and a call with useCache false never fills the cache.
        if (useCache) {
            cache.put(fileName, bytes);
        }
        return bytes;
    }
}
