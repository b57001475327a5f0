package com.amap.api.col.guide;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Speaks through the online speech service: fetches the MP3 for a text with a TtsRequest, decodes
 * it into the player's queue and plays it. Texts are handled one after another, in the order given.
 */
public class SpeechPlayer {
    private final Context context;
    /**
     * One worker thread, so texts are fetched and played strictly in the order speak() was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(ExecutorHolder.WORKERS);
    private TtsPlayer player;
    private Mp3Decodable listener;
    private volatile int option;
    private volatile boolean destroyed;

    public SpeechPlayer(Context context) {
        this.context = context;
    }

    public void setPlayer(TtsPlayer player) {
        this.player = player;
    }

    public void setListener(Mp3Decodable listener) {
        this.listener = listener;
    }

    /**
     * The voice option that the next texts are asked with.
     */
    public void applyOption(int option) {
        this.option = option;
    }

    public void speak(final String text) {
        final Map<String, String> params = new HashMap<>();
        params.put("text", text);
        // The option is read when speak() is called, so a later applyOption() never changes a text
        // already queued.
        params.put("option", String.valueOf(option));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TtsRequest request = new TtsRequest(context, "https://tsapi.amap.com/v1/tts/speech", null, params);
                    HttpResponse response = NetClient.openConnection(false, request);
                    // Read once, so destroy() clearing the field cannot null it between the check
                    // and its use.
                    TtsPlayer target = player;
                    // After destroy() a fetched answer is dropped unplayed.
                    if (destroyed || target == null) {
                        return;
                    }
                    target.decodeAndEnqueue(response.body);
                    target.startPlayback();
                    TtsStateHolder.setPlaying(true);
                    target.notifyPlayer();
                } catch (Throwable t) {
                    // Every failure, a failed fetch included, is only reported, and the next
                    // queued text still runs.
                    ErrorReporter.report(t, "SpeechPlayer", "speak");
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        // shutdown() lets queued texts run; each still fetches but drops its answer because
        // destroyed is already set.
        executor.shutdown();
        player = null;
        listener = null;
    }
}
