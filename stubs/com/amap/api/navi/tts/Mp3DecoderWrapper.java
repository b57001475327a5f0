// Stand-in for the navigation SDK's native MP3 decoder, decoding with JLayer: decode takes MP3
// bytes in any cut, decodes each whole frame to 16-bit little-endian PCM, and hands out at most
// bufout's length of it a call; getDecodeState answers Mp3Decoder.version while PCM still waits.
package com.amap.api.navi.tts;

import com.amap.api.col.guide.Mp3Decoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class Mp3DecoderWrapper {
    private byte[] input = new byte[0];
    private final Feed feed = new Feed();
    private Bitstream bitstream;
    private Decoder decoder;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private int drained;

    /**
     * Whole frames for the decoder's one bitstream, which also peeks at the header after each.
     */
    private static final class Feed extends InputStream {
        byte[] data = new byte[0];

        void append(byte[] bytes, int size) {
            data = join(data, bytes, size);
        }

        @Override
        public int read() {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            if (data.length == 0) {
                return -1;
            }
            int n = Math.min(len, data.length);
            System.arraycopy(data, 0, b, off, n);
            data = Arrays.copyOfRange(data, n, data.length);
            return n;
        }
    }

    private static byte[] join(byte[] head, byte[] tail, int size) {
        byte[] joined = Arrays.copyOf(head, head.length + size);
        System.arraycopy(tail, 0, joined, head.length, size);
        return joined;
    }

    public int init(int chunkSize) {
        decoder = new Decoder();
        bitstream = null;
        input = new byte[0];
        feed.data = new byte[0];
        pcm.reset();
        drained = 0;
        return 0;
    }

    public int decode(byte[] bufin, int size, byte[] bufout) {
        try {
            if (bufin != null && size > 0) {
                input = join(input, bufin, size);
                decodeFrames();
            }
        } catch (Exception e) {
            return -1;
        }
        byte[] all = pcm.toByteArray();
        int out = Math.min(bufout.length, all.length - drained);
        System.arraycopy(all, drained, bufout, 0, out);
        drained += out;
        if (drained == all.length) {
            pcm.reset();
            drained = 0;
        }
        return out;
    }

    /**
     * Decodes while the input holds a whole frame, whose size a look at its header tells.
     */
    private void decodeFrames() throws Exception {
        while (input.length >= 4) {
            Header next = new Bitstream(new ByteArrayInputStream(input)).readFrame();
            int frameSize = next == null ? Integer.MAX_VALUE : next.calculate_framesize() + 4;
            if (input.length < frameSize) {
                return;
            }
            feed.append(input, frameSize);
            input = Arrays.copyOfRange(input, frameSize, input.length);
            if (bitstream == null) {
                bitstream = new Bitstream(feed);
            }
            Header header = bitstream.readFrame();
            SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            bitstream.closeFrame();
            short[] buffer = samples.getBuffer();
            for (int i = 0; i < samples.getBufferLength(); i++) {
                pcm.write(buffer[i] & 0xff);
                pcm.write((buffer[i] >> 8) & 0xff);
            }
        }
    }

    public int getDecodeState() {
        return pcm.size() > drained ? Mp3Decoder.version : 0;
    }

    public int destroy() {
        decoder = null;
        bitstream = null;
        return 0;
    }
}
