/*
 * Runs the whole host as one Robolectric test that prints instead of asserting, so it fails only
 * when a call throws.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.measurement.a.a_2;
import com.obvovan.wggoogleplay.WgGooglePlayWrapper;
import com.obvovan.wgsdk.WgSDKWrapper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ping.PingServer;

/**
 * The start example (mvn -q test -Dtest=GameHost): it does the hosts' part. It starts the ping
 * stand-in, launches AppActivity as Android would, then makes the calls that the game's JS makes
 * through the bridge, printing each result and the log lines; lines tagged JS are what JS runs.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    @Test
    public void run() throws Exception {
        // Sends every Android log line to standard output, so the run shows what each SDK logged.
        ShadowLog.stream = System.out;
        HttpServer pings = PingServer.start(RuntimeEnvironment.getApplication());
        try {
            System.out.println("== launching AppActivity");
            // The one-second sleep gives launch work on other threads, such as the pings, time to
            // log before the JS calls start.
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
            Thread.sleep(1000);

            System.out.println("== measurement");
            a_2 measurement = a_2.a(activity);
            measurement.a("app", "level_start", new Bundle());
            measurement.a("app", "league", "gold");
            System.out.println("user properties -> " + measurement.a("app", "", false));

            System.out.println("== the game's JS calls");
            WgSDKWrapper.init("{\"onWgPay\":\"onWgPay\",\"onVideoCompleted\":\"onVideoCompleted\"}");
            // collect_info makes the bridge add a country to this event's parameters, as
            // WgSDKWrapperTest checks.
            WgSDKWrapper.logEvent("tutorial_done", "{\"step\":5,\"collect_info\":true}");
            // The user id goes first because a level set without one is not logged.
            WgSDKWrapper.setUserID("player-42");
            WgSDKWrapper.setUserLevel(7);
            WgSDKWrapper.startLevel("level-7");
            WgSDKWrapper.finishLevel("level-7");
            WgSDKWrapper.logPayment("{\"transactionId\":\"order-1\",\"productName\":\"gems_100\",\"price\":0.99,\"currency\":\"USD\",\"channelName\":\"Google Play\"}");
            System.out.println("getIdentifier() -> " + WgSDKWrapper.getIdentifier());
            System.out.println("isDebug() -> " + WgSDKWrapper.isDebug());
            WgSDKWrapper.reportError("Error", "level-7 failed to load");

            WgSDKWrapper.initAds("{\"unity\":{\"gameId\":\"demo\"}}");
            // unity is the only configured network and admob is first in the priority, so
            // playVideoAd should print unity, and idling the looper then sends the completion to
            // onVideoCompleted.
            WgSDKWrapper.setAdPriority("[\"admob\",\"unity\"]");
            System.out.println("isAdReady() -> " + WgSDKWrapper.isAdReady());
            System.out.println("playVideoAd() -> " + WgSDKWrapper.playVideoAd());
            shadowOf(Looper.getMainLooper()).idle();

            WgGooglePlayWrapper.init();
            BillingClient.stock(new SkuDetails("gems_100", 990000, "USD"));
            // payNext is never called, so this flow ends unpaid and onWgPay gets USER_CANCELED, as
            // WgGooglePlayWrapperTest shows.
            WgGooglePlayWrapper.wgPay("gems_100");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1000);
        } finally {
            // Stops the ping server even when a call above throws.
            pings.stop(0);
        }
    }
}
