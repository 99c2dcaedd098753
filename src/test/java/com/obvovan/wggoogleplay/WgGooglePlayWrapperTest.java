/*
 * Drives the Google Play purchase wrapper through a launched AppActivity against the BillingClient
 * under stubs, whose static stock, owned purchases and pay-next switch a test sets through its own
 * calls. Each result is read back from the JS log tag, where every line is a call of the onWgPay
 * callback that launch registers, and the JSON argument is cut out of it. The cases are paying
 * before init, an unknown product, an unpaid flow, a paid flow that is consumed and then cached,
 * and an owned order that is reported once on resume.
 */
package com.obvovan.wggoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obvovan.wgsdk.WgSDKWrapper;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WgGooglePlayWrapperTest {

    private ActivityController<AppActivity> game;

    /** What JS got through the onWgPay callback, oldest first. */
    static List<JSONObject> payResults() throws Exception {
        // Each line has the form onWgPay(<json>); so dropping the 8 characters of onWgPay( and the
        // final two characters ); leaves the JSON; a line of any other shape makes JSONObject
        // throw.
        List<JSONObject> results = new java.util.ArrayList<>();
        for (String script : ShadowLog.getLogsForTag("JS").stream().map(log -> log.msg).collect(Collectors.toList())) {
            results.add(new JSONObject(script.substring("onWgPay(".length(), script.length() - 2)));
        }
        return results;
    }

    static JSONObject lastPayResult() throws Exception {
        List<JSONObject> results = payResults();
        // Throws when no JS line exists yet, because index -1 is out of range.
        return results.get(results.size() - 1);
    }

    @Before
    public void launch() throws Exception {
        // Nulling the static mInstance means no test reuses the instance an earlier test created.
        java.lang.reflect.Field instance = wggoogleplay.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        game = Robolectric.buildActivity(AppActivity.class).setup();
        // Registers onWgPay under its own name, which is the prefix payResults strips.
        WgSDKWrapper.init("{\"onWgPay\":\"onWgPay\"}");
    }

    @Test
    public void wgPayBeforeInitReportsDisconnectedAndCreatesTheClient() throws Exception {
        // Without init the result is SERVICE_DISCONNECTED (-1), yet the WGSDK log must still show
        // the client becoming ready.
        WgGooglePlayWrapper.wgPay("gems_1");
        assertEquals(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, lastPayResult().getInt("errorCode"));
        assertTrue(ShadowLog.getLogsForTag("WGSDK").stream().anyMatch(log -> log.msg.startsWith("The BillingClient is ready")));
    }

    @Test
    public void wgPayOfAProductTheStoreDoesNotHoldIsUnavailable() throws Exception {
        WgGooglePlayWrapper.init();
        WgGooglePlayWrapper.wgPay("gems_unknown");
        assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, lastPayResult().getInt("errorCode"));
    }

    @Test
    public void wgPayUnpaidIsCanceled() throws Exception {
        // The product is stocked but payNext is not called, so the flow ends with USER_CANCELED
        // (1) and an empty transaction id.
        BillingClient.stock(new SkuDetails("gems_100", 990000, "USD"));
        WgGooglePlayWrapper.init();
        WgGooglePlayWrapper.wgPay("gems_100");
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, lastPayResult().getInt("errorCode"));
        assertEquals("", lastPayResult().getString("transactionId"));
    }

    @Test
    public void wgPayPaidReportsThePurchaseAndConsumesIt() throws Exception {
        BillingClient.stock(new SkuDetails("gems_500", 4990000, "EUR"));
        BillingClient.payNext();
        WgGooglePlayWrapper.init();
        WgGooglePlayWrapper.wgPay("gems_500");

        JSONObject paid = lastPayResult();
        assertEquals(0, paid.getInt("errorCode"));
        assertTrue(paid.getString("transactionId").startsWith("GPA."));
        assertEquals("gems_500", paid.getString("productId"));
        assertEquals("org.cocos2dx.javascript", paid.getString("packageName"));
        assertEquals(paid.getString("transactionId"), new JSONObject(paid.getString("receiptCipheredPayload")).getString("orderId"));
        assertFalse(paid.getString("signature").isEmpty());
        // The price 4990000 micros divided by 1,000,000 gives 4.99.
        assertEquals(4.99, paid.getDouble("priceValue"), 1e-9);
        assertEquals("EUR", paid.getString("currencyCode"));
        // The owned list is static in the stub, so a newly built client sees that consuming the
        // purchase emptied it.
        assertTrue(BillingClient.a(game.get()).b().a("inapp").b().isEmpty());

        // A second pay of the same product is answered from the wrapper's cache, as the WGSDK line
        // saying the product is cached shows.
        WgGooglePlayWrapper.wgPay("gems_500");
        assertTrue(ShadowLog.getLogsForTag("WGSDK").stream().anyMatch(log -> log.msg.equals("商品已缓存 gems_500")));
    }

    @Test
    public void onResumeAcknowledgesAnOwnedOrderOnce() throws Exception {
        WgGooglePlayWrapper.init();
        // The order becomes owned after init, so only the resume query finds it; the second pause
        // and resume must not report it again, which leaves exactly one result with code 0.
        BillingClient.own(new Purchase("GPA.owned", "org.cocos2dx.javascript", "gems_100", "token-owned", Purchase.PurchaseState.PURCHASED));
        game.pause().resume();
        game.pause().resume();

        List<JSONObject> results = payResults();
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getInt("errorCode"));
        assertEquals("GPA.owned", results.get(0).getString("transactionId"));
    }
}
