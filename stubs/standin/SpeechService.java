// Stand-in for the online speech service: a text is answered with FRAMES_PER_CHAR silent MPEG-2
// Layer III frames (16 kHz mono, 32 kbit/s, 576 samples each) for each of its characters.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpeechService {
    public static final int FRAMES_PER_CHAR = 2;
    public static final int FRAME_SIZE = 144;
    /**
     * The query of each request, in order.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    void register(HttpServer http) {
        StandInServer.route(http, "/v1/tts/speech", this::speech);
    }

    private void speech(HttpExchange exchange) throws Exception {
        requests.add(exchange.getRequestURI().getQuery());
        String text = PushService.query(exchange.getRequestURI()).getOrDefault("text", "");
        byte[] mp3 = new byte[text.length() * FRAMES_PER_CHAR * FRAME_SIZE];
        for (int frame = 0; frame < mp3.length; frame += FRAME_SIZE) {
            // sync, MPEG-2, Layer III, no CRC; 32 kbit/s, 16 kHz; mono; zero side info is silence
            mp3[frame] = (byte) 0xFF;
            mp3[frame + 1] = (byte) 0xF3;
            mp3[frame + 2] = (byte) 0x48;
            mp3[frame + 3] = (byte) 0xC0;
        }
        StandInServer.answer(exchange, 200, "audio/mpeg", mp3);
    }
}
