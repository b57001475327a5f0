/*
 * Tests TtsController's speech paths: the AliTts engine, the platform TextToSpeech for offline
 * voice, and a speech player that fetches MP3 from the local server's SpeechService and writes the
 * decoded audio to an AudioTrack. A ShadowAudioTrack listener totals every byte written, so tests
 * wait for an exact byte count computed from the characters spoken. Engine fallback on a result
 * code and TtsStatistics quota reporting are also covered. tearDown resets the static host, engine
 * result code and offline voice setting the tests change.
 */
package com.amap.api.col.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import com.alibaba.mit.alitts.AliTts;
import com.amap.api.navi.NaviSetting;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.SpeechService;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TtsControllerTest {
    /**
     * Decoded bytes per character from the speech player, used to turn a text length into the
     * count awaitWritten expects.
     */
    private static final int MP3_CHAR_BYTES = SpeechService.FRAMES_PER_CHAR * 576 * 2;
    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicInteger written = new AtomicInteger();
    /**
     * Registered statically on ShadowAudioTrack, so tearDown must remove it or it keeps counting
     * in later tests.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.addAndGet(data.length);
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        NetConfig.host = server.host();
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        server.stop();
        NetConfig.host = null;
        AliTts.resultCode = 100000;
        NaviSetting.setUseOfflineVoice(false);
    }

    /**
     * Polls every 5 ms and fails after 10 seconds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    private void awaitWritten(int bytes) throws InterruptedException {
        try {
            await(() -> written.get() >= bytes);
        } catch (AssertionError e) {
            throw new AssertionError("written " + written.get());
        }
        // Having reached at least the count, equality checks that no extra bytes were written at
        // that moment.
        assertEquals(bytes, written.get());
    }

    @Test
    public void engineSpeaksToTheAudioTrack() throws Exception {
        TtsController controller = TtsController.getInstance(context);
        AliTts engine = AliTts.GetInstance();
        // Engine setup finishes asynchronously; the "cache" parameter shows it is done before
        // mode_type and the stored version are checked.
        await(() -> engine.params.containsKey("cache"));
        assertEquals("1", engine.params.get("mode_type"));
        assertEquals("2.0.0", PrefsHelper.readString(context, "tts_version"));

        controller.onGetNavigationText(1, "hello");
        // "hello" is 5 characters, so 5 times BYTES_PER_CHAR.
        awaitWritten(5 * AliTts.BYTES_PER_CHAR);
        controller.disableSpeech();
        controller.onGetNavigationText(1, "muted");
        // type 4 speaks while muted
        controller.onGetNavigationText(4, "ab");
        // The muted type 1 text adds nothing; "ab" adds 2, for 7.
        awaitWritten(7 * AliTts.BYTES_PER_CHAR);
        controller.enableSpeech();
        controller.onGetNavigationText(1, "c");
        // 5 + 2 + 1 = 8 characters.
        awaitWritten(8 * AliTts.BYTES_PER_CHAR);

        controller.destroy();
        // Three texts were spoken: "hello", "ab" and "c"; the muted one is not counted.
        assertEquals(3, PrefsHelper.readInt(context, "tts_compose_count"));
        TtsController next = TtsController.getInstance(context);
        // destroy drops the shared instance, so getInstance builds a new controller.
        assertNotSame(controller, next);
        next.destroy();
    }

    @Test
    public void offlineEngineAndSpeechPlayer() throws Exception {
        // Committed before getInstance so the controller reads it when built.
        context.getSharedPreferences(PrefsHelper.FILE, 0).edit().putBoolean("tts_new_able", false).commit();
        TtsController controller = TtsController.getInstance(context);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test fires onInit with SUCCESS itself so the controller sees the platform engine
        // ready.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        NaviSetting.setUseOfflineVoice(true);
        NaviStatus.initialized = true;
        NaviStatus.available = true;
        controller.onGetNavigationText(1, "turn left");
        assertEquals("turn left", shadowOf(tts).getLastSpokenText());

        NaviSetting.setUseOfflineVoice(false);
        // Shows up as option=2 in the speech request.
        controller.applyOption(2);
        // 30 characters are 8640 bytes of MP3: decoded in two chunks, a frame cut between them
        controller.onGetNavigationText(1, "abcdefghijklmnopqrstuvwxyz1234");
        awaitWritten(30 * MP3_CHAR_BYTES);
        // Speaking through the speech player stops the platform TextToSpeech.
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(server.speech.requests.get(0).contains("option=2"));
        JSONObject event = server.analytics.events.poll(10, TimeUnit.SECONDS);
        assertEquals("O009", event.getString("event"));
        // The event carries ttsversion "1".
        assertEquals("{\"amap_navi_ttsversion\":\"1\"}", event.getString("data"));
        controller.destroy();
    }

    @Test
    public void speechPlayerSpeaksTextsOneAfterAnother() throws Exception {
        context.getSharedPreferences(PrefsHelper.FILE, 0).edit().putBoolean("tts_new_able", false).commit();
        TtsController controller = TtsController.getInstance(context);
        // The empty text is requested too, making four requests.
        String[] texts = {"left", "ahead", "arrived", ""};
        for (String text : texts) {
            controller.onGetNavigationText(1, text);
        }
        await(() -> server.speech.requests.size() == texts.length);
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], Uri.parse("?" + server.speech.requests.get(i)).getQueryParameter("text"));
        }
        // left 4 + ahead 5 + arrived 7 + empty 0 = 16 characters.
        awaitWritten(16 * MP3_CHAR_BYTES);
        controller.destroy();
    }

    @Test
    public void engineCode140008FallsBackToSpeechPlayer() throws Exception {
        // Set before getInstance; tearDown restores 100000.
        AliTts.resultCode = 140008;
        TtsController controller = TtsController.getInstance(context);
        JSONObject event = server.analytics.events.poll(10, TimeUnit.SECONDS);
        assertEquals("{\"amap_navi_ttsversion\":\"1\"}", event.getString("data"));
        // useAliTts is private, so it is read by reflection and polled until the asynchronous
        // switch turns it false.
        java.lang.reflect.Field useAliTts = TtsController.class.getDeclaredField("useAliTts");
        useAliTts.setAccessible(true);
        await(() -> {
            try {
                return !useAliTts.getBoolean(controller);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        controller.onGetNavigationText(1, "ab");
        awaitWritten(2 * MP3_CHAR_BYTES);
        controller.destroy();
    }

    @Test
    public void quotaReportedFromTheRateOn() throws Exception {
        // Statistics on with rate 2 and a stored compose count of 1.
        context.getSharedPreferences(PrefsHelper.FILE, 0).edit().putBoolean("tts_statistics_able", true)
                .putInt("tts_statistics_rate", 2).putInt("tts_compose_count", 1).commit();
        TtsStatistics.loadConfig(context);
        // With count 1 under rate 2, checkQuota returns false and sends nothing.
        assertFalse(TtsStatistics.checkQuota(context));
        assertTrue(server.statistics.counts.isEmpty());

        server.statistics.quota = 3;
        // a reporting call returns the state the last answer left, so each answer is awaited
        TtsStatistics.composeCount = 2;
        TtsStatistics.checkQuota(context);
        // Reporting count 2 leaves composeCount 0 once the answer arrives, still within quota 3.
        await(() -> TtsStatistics.composeCount == 0);
        assertFalse(TtsStatistics.checkQuota(context));

        TtsStatistics.composeCount = 3;
        TtsStatistics.checkQuota(context);
        // After this answer composeCount is 1, the server's total is 4 against quota 3, and
        // checkQuota turns true.
        await(() -> TtsStatistics.composeCount == 1);
        await(() -> TtsStatistics.checkQuota(context));
        assertEquals(4, (int) server.statistics.counts.values().iterator().next());

        // once exceeded, reports send 0; the service's answer turns it back
        server.statistics.quota = Integer.MAX_VALUE;
        TtsStatistics.composeCount = 2;
        TtsStatistics.checkQuota(context);
        await(() -> TtsStatistics.composeCount == 0);
        await(() -> !TtsStatistics.checkQuota(context));
        // The report carried 0, so the server's total stays 4.
        assertEquals(4, (int) server.statistics.counts.values().iterator().next());
    }
}
