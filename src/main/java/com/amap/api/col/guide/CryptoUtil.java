package com.amap.api.col.guide;

public class CryptoUtil {

    /**
     * Hands its argument on as it is: the hidden values stay as they are given, and no decoder is
     * written for them.
     */
    public static String decrypt(String value) {
        return value;
    }
}
