/*
 * Tests the static SDK bridge that the game's JS calls, under Robolectric with a launched
 * AppActivity, by reading what each call leaves in the log: TalkingData lines for analytics, WGSDK
 * lines for the bridge's own messages, CrashReport lines for error reports and JS lines for the
 * scripts sent back to the game. Before each test launch nulls the wgsdk singleton and starts a
 * new activity. The await helper polls the logs for work finished on other threads, such as error
 * reports and the pings answered by a local PingServer.
 */
package com.obvovan.wgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ping.PingServer;

@RunWith(RobolectricTestRunner.class)
public class WgSDKWrapperTest {

    /**
     * Returns just the message texts, in the order they were logged.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Waits at most ten seconds for a log line of that tag that holds the text. */
    static String await(String tag, String text) throws InterruptedException {
        // 100 rounds of 100 ms give the ten seconds; the logs are read anew each round because
        // other threads keep adding to them.
        for (int i = 0; i < 100; i++) {
            for (String msg : logs(tag)) {
                if (msg.contains(text)) {
                    return msg;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + tag + " log with " + text + " in " + logs(tag));
    }

    @Before
    public void launch() throws Exception {
        // Nulling the static mInstance keeps the instance from an earlier test from being reused
        // by the activity launched next.
        java.lang.reflect.Field instance = wgsdk.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.setupActivity(AppActivity.class);
    }

    @Test
    public void initRegistersTheCallbackNames() {
        WgSDKWrapper.init("{\"onWgPay\":\"payDone\"}");
        assertEquals("payDone", WgSDKWrapper.getJSCallback("onWgPay"));
        // A name that init did not register gives an empty string, not null.
        assertEquals("", WgSDKWrapper.getJSCallback("onUnknown"));
    }

    @Test
    public void logEventSendsTheJsonAsParam() {
        WgSDKWrapper.logEvent("tutorial", "{\"step\":2}");
        // An event whose JSON holds collect_info gets country US appended to its parameters;
        // tutorial, without that key, is sent as given.
        WgSDKWrapper.logEvent("shop", "{\"collect_info\":1}");
        // An empty JSON string sends the event with no parameters at all, shown as {}.
        WgSDKWrapper.logEvent("quit", "");
        List<String> events = logs("TalkingData");
        assertTrue(events.contains("event tutorial {param={\"step\":2}}"));
        assertTrue(events.contains("event shop {param={\"collect_info\":1,\"country\":\"US\"}}"));
        assertTrue(events.contains("event quit {}"));
    }

    @Test
    public void logPaymentRecordsTheChargeAndMalformedJsonNothing() {
        int before = logs("TalkingData").size();
        // Truncated JSON must add no TalkingData line, so the count stays as it was.
        WgSDKWrapper.logPayment("{\"transactionId\":");
        assertEquals(before, logs("TalkingData").size());

        WgSDKWrapper.logPayment("{\"transactionId\":\"o-1\",\"productName\":\"gems\",\"price\":0.99,\"currency\":\"USD\",\"channelName\":\"GP\"}");
        List<String> records = logs("TalkingData");
        // One payment yields three lines: a charge request carrying id, name, price, currency, 1.0
        // and channel, a charge success, and a wg_purchase event holding the JSON.
        assertTrue(records.contains("charge request o-1 gems 0.99 USD 1.0 GP"));
        assertTrue(records.contains("charge success o-1"));
        assertTrue(records.stream().anyMatch(msg -> msg.startsWith("event wg_purchase {param={\"transactionId\":\"o-1\"")));
    }

    @Test
    public void setUserLevelNeedsTheUserId() {
        // With no user id set yet, no TalkingData line may mention a level.
        WgSDKWrapper.setUserLevel(3);
        assertFalse(logs("TalkingData").stream().anyMatch(msg -> msg.contains("level")));
        WgSDKWrapper.setUserID("player-1");
        WgSDKWrapper.setUserLevel(5);
        assertTrue(logs("TalkingData").contains("account player-1 level 5"));
    }

    @Test
    public void levelsBeginCompleteAndFail() {
        WgSDKWrapper.startLevel("l-1");
        WgSDKWrapper.finishLevel("l-1");
        WgSDKWrapper.failLevel("l-2");
        // The failed line ends in a space, so an empty field follows the level id there.
        assertTrue(logs("TalkingData").containsAll(List.of("mission begin l-1", "mission completed l-1", "mission failed l-2 ")));
    }

    @Test
    public void wgLogAndUserPropertyAreLogged() {
        WgSDKWrapper.wgLog("hello from JS");
        WgSDKWrapper.setUserPropertyString("vip", "gold");
        assertTrue(logs("WGSDK").contains("hello from JS"));
        assertTrue(logs("WGSDK").stream().anyMatch(msg -> msg.contains("vip ==> gold")));
    }

    @Test
    public void reportErrorIsRecordedByBugly() throws Exception {
        // The report is recorded on another thread, hence the wait for a CrashReport line naming
        // WgSDKException.
        WgSDKWrapper.reportError("Error", "level failed to load");
        await("CrashReport", "WgSDKException: level failed to load");
    }

    @Test
    public void getIdentifierFallsBackToTheImeiWhenTrackingIsLimited() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // While ad tracking is allowed, the identifier equals the advertising id that
        // a_2.a(app).a() returns.
        assertEquals(com.google.android.gms.ads.c.a_2.a(app).a(), WgSDKWrapper.getIdentifier());

        // Granting READ_PHONE_STATE and setting the device id before a new launch, then limiting
        // ad tracking, makes getIdentifier return imei-7 instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-7");
        Robolectric.setupActivity(AppActivity.class);
        com.google.android.gms.ads.c.a_2.limitAdTracking = true;
        try {
            assertEquals("imei-7", WgSDKWrapper.getIdentifier());
        } finally {
            // limitAdTracking is static, so it is reset in finally to keep it from reaching later
            // tests.
            com.google.android.gms.ads.c.a_2.limitAdTracking = false;
        }
    }

    @Test
    public void isDebugReadsTheManifest() {
        // Passes only while the test build's manifest marks the app as debug.
        assertTrue(WgSDKWrapper.isDebug());
    }

    @Test
    public void playVideoAdShowsTheFirstConfiguredNetworkAndReportsTheRewardOnClose() {
        WgSDKWrapper.init("{\"onVideoCompleted\":\"videoDone\"}");
        WgSDKWrapper.initAds("{\"unity\":{\"gameId\":\"1\"},\"vungle\":{}}");
        // admob comes first but is not configured, so unity, the first configured network in the
        // priority, is ready and gets shown.
        WgSDKWrapper.setAdPriority("[\"admob\",\"unity\",\"vungle\"]");
        assertTrue(WgSDKWrapper.isAdReady());
        assertEquals("unity", WgSDKWrapper.playVideoAd());
        // The ad reports on the main looper, so idling it delivers the completion, and JS gets
        // videoDone with unity and true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("videoDone(\"unity\",true);"), logs("JS"));
        assertEquals("unity", WgSDKWrapper.playVideoAd());
        // Closing while the second video's completion is still queued reports false; the looper is
        // not idled again, so that completion never runs in this test.
        wgsdk.getInstance().onVideoClose("unity");
        assertEquals(List.of("videoDone(\"unity\",true);", "videoDone(\"unity\",false);"), logs("JS"));
    }

    @Test
    public void noAdPlaysWithoutAConfiguredNetworkInThePriority() {
        WgSDKWrapper.init("{\"onVideoCompleted\":\"videoDone\"}");
        WgSDKWrapper.initAds("{\"unity\":{}}");
        // unity is configured but only admob is in the priority, so no ad is ready and playVideoAd
        // returns an empty string.
        WgSDKWrapper.setAdPriority("[\"admob\"]");
        assertFalse(WgSDKWrapper.isAdReady());
        assertEquals("", WgSDKWrapper.playVideoAd());
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling the looper nothing reaches JS, as no video was shown.
        assertTrue(logs("JS").isEmpty());
    }

    @Test
    public void aCompletionWithNoAdPlayingIsDeliveredAtOnce() {
        WgSDKWrapper.init("{\"onVideoCompleted\":\"videoDone\"}");
        // With no ad showing, a completion goes to JS at once as true, without waiting for a
        // close.
        wgsdk.getInstance().onVideoCompleted("t-1");
        assertEquals(List.of("videoDone(\"t-1\",true);"), logs("JS"));
    }

    @Test
    public void pingsLogWgInitThenWgNetStatAndSkipUnreachableUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = PingServer.start(app);
        try {
            android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
            String urls = meta.getString("PING_URLS");
            // An unreachable URL on port 1 is put first; the awaits below must still find an event
            // for each real URL.
            meta.putString("PING_URLS", "http://localhost:1/down, " + urls);
            Robolectric.setupActivity(AppActivity.class);
            for (String url : urls.split("\\s*,\\s*")) {
                // Logged parameters escape each slash as \/, hence the replace in the expected
                // text.
                String event = await("TalkingData", "event wg_init {param={\"ip\":\"127.0.0.1\",\"url\":\"" + url.replace("/", "\\/") + "\",\"startTime\"");
                // startTime, endTime and rtt are digit strings, and country US comes last.
                assertTrue(event.matches(".*\"endTime\":\"\\d+\",\"rtt\":\"\\d+\",\"country\":\"US\"}}"));
            }
            // The first launch logs wg_init for each URL; this second launch is the one expected
            // to log wg_net_stat.
            Robolectric.setupActivity(AppActivity.class);
            for (String url : urls.split("\\s*,\\s*")) {
                await("TalkingData", "event wg_net_stat {param={\"ip\":\"127.0.0.1\",\"url\":\"" + url.replace("/", "\\/"));
            }
        } finally {
            // Stopped in finally so the server's port is freed even when an await fails.
            server.stop(0);
        }
    }
}
