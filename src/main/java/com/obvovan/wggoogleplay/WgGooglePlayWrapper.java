/*
 * Static entry points that forward each call to the shared wggoogleplay singleton. onCreate must
 * run before init, because init builds the billing client from the activity that onCreate stores.
 */
package com.obvovan.wggoogleplay;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WgGooglePlayWrapper {

	public static void init() {
		wggoogleplay.getInstance().init();		
	}
	
	public static void onCreate(Cocos2dxActivity activity) {
		wggoogleplay.getInstance().onCreate(activity);
	}

	public static void onResume() {
		wggoogleplay.getInstance().onResume();
	}

	public static void wgPay(String productID) {
		wggoogleplay.getInstance().wgPay(productID);
	}

}
