/*
 * Drives the IM client's login and logout through ImBizManager and ImAuthHandler, with AIMEngine
 * and ImSignInService switched off and on through static flags. Before each test the three
 * singletons are reset by reflection, and every status change and callback answer is recorded in
 * order. The engine answers on its own thread, so results are taken from a blocking queue with a
 * timeout, and holdEngineAt pauses that thread at a chosen log line to put a second call in the
 * middle of a running one. The codes seen are -3 for a call the handler's current state refuses, 1
 * for a missing app key, 101 for an empty uid, 503 for a refused sign-in and 504 for an
 * unreachable engine.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.ark.AIMAuthListener;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMEngineStartListener;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMLogHandler;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ImSignInService;

@RunWith(RobolectricTestRunner.class)
public class ImClientTest {
    /**
     * Callback answers in arrival order; expect takes them one at a time.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * One shared callback turns every answer into "ok" or "fail " plus the error code, so tests
     * compare plain strings.
     */
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onFailure(ImError imError) {
            results.add("fail " + imError.code);
        }
    };
    /**
     * Every status change the notifier reports, in order, so a test can check that none was
     * repeated or skipped.
     */
    private final List<ImUserStatus> statuses = new ArrayList<>();
    private ImClient client;
    private ImBizManager biz;

    @Before
    public void newClient() throws Exception {
        // Each class keeps its singleton in a static field named instance; clearing them before
        // getInstance gives every test a new client, business manager, notifier and callback
        // registry.
        for (Class<?> cls : new Class<?>[]{ImClient.class, ImStatusNotifier.class, ImCallbackRegistry.class}) {
            java.lang.reflect.Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        client = ImClient.getInstance();
        biz = client.getBizManager();
        ImStatusNotifier.getInstance().statusListeners.add(new ImStatusNotifier.StatusListener() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onStatusChanged(ImUserStatus status) {
                statuses.add(status);
            }

            @Override
            public void onKickOut(String reason) {
            }
        });
    }

    /**
     * Restores the static switches some tests turn off, so the next test can sign in and reach the
     * engine.
     */
    @After
    public void signInBack() {
        ImSignInService.available = true;
        AIMEngine.reachable = true;
    }

    private void expect(String result) throws InterruptedException {
        // poll returns null after 10 seconds, so a missing answer fails here instead of hanging.
        assertEquals(result, results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void loginLogoutAndLoginAgain() throws Exception {
        biz.login("u1", callback);
        expect("ok");
        assertEquals(ImBizManager.BizState.STATE_LOGGED_IN, biz.state);
        assertEquals(ImUserStatus.IM_STATUS_LOGIN_ED, biz.authHandler.getAuthState());
        // A second login of the logged-in user is answered ok again, while a second logout finds
        // nobody logged in and gets -3.
        biz.login("u1", callback);
        expect("ok");
        biz.authHandler.logout(callback);
        expect("ok");
        biz.authHandler.logout(callback);
        expect("fail -3");
        biz.login("u1", callback);
        expect("ok");
        // each change once
        assertEquals(List.of(ImUserStatus.IM_STATUS_LOGIN_ING, ImUserStatus.IM_STATUS_LOGIN_ED,
                ImUserStatus.IM_STATUS_NON_LOGIN, ImUserStatus.IM_STATUS_LOGIN_ING, ImUserStatus.IM_STATUS_LOGIN_ED), statuses);
        assertTrue(AppMonitor.records.contains("register IM/login [cost] [result]"));
        // one token request a login, and the caller told once
        assertEquals(2, Collections.frequency(AppMonitor.records, "success IM/login {\"uid\":\"u1\"}"));
        // No call was answered twice.
        assertTrue(results.isEmpty());
    }

    @Test
    public void eachFailureIsRetriedFromWhereItStopped() throws Exception {
        // Without an app key the engine does not start: the login fails with code 1 and a report
        // line is appended to the first alc log file.
        client.config.appKey = "";
        biz.login("u2", callback);
        expect("fail 1");
        String log = new String(Files.readAllBytes(new File(AMapAppGlobal.getApplication().getExternalFilesDir(null), "alc/alc_00000001.log").toPath()));
        assertTrue(log, log.contains("report\tpaas.im\tAIM_SDK\tengine start failed: no app key"));
        client.config.appKey = "key";
        biz.login("", callback);
        expect("fail 101");
        // A refused sign-in fails with 503, leaves the manager in STATE_LOGIN_FAILED and records
        // the uid, code and message.
        ImSignInService.available = false;
        biz.login("u2", callback);
        expect("fail 503");
        assertEquals(ImBizManager.BizState.STATE_LOGIN_FAILED, biz.state);
        assertTrue(AppMonitor.records.contains("fail IM/login {\"uid\":\"u2\"} 503 sign-in refused for u2"));

        // a registration after a failed login logs in again with the same uid
        ImSignInService.available = true;
        // Login runs on the engine's thread, so the loop polls the auth state every 5 ms and fails
        // after 10 seconds.
        assertTrue(biz.registerBiz("order"));
        long deadline = System.currentTimeMillis() + 10000;
        while (biz.authHandler.getAuthState() != ImUserStatus.IM_STATUS_LOGIN_ED) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
        assertEquals("u2", ImUserInfo.getUid());
        // A name already registered, an empty name, and any registration while logging out are
        // refused; unregistering a known name succeeds.
        assertFalse(biz.registerBiz("order"));
        assertFalse(biz.registerBiz(""));
        assertTrue(biz.unregisterBiz("order"));
        biz.state = ImBizManager.BizState.STATE_LOGGING_OUT;
        assertFalse(biz.registerBiz("trip"));
    }

    /**
     * The engine's thread waits at its next log line that starts with prefix until the gate opens.
     */
    private static CountDownLatch holdEngineAt(String prefix) {
        // One countDown releases every held log line, and each wait gives up after 10 seconds so a
        // gate never opened cannot stall the engine for good.
        CountDownLatch gate = new CountDownLatch(1);
        AIMEngine.SetLogHandler(0, new AIMLogHandler() {
            @Override
            public void OnLog(int level, String logMessage) {
                try {
                    // An empty prefix matches every line, holding the engine at its very next log.
                    if (logMessage.startsWith(prefix)) {
                        gate.await(10, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    // OnLog cannot throw checked exceptions, so an interrupt is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
        });
        return gate;
    }

    @Test
    public void loginDuringLogoutFails() throws Exception {
        biz.login("u3", callback);
        expect("ok");
        CountDownLatch gate = holdEngineAt("");
        biz.authHandler.logout(callback);
        // an auth failure that the engine reports after the logout began changes nothing
        java.lang.reflect.Field auth = ImAuthHandler.class.getDeclaredField("authListener");
        auth.setAccessible(true);
        ((AIMAuthListener) auth.get(biz.authHandler)).OnGetAuthCodeFailed(503, "late");
        // While the logout is held, a login is refused with -3; once the gate opens the logout
        // finishes and answers ok.
        biz.authHandler.login("u3", callback);
        expect("fail -3");
        gate.countDown();
        expect("ok");
    }

    @Test
    public void logoutDuringALoginEndsIt() throws Exception {
        biz.login("u5", callback);
        expect("ok");
        biz.authHandler.logout(callback);
        expect("ok");
        CountDownLatch gate = holdEngineAt("login: ");
        // the manager is reused, so the engine's login waits at the gate before its token
        biz.login("u5", callback);
        // Both calls are pending: one is answered -3 before the gate opens, the other ok after it,
        // and the state checked below shows the user ends up logged out.
        biz.authHandler.logout(callback);
        expect("fail -3");
        gate.countDown();
        expect("ok");
        // the engine's thread is past the token answer once it has started another engine
        CountDownLatch past = new CountDownLatch(1);
        // Only onFailure counts down, so this start is expected to fail, and its answer arriving
        // shows the engine's thread has moved on.
        AIMEngine.CreateAIMEngine().Start(new AIMEngineStartListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(AIMError error) {
                past.countDown();
            }
        });
        assertTrue(past.await(10, TimeUnit.SECONDS));
        assertEquals(ImUserStatus.IM_STATUS_NON_LOGIN, biz.authHandler.getAuthState());
        biz.authHandler.logout(callback);
        expect("fail -3");
    }

    @Test
    public void anotherUserIsNotHandedThisUsersLogin() throws Exception {
        biz.login("u8", callback);
        expect("ok");
        // While u8 is logged in, a login as u9 is refused with -3.
        biz.authHandler.login("u9", callback);
        expect("fail -3");
        biz.authHandler.logout(callback);
        expect("ok");
        CountDownLatch gate = holdEngineAt("login: ");
        // With sign-in refused and the engine held before u8's token, u9's login is refused at
        // once and the stored uid stays u8 until u8's login fails.
        ImSignInService.available = false;
        biz.login("u8", callback);
        biz.authHandler.login("u9", callback);
        expect("fail -3");
        assertEquals("u8", ImUserInfo.getUid());
        gate.countDown();
        expect("fail 503");
        // after u8's failed login, u9 signs in as u9
        ImSignInService.available = true;
        biz.login("u9", callback);
        expect("ok");
        assertTrue(AppMonitor.records.contains("success IM/login {\"uid\":\"u9\"}"));
    }

    @Test
    public void aRefusedLogoutAnswersAndLetsTheUserLogInAgain() throws Exception {
        biz.login("u7", callback);
        expect("ok");
        // An unreachable engine fails the logout with 504 but leaves the user able to log in
        // again.
        AIMEngine.reachable = false;
        biz.authHandler.logout(callback);
        expect("fail 504");
        AIMEngine.reachable = true;
        biz.login("u7", callback);
        expect("ok");
        // a callback that only the logout holds still hears the answer
        CountDownLatch gate = holdEngineAt("logout: ");
        // This callback is not stored anywhere in the test, so only the logout keeps it.
        biz.authHandler.logout(new LoginCallback() {
            @Override
            public void onSuccess() {
                results.add("ok once collectable");
            }

            @Override
            public void onFailure(ImError imError) {
                results.add("fail " + imError.code);
            }
        });
        // A fresh object with no other reference is collected once a collection has run; up to 20
        // gc calls give the callback the same chance to be lost if the logout held it weakly.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        for (int i = 0; i < 20 && probe.get() != null; i++) {
            System.gc();
        }
        assertNull(probe.get());
        gate.countDown();
        expect("ok once collectable");
    }

    @Test
    public void pagesReceiveTheEnginesEvents() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Each callback writes its first two arguments, the event name and its payload; the stale
        // one is removed before login, so only page's events reach the queue.
        JsFunctionCallback stale = args -> events.add("stale");
        JsFunctionCallback page = args -> events.add(args[0] + " " + args[1]);
        ImCallbackRegistry registry = ImCallbackRegistry.getInstance();
        registry.addCallback("p1", stale);
        registry.addCallback("p1", page);
        registry.removeCallback("p1", stale);
        biz.login("u4", callback);
        expect("ok");
        // A login gives login status 1, connection statuses 1 to 3, login status 2, connection
        // status 4 and then an empty conversation list, in that order.
        assertEquals("onLoginStatusChanged [1,\"u4\"]", events.poll(10, TimeUnit.SECONDS));
        for (String status : new String[]{"1", "2", "3"}) {
            assertEquals("onConnectionStatusChanged " + status, events.poll(10, TimeUnit.SECONDS));
        }
        assertEquals("onLoginStatusChanged [2,\"u4\"]", events.poll(10, TimeUnit.SECONDS));
        assertEquals("onConnectionStatusChanged 4", events.poll(10, TimeUnit.SECONDS));
        assertEquals("onConversationListRefreshed []", events.poll(10, TimeUnit.SECONDS));

        AIMEngine.deliverMessage("driver", "u4", "arrived");
        // The conversation id is the peer and the user joined by a colon, and one delivered
        // message sets its unread count to 1.
        String conversation = "[{\"cid\":\"driver:u4\",\"peerUid\":\"driver\",\"lastMessage\":\"arrived\",\"unreadCount\":1}]";
        assertEquals("onConversationListAdded " + conversation, events.poll(10, TimeUnit.SECONDS));
        assertEquals("onConversationListLastMessageChanged " + conversation, events.poll(10, TimeUnit.SECONDS));
        assertEquals("onConversationListUnreadCountChanged " + conversation, events.poll(10, TimeUnit.SECONDS));
        String arrived = events.poll(10, TimeUnit.SECONDS);
        assertTrue(arrived, arrived.startsWith("onNewMessageListArrived [{\"mid\":"));
        // The message id is read from the JSON payload after the first space, then used to recall
        // that message.
        String mid = new JSONArray(arrived.substring(arrived.indexOf(' ') + 1)).getJSONObject(0).getString("mid");
        AIMEngine.recallMessage("u4", mid);
        assertTrue(events.poll(10, TimeUnit.SECONDS).startsWith("onMessageListRecalled [{\"mid\":\"" + mid));
        for (String change : new String[]{"bizType", "extension", "draft", "remove"}) {
            AIMEngine.changeConversation("u4", "driver:u4", change, "v");
        }
        // Each kind of conversation change raises exactly one event, in the order the changes were
        // made.
        for (String event : new String[]{"onBizTypeChanged", "onConversationListExtensionChanged",
                "onConversationListDraftChanged", "onConversationListRemoved"}) {
            assertEquals(event + " " + conversation, events.poll(10, TimeUnit.SECONDS));
        }

        // A kick-out reports the reason and then connection status 0.
        AIMEngine.kickOut("u4", "signed in elsewhere");
        assertEquals("onUserKickOut signed in elsewhere", events.poll(10, TimeUnit.SECONDS));
        assertEquals("onConnectionStatusChanged 0", events.poll(10, TimeUnit.SECONDS));
        // a kick-out is reported only while logged in
        AIMEngine.kickOut("u4", "again");
        // With the page's callback removed, a message, a second kick-out and a new login all reach
        // no page.
        registry.removeCallback("p1", page);
        AIMEngine.deliverMessage("driver", "u4", "gone");
        biz.login("u4", callback);
        expect("ok");
        assertTrue(events.isEmpty());
    }
}
