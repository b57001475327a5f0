/*
 * Wraps one process-wide TextToSpeech built on the application context. Initialization finishes
 * asynchronously, so isReady stays false until onInit reports success. destroy shuts the engine
 * down and clears the singleton, so the next getInstance builds a fresh one.
 */
package com.amap.api.col.guide;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * The platform's on-device speech engine.
 */
public class OfflineTtsEngine {
    private static OfflineTtsEngine instance;
    private final TextToSpeech tts;
    private volatile boolean ready;

    private OfflineTtsEngine(Context context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
            }
        });
    }

    public static synchronized OfflineTtsEngine getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineTtsEngine(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    public void speak(String text) {
        // Each utterance is queued behind any pending one; equal texts share an utterance id,
        // since the id is the text's hash code.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
    }

    public void stop() {
        tts.stop();
    }

    public void destroy() {
        tts.shutdown();
        ready = false;
        synchronized (OfflineTtsEngine.class) {
            instance = null;
        }
    }
}
