/*
 * Runs in-app purchases through the Google Play Billing library and reports each outcome to script
 * code. onCreate stores the activity, then init builds a client and connects. On a successful
 * setup and on every resume, earlier in-app purchases are fetched. wgPay reuses or queries a
 * product's details and launches the purchase flow. Completed purchases arrive in
 * onPurchasesUpdated, and each one passes once through acknowledgePurchase, which reports it and
 * consumes it. Every result, success or error, ends in wrapPayResult, which evaluates a JavaScript
 * callback on the GL thread.
 */
package com.obvovan.wggoogleplay;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obvovan.wgsdk.WgSDKWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

class wggoogleplay implements PurchasesUpdatedListener {
	public final String TAG = "WGSDK";
	/**
	 * Stays null until onCreate; it is used as the client's context, the flow launcher and the
	 * GL-thread runner.
	 */
	protected Cocos2dxActivity mainActive = null;
	private BillingClient billingClient;
	/**
	 * Product details keyed by product id, filled only by wgPay's query. wrapPayResult also reads
	 * it, so a purchase for a product not queried in this process reports an empty currency and a
	 * price of 0.
	 */
	private HashMap<String, SkuDetails> products = new HashMap<String, SkuDetails>();

	wggoogleplay() {

	}

	private void acknowledgePurchase(Purchase purchase) {
		// The same purchase can arrive from setup, from every onResume and from
		// onPurchasesUpdated. Checking the order id, which is also reported as transactionId,
		// keeps it to one report and one consume request per process.
		if (handledOrders.contains(purchase.a())) return;
		handledOrders.add(purchase.a());

		// The script is told of success before the consume request is sent.
		wrapPayResult(BillingClient.BillingResponseCode.OK, purchase);

		ConsumeParams consumeParams = ConsumeParams.c()
				.a(purchase.d())
				.b(purchase.f())
				.a();
		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String outToken) {
				billingResult.a();
			}
		};

		billingClient.a(consumeParams,listener);
	}

	/**
	 * Only a failed launch is reported here; the result of a launched flow arrives later in
	 * onPurchasesUpdated.
	 */
	private void createPayment(SkuDetails details) {
		BillingFlowParams flowParams = BillingFlowParams.j()
				.a(details)
				.a();
		BillingResult result = billingClient.a(mainActive, flowParams);
		Log.d(TAG, "创建支付请求 " + details.a() + " 结果： " + result.a());
		if (result.a() != BillingClient.BillingResponseCode.OK)
		{
			wrapPayResult(result.a(),null);
		}		
	}

	private static wggoogleplay mInstance;

	/**
	 * Created on first call; later calls return the same instance.
	 */
	public static wggoogleplay getInstance() {
		if (mInstance == null) {
			mInstance = new wggoogleplay();
		}
		return mInstance;
	}

	private void initBillingClient() {
		Log.d(TAG, "Initing billing client...");

		// Registers this object as the purchases listener, so flow results reach
		// onPurchasesUpdated.
		billingClient = BillingClient.a(mainActive).a().a(this).b();

		billingClient.a(new BillingClientStateListener() {

			/**
			 * Called to notify that connection to billing service was lost; a new client is created.
			 */
			@Override
			public void onBillingServiceDisconnected() {
				Log.d(TAG, "onBillingServiceDisconnected.");
				initBillingClient();
			}

			/**
			 * Called to notify that setup is complete.
			 *
			 * @param result The BillingResult which wraps the result of the service response.
			 */
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				// A setup that is not OK leaves the a() readiness check false, so wgPay reports
				// SERVICE_DISCONNECTED.
				if (result.a() == BillingClient.BillingResponseCode.OK) {
					Log.d(TAG, "The BillingClient is ready. You can query purchases here.");
					queryPurchases();
				}
			}
		});
	}

	private void queryPurchases() {
		Log.d(TAG, "查询以往购买");
		if (billingClient != null && billingClient.a()) {
			// Synchronous query of owned "inapp" items; pending purchases are skipped by the state
			// check below.
			Purchase.PurchasesResult purchasesResult = billingClient.a("inapp");
			if (purchasesResult.a().a() == BillingClient.BillingResponseCode.OK) {
				for (Purchase p : purchasesResult.b()) {
					if (p.e() == Purchase.PurchaseState.PURCHASED) {
						acknowledgePurchase(p);
					}
				}
			}
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		Log.d(TAG, "onPurchasesUpdated " + result.a() + " " + purchases);
		// An OK result with purchases reports nothing for items that are not yet PURCHASED. An
		// error code or a null list is reported with empty purchase fields.
		if ((result.a() == BillingClient.BillingResponseCode.OK) && (purchases != null)) {
			for (Purchase p : purchases) {
				if (p.e() == Purchase.PurchaseState.PURCHASED) {
					acknowledgePurchase(p);
				}
			}
		} else {
			wrapPayResult(result.a(), null);
		}
	}

	private ArrayList<String> handledOrders = new ArrayList<>();
	/**
	 * Every key is always sent, and they keep the empty or zero defaults unless the code is OK and
	 * a purchase is given.
	 */
	private void wrapPayResult(int errorCode, Purchase purchase) {
		Log.d(TAG, "支付结果 " + errorCode);
		try {
			String transactionId = "";
			String receiptCipheredPayload = "";
			String signature = "";
			String productId = "";
			String packageName = "";
			double priceValue = 0.0;
			String currencyCode = "";
			if ((errorCode == BillingClient.BillingResponseCode.OK) && (purchase != null)) {
				transactionId = purchase.a();
				signature = purchase.h();
				receiptCipheredPayload= purchase.g();
				productId = purchase.c();
				packageName = purchase.b();
				if (products.containsKey(productId)) {
					currencyCode = products.get(productId).d();
					// The c() value is treated as millionths, so 990000 becomes 0.99.
					priceValue = products.get(productId).c() / 1000000.0;
				}
			}
			JSONObject params = new JSONObject();
			params.put("channel", "Google Play");
			params.put("errorCode", errorCode);
			params.put("transactionId", transactionId);
			params.put("receiptCipheredPayload", receiptCipheredPayload);
			params.put("signature", signature);
			params.put("productId", productId);
			params.put("packageName", packageName);
			params.put("currencyCode", currencyCode);
			params.put("priceValue", priceValue);

			// The callback name comes from WgSDKWrapper, and this produces a call such as
			// name({...}); run on the GL thread, where the script bridge is evaluated.
			final String evalString = WgSDKWrapper.getJSCallback("onWgPay") + "(" + params.toString() + ");";
			Log.d(TAG, "支付回调 " + evalString);
			mainActive.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString(evalString);
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "支付回调失败" + e.getMessage());
		}
	}

	protected void init() {
		initBillingClient();
	}

	protected void onCreate(Cocos2dxActivity activity) {
		Log.d(TAG, "微游Google Play SDK启动");
		mainActive = activity;
	}

	protected void onResume() {
		// Picks up purchases that finished while the activity was in the background.
		queryPurchases();
	}

	protected void wgPay(String productID) {
		Log.d(TAG, "发起支付： " + productID);
		if (billingClient != null && billingClient.a()) {
			if (products.containsKey(productID)) {
				Log.d(TAG, "商品已缓存 " + productID);
				createPayment(products.get(productID));
			} else {
				Log.d(TAG, "商品未缓存 " + productID);

				List<String> skuList = new ArrayList<> ();
				skuList.add(productID);

				SkuDetailsParams.Builder params = SkuDetailsParams.c();
				params.a(skuList).a("inapp");

				final SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
						Log.d(TAG, "查询商品结果 " + billingResult.a() + " " +billingResult.b());
						// An empty list means the product is unavailable, whatever the result
						// code.
						if (skuDetailsList != null && skuDetailsList.size() == 0) {
							wrapPayResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,null);
							return;
						}
						if (billingResult.a() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
							// Only the first detail is used; it is cached so later payments for
							// this id skip the query.
							SkuDetails item = skuDetailsList.get(0);
							products.put(productID,item);
							createPayment(item);
						} else if (billingResult.a() == BillingClient.BillingResponseCode.OK) {
							wrapPayResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,null);
						} else {
							wrapPayResult(billingResult.a(),null);
						}
					}
				};

				billingClient.a(params.a(),listener);
			}
		} else {
			Log.d(TAG, "BillingClient 尚未准备好");
			// The failure is reported at once. A client that exists but is not ready is left to
			// its disconnect handler; only a missing client is built here.
			wrapPayResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, null);
			if (billingClient == null)
				initBillingClient();
		}
	}
	
}
