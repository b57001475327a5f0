package com.amap.api.col.guide;

/**
 * Whether voice is playing, shared by the voice parts, and the SDK info that their requests carry.
 */
public class TtsStateHolder {
    /**
     * Volatile, so a flag set on a speech worker thread is seen by every other thread.
     */
    public static volatile boolean playing;

    public static void setPlaying(boolean playing) {
        TtsStateHolder.playing = playing;
    }

    public static String getSdkInfo() {
        // A fixed string, the same on every call.
        return "navi;7.1.1";
    }
}
