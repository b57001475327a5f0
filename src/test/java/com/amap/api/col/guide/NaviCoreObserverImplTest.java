/*
 * Tests NaviCoreObserverImpl with one dynamic proxy that implements both RouteCallback and
 * NaviCallback and records each call as "thread:method[args]" in a queue, which expect drains in
 * order. Network requests go to a local server from StandInServer whose host is put in
 * NetConfig.host, and answers come back to the core through core.networkResults. The onPlayRing
 * handler can be held at a latch so release can be tested while an event is running. tearDown
 * resets the static NetConfig.host and NaviStatus.onlineCarHailingEnabled that the tests change.
 */
package com.amap.api.col.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.NaviInfo;
import com.autonavi.ae.guide.model.NaviTravelDistanceInfo;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.model.SortRule;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NaviCoreObserverImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    /**
     * Counted down once the worker is inside onPlayRing; ringGate then holds it there until the
     * test opens it or 10 seconds pass.
     */
    private final CountDownLatch ringEntered = new CountDownLatch(1);
    private final CountDownLatch ringGate = new CountDownLatch(1);
    private final AMapNaviCoreManager core = new AMapNaviCoreManager();
    private StandInServer server;
    private NaviCoreObserverImpl observer;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        NetConfig.host = server.host();
        Object callbacks = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{RouteCallback.class, NaviCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onPlayRing")) {
                        ringEntered.countDown();
                        ringGate.await(10, TimeUnit.SECONDS);
                    }
                    calls.add(Thread.currentThread().getName() + ":" + method.getName()
                            + (args == null ? "" : Arrays.deepToString(args).replaceAll("@\\w+", "")));
                    // Boolean callbacks get false, since a null returned for a primitive boolean
                    // would throw on unboxing; every other method gets null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        observer = new NaviCoreObserverImpl(context, core, (RouteCallback) callbacks, (NaviCallback) callbacks);
    }

    @After
    public void tearDown() {
        observer.release();
        server.stop();
        NetConfig.host = null;
        // Reset so the flag set in carHailingTypeAndSortRule does not reach later tests.
        NaviStatus.onlineCarHailingEnabled = false;
    }

    private void expect(String... expected) throws InterruptedException {
        for (String call : expected) {
            // Each record must carry the worker thread's name; poll returns null after 10 seconds,
            // which fails the comparison.
            assertEquals("AMapNaviCoreObserverImpl Thread:" + call, calls.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void coreEventsReachTheCallbacksOnTheObserverThread() throws Exception {
        observer.onNaviStop(0);
        observer.onUpdateViaPass(5L);
        observer.onUpdateNaviInfo(new NaviInfo[0], new ExitDirectionInfo(), new NaviTravelDistanceInfo());
        observer.onUpdateCurrentRoute(2, false);
        // onNaviStop(0) arrives as onNaviStop[1], and one onUpdateNaviInfo yields both onNaviInfo
        // and onExitDirection, in that order.
        expect("onNaviStop[1]", "onViaPass[5]", "onNaviInfo[[], com.autonavi.ae.guide.model.NaviTravelDistanceInfo]",
                "onExitDirection[com.autonavi.ae.guide.model.ExitDirectionInfo]", "onCurrentRoute[2]");
        // field-carried events deliver the values current when they run, so each waits for the last
        observer.onUpdateCurrentRoute(3, true);
        // A true second argument adds onRouteFlagChanged after onCurrentRoute.
        expect("onCurrentRoute[3]", "onRouteFlagChanged");
        // Only the last two of the three arguments reach onNotMutiRoute.
        observer.onUpdateNotMutiRouteData(9, 1, 2);
        observer.onHideCrossImage(4);
        expect("onNotMutiRoute[1, 2]", "onHideCrossImage[4]");

        // release drops what is still queued behind a running event
        observer.onPlayRing(1);
        // Waiting until onPlayRing is running makes sure onHideNaviLaneInfo is queued behind it
        // rather than already started.
        assertTrue(ringEntered.await(10, TimeUnit.SECONDS));
        observer.onHideNaviLaneInfo();
        observer.release();
        ringGate.countDown();
        // Only onPlayRing completes; onHideNaviLaneInfo was still queued when release ran.
        expect("onPlayRing[1]");
        // Joining the worker makes any late callback land in calls before the empty check.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AMapNaviCoreObserverImpl Thread")) {
                thread.join(10000);
            }
        }
        assertTrue(calls.isEmpty());
    }

    private AMapNaviCoreManager.NetworkResult result() throws InterruptedException {
        // poll returns null after 10 seconds, so a missing answer fails at the first field read.
        return core.networkResults.poll(10, TimeUnit.SECONDS);
    }

    private static JSONObject json(AMapNaviCoreManager.NetworkResult result) throws Exception {
        return new JSONObject(new String(result.body, StandardCharsets.UTF_8));
    }

    @Test
    public void routeAndGuideRequestsAnswerTheCore() throws Exception {
        // Request type 1 is sent as wrapped; the answer keeps request id 11 and has status 100.
        byte[] route = "{\"from\":[116.40,39.90],\"to\":[116.41,39.90],\"sortWeights\":\"4,3,2,1\"}".getBytes();
        observer.onRequestSend(true, 0, 1, 11, route);
        AMapNaviCoreManager.NetworkResult answer = result();
        assertEquals(11, answer.requestId);
        assertEquals(100, answer.status);
        assertEquals(853, json(answer).getJSONArray("routes").getJSONObject(0).getInt("distance"));
        assertTrue(json(answer).getBoolean("wrapped"));

        // 102 is sent as given, and the route error carries its answer's errcode (20: no points asked)
        observer.onRequestSend(true, 0, 102, 12, "{}".getBytes());
        assertEquals(false, json(result()).getBoolean("wrapped"));
        observer.onNewRouteError(null);
        expect("onRouteError[null, 20]");

        // guide actions: 3 raw, 4 wrapped, an action with no path gets no answer
        observer.new GuideTask(99, 13, new byte[]{1}).run();
        observer.new GuideTask(3, 14, "abc".getBytes()).run();
        observer.new GuideTask(4, 15, "abc".getBytes()).run();
        answer = result();
        assertEquals(14, answer.requestId);
        assertEquals("/v1/guide/traffic", json(answer).getString("path"));
        assertEquals(false, json(answer).getBoolean("wrapped"));
        // The next answer is request 15, the wrapped action 4.
        assertEquals(true, json(result()).getBoolean("wrapped"));

        // Points the request at a port with nothing listening, so the core gets status 6 and no
        // body.
        NetConfig.host = "127.0.0.1:1";
        observer.onRequestSend(false, 0, 3, 16, new byte[0]);
        answer = result();
        assertEquals(6, answer.status);
        assertNull(answer.body);
    }

    @Test
    public void carHailingTypeAndSortRule() throws Exception {
        observer.setOnlineCarHailingType(AMapNaviOnlineCarHailingType.PICKUP);
        // While online car hailing is off, setting a type leaves the core at 0 and the sort rule
        // invalid.
        assertEquals(0, core.onlineCarHailingType);
        assertEquals(false, observer.onUpdateOnlineCarHailingPathSortRule().isValid);

        NaviStatus.onlineCarHailingEnabled = true;
        observer.setOnlineCarHailingType(AMapNaviOnlineCarHailingType.TRANSPORT);
        // Once enabled, TRANSPORT reaches the core as 2.
        assertEquals(2, core.onlineCarHailingType);
        // The weights checked below match this request's sortWeights divided by ten: 4 to 0.4
        // time, 3 to 0.3 distance, 2 to 0.2 toll, 1 to 0.1 light.
        observer.onRequestSend(true, 0, 1, 21, "{\"from\":[116.40,39.90],\"to\":[116.41,39.90],\"sortWeights\":\"4,3,2,1\"}".getBytes());
        assertEquals(100, result().status);
        SortRule rule = observer.onUpdateOnlineCarHailingPathSortRule();
        assertTrue(rule.isValid);
        assertEquals(0.4f, rule.timeWeight, 0);
        assertEquals(0.3f, rule.distanceWeight, 0);
        assertEquals(0.2f, rule.tollWeight, 0);
        assertEquals(0.1f, rule.lightWeight, 0);
    }

    @Test
    public void resourceConfigsAreReadThroughTheAssetLoader() throws Exception {
        // Asset 32 holds a short text config; asset 39 reads back as null.
        byte[] config = observer.readRescourceAssetsFile(32);
        assertEquals("placeholder navi config: changeplay\n", new String(config, StandardCharsets.UTF_8));
        // the loader keeps what it read: the same bytes a second time
        assertSame(config, observer.readRescourceAssetsFile(32));
        assertNull(observer.readRescourceAssetsFile(39));
    }
}
