/*
 * Guards one shared native MP3 decoder wrapper with a two-state flag behind a single process-wide
 * instance. init sets the state to Initialized only when the native call returns a non-negative
 * result. decode and getDecodeState pass through to the wrapper only while Initialized, and
 * destroy sets the state back to Destroyed. Any call made in the wrong state logs an error and
 * returns -1 without touching the wrapper.
 */
package com.amap.api.col.guide;

import com.amap.api.navi.tts.Mp3DecoderWrapper;

public class Mp3Decoder {

    private Mp3DecoderWrapper decoder;
    public static int version = 1;
    private static Mp3Decoder instance = new Mp3Decoder();
    /**
     * Starts Destroyed, so init must run before decode, getDecodeState or destroy.
     */
    private DecoderState state = DecoderState.Destroyed;

    public enum DecoderState {
        Initialized,
        Destroyed
    }

    private Mp3Decoder() {
        this.decoder = new Mp3DecoderWrapper();
    }

    public static Mp3Decoder getInstance() {
        return instance;
    }

    public int init(int sampleRate) {
        if (this.state == DecoderState.Initialized) {
            logError("init error");
            return -1;
        }
        // Only a native init that succeeds leaves the decoder Initialized; a failed one can be retried.
        int result = this.decoder.init(sampleRate);
        if (result >= 0) {
            this.state = DecoderState.Initialized;
        }
        return result;
    }

    public int destroy() {
        if (this.state != DecoderState.Initialized) {
            logError("destroy fail");
            return -1;
        }
        // The state is set to Destroyed before the native destroy runs, so even if that call
        // reports failure, init can be called again.
        this.state = DecoderState.Destroyed;
        return this.decoder.destroy();
    }

    public int decode(byte[] bufin, int size, byte[] bufout) {
        if (this.state != DecoderState.Initialized) {
            logError("decode fail");
            return -1;
        }
        return this.decoder.decode(bufin, size, bufout);
    }

    public int getDecodeState() {
        if (this.state != DecoderState.Initialized) {
            logError("getDecodeState fail");
            return -1;
        }
        return this.decoder.getDecodeState();
    }

    private void logError(String errString) {
        Logger.error("Mp3Decoder", errString);
    }
}
