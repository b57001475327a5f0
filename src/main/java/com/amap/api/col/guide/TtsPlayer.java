/*
 * Plays queued 16-bit mono PCM through a streaming AudioTrack on an executor thread. Producers add
 * buffers with enqueue, or with decodeAndEnqueue, which splits MP3 input into chunkSize pieces and
 * decodes them through Mp3Decoder. PlayLoop requests transient audio focus before writing, gives
 * it up after more than 100 ms without data, and waits on a static lock while TtsStateHolder
 * reports not playing; notifyPlayer wakes it. Clearing the public playing flag, as stopAndClear
 * and release do, ends the loop, and started lets only one loop run at a time.
 */
package com.amap.api.col.guide;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TtsPlayer implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Static, so every TtsPlayer waits and is woken on the same monitor.
     */
    private static final Object playLock = new Object();
    private BlockingQueue<byte[]> pcmQueue;
    private boolean hasAudioFocus;
    private int bufferSize;
    private AudioTrack audioTrack;
    private AudioManager audioManager;
    private final String tag;
    private int sampleRate;
    private long lastWriteTime;
    private Mp3Decoder decoder;
    /**
     * Keeps PlayLoop running; stopAndClear and release set it false, and callers set it true again
     * before new playback.
     */
    public boolean playing;
    private boolean started;
    /**
     * The largest MP3 input passed to one decode call and the size of the PCM output buffer.
     */
    private int chunkSize;

    public TtsPlayer(Context context) {
        tag = "TtsPlayer";
        lastWriteTime = 0;
        hasAudioFocus = false;
        playing = true;
        started = false;
        chunkSize = 8192;
        sampleRate = 16000;
        pcmQueue = new LinkedBlockingQueue<>();
        // The minimum buffer for 16 kHz mono 16-bit output is used as the track buffer.
        bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        decoder = Mp3Decoder.getInstance();
        decoder.init(chunkSize);
    }

    /**
     * started blocks a second loop; PlayLoop resets it in finally when it exits.
     */
    public void startPlayback() {
        if (!started) {
            started = true;
            ExecutorHolder.getExecutor().execute(new PlayLoop());
        }
    }

    public void enqueue(byte[] data) {
        // Null is dropped; the queue is an unbounded LinkedBlockingQueue, so add does not block.
        if (data == null) return;
        pcmQueue.add(data);
    }

    /*-------------------------播放-------------------------------*/
    class PlayLoop implements Runnable {

        @Override
        public void run() {
            try {
                audioTrack.play();
                while (playing) {
                    // poll does not block; an empty queue goes to the idle branch.
                    byte[] data = pcmQueue.poll();
                    if (data != null) {
                        // 尚未获得焦点时申请焦点，失败则播放状态置为false
                        if (!hasAudioFocus) {
                            int request = audioManager.requestAudioFocus(TtsPlayer.this,
                                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                            if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                hasAudioFocus = true;
                            } else {
                                TtsStateHolder.setPlaying(false);
                            }
                        }

                        // 写入数据
                        audioTrack.write(data, 0, data.length);
                        // Records the write time used by the 100 ms idle check.
                        lastWriteTime = System.currentTimeMillis();
                    } else {
                        // 待写数据为空超过100ms，放弃焦点
                        if (System.currentTimeMillis() - lastWriteTime > 100) {
                            abandonFocus();
                        }

                        // 播放状态为false时，等待唤醒
                        if (!TtsStateHolder.playing) {
                            synchronized (playLock) {
                                try {
                                    playLock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    // An interrupt ends the loop, and finally still resets the
                                    // state.
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                ErrorReporter.report(t, "AliTTS", "playTTS");
            } finally {
                // Always runs, so a later startPlayback can launch a fresh loop.
                TtsStateHolder.setPlaying(false);
                started = false;
            }
        }

    }

    public void notifyPlayer() {
        synchronized (playLock) {
            playLock.notifyAll();
        }
    }

    /*-----------------------控制--------------------*/
    public void stopAndClear() {
        // Clearing playing makes the loop exit after its current pass; notifyPlayer wakes it if it
        // is waiting.
        playing = false;
        if (audioTrack != null
                && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED)
            audioTrack.stop();
        if (pcmQueue != null)
            pcmQueue.clear();
        abandonFocus();
        notifyPlayer();
    }

    public void release() {
        playing = false;
        notifyPlayer();
        if (audioTrack != null) {
            audioTrack.flush();
            audioTrack.release();
            // With the track nulled, a later setSampleRate creates a new one.
            audioTrack = null;
        }
        abandonFocus();
        decoder.destroy();
    }

    private void abandonFocus() {
        // Acts only while focus is held, so repeated calls do nothing further.
        if (hasAudioFocus) {
            hasAudioFocus = false;
            TtsStateHolder.setPlaying(false);
            audioManager.abandonAudioFocus(TtsPlayer.this);
        }
    }

    public void setSampleRate(int sampleRate) {
        // Ignored when the rate is unchanged or while a loop is running, since the loop writes to
        // the current track.
        if (this.sampleRate == sampleRate)
            return;

        if (started)
            return;

        this.sampleRate = sampleRate;
        bufferSize = AudioTrack.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (audioTrack != null) {
            audioTrack.flush();
            audioTrack.release();
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Decodes MP3 bytes to PCM and queues them. Input longer than chunkSize is split and each
     * piece decoded by a recursive call: with chunkSize 8192, 20000 bytes become pieces of 8192,
     * 8192 and 3616. After the first decode, more output is drained with null input while the
     * decoder state equals Mp3Decoder.version.
     */
    public void decodeAndEnqueue(byte[] mp3Data) {
        if (mp3Data == null || mp3Data.length == 0) {
            return;
        }
        if (mp3Data.length > chunkSize) {
            int offset = 0;
            while (offset < mp3Data.length) {
                int length = Math.min(chunkSize, mp3Data.length - offset);

                decodeAndEnqueue(Arrays.copyOfRange(mp3Data, offset, offset + length));
                offset += length;
            }

            return;
        }

        byte[] pcm = new byte[chunkSize];

        // 解码
        int out = decoder.decode(mp3Data, mp3Data.length, pcm);
        // A negative output or state ends this piece with nothing queued.
        if (out < 0) {
            Logger.warn(tag, "fail decoding, out: " + out);
            return;
        }

        int status = decoder.getDecodeState();
        if (status < 0) {
            Logger.warn(tag, "fail getting decode state, status: " + status);
            return;
        }

        enqueue(Arrays.copyOfRange(pcm, 0, out));

        while (status == Mp3Decoder.version) {
            out = decoder.decode(null, 0, pcm);
            status = decoder.getDecodeState();
            // Here a failure skips that enqueue and the loop condition is checked again with the
            // new state.
            if (out < 0) {
                Logger.warn(tag, "fail decoding, out: " + out);
                continue;
            }
            if (status < 0) {
                Logger.warn(tag, "fail getting decode state, status: " + status);
                continue;
            }

            enqueue(Arrays.copyOfRange(pcm, 0, out));
        }
    }
}
