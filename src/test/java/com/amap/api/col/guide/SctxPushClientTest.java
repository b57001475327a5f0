/*
 * Tests the push client against a local server from StandInServer: startServer points
 * NetConfig.host and the SdkConfig custom push settings at it, and stopServer resets the host and
 * the NetClient protocol. Events records listener callbacks in a queue so each test can wait for
 * connections, delivered message types and disconnects in order. The tests cover NetClient
 * sending, two clients on one order exchanging messages across dropped links and an absence, pulls
 * of unread messages in chunks, and the signed keep-alive URL.
 */
package com.amap.api.col.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import com.amap.api.navi.enums.NetWorkingProtocol;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SctxPushClientTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * onMessage records only the msgType, so expectations compare message type names alongside
     * "connected" and "disconnected".
     */
    static class Events implements SctxPushClient.PushListener {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override
        public void onMessage(String msgType, String dataJson) {
            events.add(msgType);
        }

        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onDisconnected() {
            events.add("disconnected");
        }

        void expect(String... expected) throws InterruptedException {
            for (String event : expected) {
                // poll returns null after 10 seconds, so a missing event fails the comparison.
                assertEquals(event, events.poll(10, TimeUnit.SECONDS));
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        NetConfig.host = server.host();
        // These static SdkConfig fields are not reset in stopServer, so every test in the class
        // sees them.
        SdkConfig.customServerEnabled = true;
        SdkConfig.customPushHost = server.host();
        SdkConfig.customPushAppName = "sctx";
        SdkConfig.customKeepAliveUrl = "http://" + server.host() + "/v1/push/kpalive";
    }

    @After
    public void stopServer() {
        server.stop();
        NetConfig.host = null;
        NetClient.protocol = NetWorkingProtocol.HTTP;
    }

    @Test
    public void openConnectionSendsThroughTheFactory() throws Exception {
        HttpRequest request = new HttpRequest() {
            @Override
            public String getURL() {
                return "https://tsapi.amap.com/v1/push/send";
            }

            @Override
            public byte[] getBody() {
                return "{\"orderId\":\"o0\",\"msgType\":\"ping\"}".getBytes();
            }
        };
        NetClient.initClient();
        HttpResponse response = NetClient.openConnection(true, request);
        assertEquals(0, new JSONObject(new String(response.body, StandardCharsets.UTF_8)).getInt("errcode"));
        assertEquals("application/json", response.contentType);
        // openConnection writes NetConfig.soTimeout into the request.
        assertEquals(NetConfig.soTimeout, request.soTimeout);

        // the secure protocol sends https, which the plain stand-in refuses
        NetClient.protocol = NetWorkingProtocol.HTTPS;
        try {
            NetClient.openConnection(false, request);
            // Reaching fail means the HTTPS attempt got an answer; the cause must be an
            // SSLException, and its text is the failure message otherwise.
            fail();
        } catch (NetworkException expected) {
            assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof SSLException);
        }
    }

    @Test
    public void twoClientsTalkAndReconnect() throws Throwable {
        Events driverEvents = new Events();
        Events passengerEvents = new Events();
        SctxPushClient driver = new SctxPushClient(context, driverEvents);
        SctxPushClient passenger = new SctxPushClient(context, passengerEvents);
        // The second argument is the user type: 1 for the driver, 0 for the passenger, the value
        // buildUserId takes below.
        driver.start("order1", 1);
        driverEvents.expect("connected");
        passenger.start("order1", 0);
        passengerEvents.expect("connected");

        PushResponse response = driver.sendRequest("driverArrived", 7);
        assertEquals(0, response.errcode);
        // delivered 1: the passenger is linked and receives driverArrived.
        assertEquals(1, response.delivered);
        passengerEvents.expect("driverArrived");

        // The server ends both links on order1; each client reports connected again without being
        // started.
        server.push.dropLinks("order1");
        driverEvents.expect("connected");
        passengerEvents.expect("connected");
        passenger.sendRequest("passengerReady", 8);
        driverEvents.expect("passengerReady");

        passenger.disconnect();
        passengerEvents.expect("disconnected");
        // what is sent while the passenger is away reaches it once when it starts again
        String passengerId = SctxHelper.buildUserId("order1", 0, PrefsStore.getString(context, "amap_sctx_config", "deviceInfo"));
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds until the server has no link for the passenger, so the next send
        // finds it away.
        while (server.push.linked(passengerId)) {
            assertTrue("link ended", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
        // delivered 0 while away; the message still arrives after the passenger starts again.
        assertEquals(0, driver.sendRequest("driverWaiting", 9).delivered);
        passenger.start("order1", 0);
        passengerEvents.expect("connected", "driverWaiting");
        driver.sendRequest("driverLeft", 10);
        passengerEvents.expect("driverLeft");
        passenger.release();
        driver.release();
        // Only the driver's disconnect is awaited; the passenger's queue is not checked after
        // release.
        driverEvents.expect("disconnected");
    }

    @Test
    public void unreadMessagesArePulledInChunksOf500() throws Throwable {
        Events driverEvents = new Events();
        SctxPushClient driver = new SctxPushClient(context, driverEvents);
        driver.start("order2", 1);
        driverEvents.expect("connected");
        // All 501 messages are sent before the passenger has started.
        for (int i = 0; i < 501; i++) {
            driver.sendRequest("track", i);
        }
        Events passengerEvents = new Events();
        SctxPushClient passenger = new SctxPushClient(context, passengerEvents);
        passenger.start("order2", 0);
        passengerEvents.expect("connected");
        for (int i = 0; i < 501; i++) {
            passengerEvents.expect("track");
        }
        String passengerId = SctxHelper.buildUserId("order2", 0, PrefsStore.getString(context, "amap_sctx_config", "deviceInfo"));
        // The 501 unread messages come in two pulls, 500 then 1.
        assertEquals(Arrays.asList(500, 1), server.push.pulls(passengerId));
        driver.release();
        passenger.release();
    }

    @Test
    public void keepAliveUrlIsSignedOverSortedParams() throws Exception {
        PushParams params = new PushParams();
        params.setAppName("sctx");
        // Given already percent-encoded: the URL keeps "o%2B1", while the signed string uses the
        // decoded "o+1".
        params.setOrderId("o%2B1");
        params.setUserType(1);
        params.setUserId("u1");
        Uri url = Uri.parse(KeepAliveUrlBuilder.buildUrl(params, context));
        // The URL keeps the insertion order appName, orderId, sdkType, userType, userId, key; the
        // signed string sorts names alphabetically and includes key, so userId comes before
        // userType.
        assertTrue(url.toString().startsWith(SdkConfig.customKeepAliveUrl + "?appName=sctx&orderId=o%2B1&sdkType=Android&userType=1&userId=u1&key="));
        String signed = "appName=sctx&key=YOUR_AMAP_OPEN_SDK_KEY&orderId=o+1&sdkType=Android&userId=u1&userType=1";
        // MD5 of "package:timestamp:params", in hex
        byte[] md5 = MessageDigest.getInstance("MD5").digest((context.getPackageName() + ":" + url.getQueryParameter("ts")
                + ":" + signed).getBytes(StandardCharsets.UTF_8));
        // %032x zero-pads the 128-bit digest to 32 hex digits, as BigInteger drops leading zeros;
        // signum 1 keeps the value positive.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), url.getQueryParameter("scode"));
    }
}
