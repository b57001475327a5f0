/*
 * Holds a global isSDK switch, false until code sets it.
 */
package com.autonavi.foundation.utils;

public class LocalRes {
    public static boolean isSDK = false;
}
