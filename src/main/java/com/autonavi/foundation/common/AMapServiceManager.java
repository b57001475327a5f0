package com.autonavi.foundation.common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The services that the app registers at its start, by their interface.
 */
public final class AMapServiceManager {
    /**
     * One service per interface; a later register replaces the earlier one. Null keys or values
     * throw.
     */
    private static final ConcurrentHashMap<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> cls, T service) {
        sServices.put(cls, service);
    }

    public static <T> T getService(Class<T> cls) {
        // Null when nothing is registered for cls.
        return cls.cast(sServices.get(cls));
    }
}
