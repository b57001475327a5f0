// Stand-in for the cloud speech engine, which is not rebuilt: on its own thread it answers
// initialize with resultCode, and a text with TTS_EVENT_START, silent 16 kHz mono PCM of
// BYTES_PER_CHAR bytes a character, then TTS_EVENT_END; a <cache> command makes no audio, and
// cancelTts sends TTS_EVENT_CANCEL. The parameters it is given are kept in params.
package com.alibaba.mit.alitts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliTts {
    public static final int BYTES_PER_CHAR = 3200;
    /**
     * The code that initialize answers with; a run sets another to play a failing engine.
     */
    public static volatile int resultCode = 100000;
    private static AliTts instance;

    public final Map<String, String> params = new ConcurrentHashMap<>();
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private ICallback callback;

    public static synchronized AliTts GetInstance() {
        if (instance == null) {
            instance = new AliTts();
        }
        return instance;
    }

    public String getVersion() {
        return "2.0.0";
    }

    public int initialize(ICallback callback, String modelPath, String params) {
        this.callback = callback;
        final int code = resultCode;
        thread.execute(() -> callback.onTtsResultCodeCallback(code));
        return 0;
    }

    public int setparamTts(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int startTts(String type, String mode, final String text) {
        if (text.startsWith("<cache>")) {
            return 0;
        }
        thread.execute(() -> {
            callback.onTtsEventCallback(ICallback.TtsEvent.TTS_EVENT_START);
            callback.onTtsDataCallback(new byte[0], 0, new byte[text.length() * BYTES_PER_CHAR]);
            callback.onTtsEventCallback(ICallback.TtsEvent.TTS_EVENT_END);
        });
        return 0;
    }

    public int cancelTts(String id) {
        thread.execute(() -> callback.onTtsEventCallback(ICallback.TtsEvent.TTS_EVENT_CANCEL));
        return 0;
    }

    public int release() {
        synchronized (AliTts.class) {
            instance = null;
        }
        thread.shutdown();
        return 0;
    }
}
