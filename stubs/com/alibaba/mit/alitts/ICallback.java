// Stand-in for the speech engine's callback interface.
package com.alibaba.mit.alitts;

public interface ICallback {
    enum TtsEvent {
        TTS_EVENT_START,
        TTS_EVENT_END,
        TTS_EVENT_CANCEL,
        TTS_EVENT_ERROR
    }

    void onTtsDataCallback(byte[] info, int dataId, byte[] data);

    void onTtsEventCallback(TtsEvent event);

    void onTtsVolCallback(int volume);

    void onTtsResultCodeCallback(int code);
}
