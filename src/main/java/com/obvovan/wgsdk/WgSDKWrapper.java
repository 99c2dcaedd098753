/*
 * Static facade in which each method calls the same-named method on wgsdk.getInstance() with
 * unchanged arguments and returns its result. It covers setup, logging, ads, analytics and level
 * events, user properties, activity lifecycle hooks and a few queries. Several methods take
 * parameters as a JSON string that is passed along unparsed. The Google Play payment code relies
 * on getJSCallback to name the script function that receives payment results.
 */
package com.obvovan.wgsdk;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WgSDKWrapper {
	
	/**
	 * The configuration arrives as a JSON string and is forwarded as is.
	 */
	public static void init(String jsonParams) {
		wgsdk.getInstance().init(jsonParams);
	}
	
	public static void wgLog(String log) {
		wgsdk.getInstance().wgLog(log);
	}
	
	/**
	 * The ad methods here pass through readiness, priority and playback; playVideoAd returns the
	 * delegate's string.
	 */
	public static void initAds(String jsonParams) {
		wgsdk.getInstance().initAds(jsonParams);
	}
	
	public static boolean isAdReady() {
		return wgsdk.getInstance().isAdReady();
	}
	
	public static void setAdPriority(String jsonParams) {
		wgsdk.getInstance().setAdPriority(jsonParams);
	}
	
	public static String playVideoAd() {
		return wgsdk.getInstance().playVideoAd();
	}
	
	public static void logPayment(String jsonParams) {
		wgsdk.getInstance().logPayment(jsonParams);
	}
	
	/**
	 * Takes an event name plus its value already encoded as a JSON string.
	 */
	public static void logEvent(String event,String jsonValue) {
		wgsdk.getInstance().logEvent(event,jsonValue);
	}
	
	public static void setUserLevel(int Level) {
		wgsdk.getInstance().setUserLevel(Level);
	}
	
	public static void setUserPropertyString(String name,String value) {
		wgsdk.getInstance().setUserPropertyString(name,value);
	}

	public static void setUserID(String userID) {
		wgsdk.getInstance().setUserID(userID);
	}
	
	public static void startLevel(String levelName) {
		wgsdk.getInstance().startLevel(levelName);
	}
	
	public static void failLevel(String levelName) {
		wgsdk.getInstance().failLevel(levelName);
	}

	public static void finishLevel(String levelName) {
		wgsdk.getInstance().finishLevel(levelName);
	}
	
	/**
	 * The lifecycle methods from here to onBackPressed, plus onRequestPermissionsResult, mirror
	 * activity callbacks.
	 */
	public static void onCreate(Cocos2dxActivity activity) {
		wgsdk.getInstance().onCreate(activity);
	}

    public static void onRestart() {
		wgsdk.getInstance().onRestart();		
	}

    public static void onStart() {
		wgsdk.getInstance().onStart();
	}

	public static void onResume() {
		wgsdk.getInstance().onResume();
	}

	public static void onPause() {
		wgsdk.getInstance().onPause();
	}

	public static void onStop() {
		wgsdk.getInstance().onStop();
	}

	public static void onDestroy() {
		wgsdk.getInstance().onDestroy();
	}

	public static String getIdentifier() {
		return wgsdk.getInstance().getIdentifier();
	}
	
	public static void onBackPressed() {
		wgsdk.getInstance().onBackPressed();
	}
	
	public static void reportError(String error,String message) {
		wgsdk.getInstance().reportError(error, message);
	}

	/**
	 * wggoogleplay calls this with "onWgPay" and appends "(json);" to the result, so it must
	 * return an expression naming a callable script function.
	 */
	public static String getJSCallback(String funcName) {
		return wgsdk.getInstance().getJSCallback(funcName);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		wgsdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static boolean isDebug() {
		return wgsdk.getInstance().isDebug();
	}

	public static void setVersion(String version) {
		wgsdk.getInstance().setVersion(version);
	}
}
