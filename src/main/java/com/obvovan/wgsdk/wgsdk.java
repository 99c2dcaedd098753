/*
 * Bridges a Cocos2d-x game's script layer to Android services. Analytics events, missions,
 * accounts and purchases go to TalkingData, errors go to Bugly, and rewarded video ads are picked
 * from a priority list and shown through RewardedVideo. A single shared instance holds the
 * activity passed to onCreate, which must run first because most methods read mainActive. onCreate
 * also starts one background thread per configured ping URL, and each thread reports its timing as
 * an analytics event. Script callbacks registered through init are evaluated on the GL thread when
 * an ad finishes, with adPlaying and rewarded tracking the ad between show and close.
 */
package com.obvovan.wgsdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.a_2;

import ads.RewardedVideo;

import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class wgsdk {

    public final String TAG = "WGSDK";

    protected Cocos2dxActivity mainActive = null;
    private TDGAAccount account;

    private String imei = "";

    private JSONObject adConfig = new JSONObject();
    private JSONArray adPriority = new JSONArray();
    /**
     * True from playVideoAd until onVideoClose; while it is set, wrapAdResult holds back the
     * script callback.
     */
    private boolean adPlaying;
    /**
     * Set by onVideoCompleted and kept until a callback is actually sent, so a completion reported
     * during playback still counts as rewarded at close.
     */
    private boolean rewarded;

    private static wgsdk mInstance;

    /**
     * Maps each callback role to a script function name and is set by init. It is null before
     * init, so callback lookups fail until then and the failures are caught.
     */
    private JSONObject callbacks;

    /**
     * Returns the body of a 200 response, read in 128-byte chunks and decoded with the default
     * charset. Any other status or any I/O error is printed and yields null, and the finally block
     * closes the streams and disconnects in every case.
     */
    protected static String doGet(String url) {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        ByteArrayOutputStream bos = null;

        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {  //如果状态码为200 ,就是正常返回
                inputStream = connection.getInputStream();
                bos = new ByteArrayOutputStream();

                byte[] temp = new byte[128];
                int len;

                while ((len = inputStream.read(temp)) != -1) {
                    bos.write(temp, 0, len);
                }
                bos.flush();
                return bos.toString();
            } else {
                // Thrown only so that the catch below turns it into the null return.
                throw new RuntimeException(" responseCode is not 200 ... ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    /**
     * Leaves imei as "" when READ_PHONE_STATE is not granted or the lookup throws.
     */
    private void getIMEIBelowSDK23() {
        try {
            if (a_2.a(mainActive, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) mainActive.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same lookup as the pre-M path, but through the runtime permission check that exists from API
     * 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getIMEIOverSDK23() {
        try {
            if (mainActive.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) mainActive.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Created lazily on the first call and reused afterward, so every caller shares the same
     * activity, callbacks and ad state.
     */
    public static wgsdk getInstance() {
        if (mInstance == null) {
            mInstance = new wgsdk();
        }
        return mInstance;
    }

    private void tryGetIMEI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getIMEIOverSDK23();
        } else {
            getIMEIBelowSDK23();
        }
    }

    /**
     * Builds and evaluates a script call on the GL thread. For example, with onVideoCompleted
     * mapped to "game.onAd", result "netA" and rewarded true, it evaluates
     * game.onAd("netA",true);. Returning early while adPlaying is set skips both the call and the
     * reset of rewarded.
     */
    private void wrapAdResult(String result) {
        if (adPlaying){
            return;
        }
        try {
            final String evalString = callbacks.getString("onVideoCompleted") + "(\"" + result + "\"," + rewarded + ");";
            Log.d(TAG, "广告回调 " + evalString);

            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(evalString);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "广告回调失败" + e.getMessage());
        }
        // Cleared after each delivered result so the next ad starts unrewarded.
        rewarded = false;
    }

    protected void failLevel(String args) {
        TDGAMission.onFailed(args, "");
    }

    protected void finishLevel(String args) {
        TDGAMission.onCompleted(args);
    }

    /**
     * Prefers the advertising identifier. If that cannot be fetched or comes back empty, it falls
     * back to imei, which is "" when onCreate could not read it.
     */
    protected String getIdentifier() {
        String adIdentify = "";

        com.google.android.gms.ads.c.a_2.a_3 adInfoObj = null;

        try {
            adInfoObj = com.google.android.gms.ads.c.a_2.a(mainActive);
        } catch (java.io.IOException e) {
            Log.d(TAG, "获取设备广告标识失败" + e.getMessage());
        } catch (com.google.android.gms.common.h e) {
            Log.d(TAG, "获取设备广告标识失败" + e.getMessage());
        } catch (com.google.android.gms.common.g e) {
            Log.d(TAG, "获取设备广告标识失败" + e.getMessage());
        }

        try {
            // The identifier is used only when this check on the result is false.
            if (adInfoObj != null && !adInfoObj.b()) {
                adIdentify = adInfoObj.a();
            }
        } catch (Exception e) {
            Log.d(TAG, "获取设备广告标识失败" + e.getMessage());
        }

        if (adIdentify.isEmpty()) {
            //未获得adId
            Log.d(TAG, "获取设备IMEI");
            adIdentify = imei;
        }

        Log.d(TAG, "设备唯一标识为： " + adIdentify);

        return adIdentify;
    }

    /**
     * Returns "" for an unknown key or before init has run.
     */
    protected String getJSCallback(String key) {
        String result = "";
        try {
            result = callbacks.getString(key);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Replaces all callbacks at once; malformed JSON leaves the previous set in place.
     */
    protected void init(String opt) {
        try {
            callbacks = new JSONObject(opt);
            Log.d(TAG, "注册回调为： " + callbacks.toString(4));
        } catch (Exception e) {
            Log.e(TAG, "初始化失败" + e.getMessage());
        }
    }

    /**
     * The keys of this object are the network names that readyAdNetwork looks up. Bad JSON keeps
     * the old config.
     */
    protected void initAds(String options) {
        try {
            adConfig = new JSONObject(options);
            Log.d(TAG, "广告配置为： " + adConfig.toString());
        } catch (Exception e) {
            Log.e(TAG, "广告初始化失败" + e.getMessage());
        }
    }

    protected boolean isAdReady() {
        return !readyAdNetwork().isEmpty();
    }

    /**
     * The first network of adPriority that has settings in adConfig, or "" when none has.
     */
    private String readyAdNetwork() {
        for (int i = 0; i < adPriority.length(); i++) {
            String network = adPriority.optString(i);
            if (adConfig.has(network)) {
                return network;
            }
        }
        return "";
    }

    /**
     * Falls back to false when the manifest has no metadata or the lookup fails.
     */
    protected Boolean isDebug() {
        Boolean isDebug;
        try {
            ApplicationInfo applicationInfo = mainActive.getPackageManager().getApplicationInfo(mainActive.getPackageName(), PackageManager.GET_META_DATA);
            isDebug = applicationInfo.metaData.getBoolean("debug_mode");
        } catch (Exception e) {
            isDebug = false;
        }

        return isDebug;
    }

    /**
     * ext is expected to be a JSON object, and the whole object is sent as one "param" string. An
     * empty or unparsable ext sends the event with an empty map.
     */
    protected void logEvent(String eventName, String ext) {
        Log.d(TAG, "记录事件 " + eventName + " ==> " + ext);

        JSONObject extJSON = null;
        if (!ext.isEmpty()) {
            try {
                extJSON = new JSONObject(ext);
            } catch (Exception e) {

            }

            String country;

            try {
                // get throws when collect_info is absent, so country is added only when that key
                // exists.
                if (extJSON != null && extJSON.get("collect_info") != null) {
                    country = mainActive.getResources().getConfiguration().locale.getCountry();
                    extJSON.put("country", country);
                }

            } catch (JSONException e) {

            }
        }

        Map<String, String> map = new HashMap<>();
        if (extJSON != null) {
            map.put("param", extJSON.toString());
        }

        TalkingDataGA.onEvent(eventName, map);

    }

    /**
     * Missing fields default to "" or 0.0. A charge request and its success are reported back to
     * back for the same order id, and the raw ext is then logged as a wg_purchase event. A parse
     * failure skips all of this reporting.
     */
    protected void logPayment(String ext) {
        Log.d(TAG, "记录充值： " + ext);
        try {
            JSONObject extJSON = new JSONObject(ext);

            String itemId = extJSON.has("productName") ? extJSON.getString("productName") : "";
            double price = extJSON.has("price") ? extJSON.getDouble("price") : 0.0;
            String currencyType = extJSON.has("currency") ? extJSON.getString("currency") : "";
            String orderId = extJSON.has("transactionId") ? extJSON.getString("transactionId") : "";

            Map<String, String> map = new HashMap<>();
            String channel = "";
            if (extJSON.has("channelName")) {
                channel = extJSON.getString("channelName");
                map.put("channelName", channel);
            }
                int orderType = 1;

            TDGAVirtualCurrency.onChargeRequest(orderId, itemId, price, currencyType, orderType, channel);
            TDGAVirtualCurrency.onChargeSuccess(orderId);

            logEvent("wg_purchase", ext);

        } catch (Exception e) {
            Log.e(TAG, "记录支付失败" + e.getMessage());
        }

    }

    protected void onBackPressed() {
    }

    /**
     * mainActive is set first because everything below uses it. If any manifest entry is missing,
     * the exception stops analytics, crash and ping setup at that point, but tryGetIMEI still runs
     * afterward.
     */
    protected void onCreate(Cocos2dxActivity act) {
        Log.d(TAG, "微游SDK启动");

        this.mainActive = act;
        this.mainActive.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            ApplicationInfo applicationInfo = this.mainActive.getPackageManager().getApplicationInfo(this.mainActive.getPackageName(), PackageManager.GET_META_DATA);

            // 初始化 talkingdata, 设置渠道
            String tdAppId = (String) applicationInfo.metaData.get("talking_data_app_id");
            String tdChannel = (String) applicationInfo.metaData.get("talking_data_channel");
            TalkingDataGA.init(this.mainActive, tdAppId, tdChannel);
            Log.d(TAG, "talking_data_channel: " + tdChannel);

            // 初始化 Bugly 汇报
            String buglyAppId = (String) applicationInfo.metaData.get("BUGLY_APPID");
            boolean isDebug = applicationInfo.metaData.getBoolean("debug_mode");
            CrashReport.initCrashReport(this.mainActive.getApplicationContext(), buglyAppId, isDebug);

            // 初始化测试网络
            String pingListStr = (String) applicationInfo.metaData.get("PING_URLS");
            // Splits on commas and any whitespace around them, so "a.com/p , b.com/q" yields two
            // URLs.
            final List<String> pingList = Arrays.asList(pingListStr.split("\\s*,\\s*"));
            // Shared by all the threads, so each rtt is measured from this moment rather than from
            // the start of that thread's own request.
            final long startTime = new Date().getTime();
            for (int i = 0; i < pingList.size(); i++) {
                final String url = pingList.get(i);

                Thread th = new Thread() {
                    public void run() {
                        try {
                            String result = doGet(url);
                            JSONObject resultObject = new JSONObject(result);

                            long endTime = new Date().getTime();
                            long rtt = endTime - startTime;

                            String country = mainActive.getResources().getConfiguration().locale.getCountry();

                            resultObject.put("url", url);
                            resultObject.put("startTime", Long.toString(startTime));
                            resultObject.put("endTime", Long.toString(endTime));
                            resultObject.put("rtt", Long.toString(rtt));
                            resultObject.put("country", country);

                            Log.d(TAG, "Ping result: " + resultObject.toString());

                            URL urlObj = new URL(url);
                            String host = urlObj.getHost();

                            SharedPreferences sp = mainActive.getSharedPreferences("wgsdk", Context.MODE_PRIVATE);

                            // Per-host flag in the "wgsdk" preferences. The first successful ping
                            // of a host is logged as wg_init, and later ones as wg_net_stat.
                            boolean pinged = sp.getBoolean(host, false);

                            if (!pinged) {
                                logEvent("wg_init", resultObject.toString());

                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean(host, true);
                                editor.commit();
                            } else {
                                logEvent("wg_net_stat", resultObject.toString());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                th.start();
            }

        } catch (Exception e) {

        }

        tryGetIMEI();
    }

    protected void onDestroy() {

    }

    protected void onPause() {

    }

    protected void onRequestPermissionsResult(int req_code, String[] perms, int[] res) {
    }

    protected void onRestart() {

    }

    protected void onResume() {

    }

    protected void onStart() {

    }

    protected void onStop() {

    }

    /**
     * Ignored unless an ad is playing. Clearing adPlaying first lets wrapAdResult deliver the
     * result along with any rewarded flag set during playback.
     */
    public void onVideoClose(String trackId) {
        if (!adPlaying) {
            return;
        }

        adPlaying = false;

        wrapAdResult(trackId);
    }

    /**
     * If the ad is still playing, wrapAdResult only records the reward, and the callback fires
     * later from onVideoClose.
     */
    public void onVideoCompleted(String trackId) {
        rewarded = true;

        wrapAdResult(trackId);
    }


    /**
     * Returns the chosen network name, or "" without showing anything when none is configured.
     * Example: with priority ["a","b"] and a config holding only "b", it shows "b".
     */
    protected String playVideoAd() {
        String trackId = readyAdNetwork();
        if (trackId.isEmpty()) {
            Log.d(TAG, "没有可播放的广告");
            return trackId;
        }
        Log.d(TAG, "播放广告 " + trackId);
        adPlaying = true;
        RewardedVideo.show(trackId, new RewardedVideo.Listener() {
            @Override
            public void onCompleted(String network) {
                onVideoCompleted(network);
            }

            @Override
            public void onClosed(String network) {
                onVideoClose(network);
            }
        });
        return trackId;
    }


    /**
     * Only ext is wrapped in the exception that is posted as a caught exception.
     */
    protected void reportError(String error, String ext) {
        Log.d(TAG, "汇报错误 " + ext);
        CrashReport.postCatchedException(new WgSDKException(ext));
    }

    /**
     * Invalid JSON keeps the previous priority list.
     */
    protected void setAdPriority(String priorityStr) {
        try {
            adPriority = new JSONArray(priorityStr);
            Log.d(TAG, "广告优先级为： " + adPriority.toString());
        } catch (Exception e) {
            Log.e(TAG, "设置广告优先级失败" + e.getMessage());
        }
    }

    protected void setUserID(String userName) {
        Log.d(TAG, "设置用户ID " + userName);

        this.account = TDGAAccount.setAccount(userName);
    }

    /**
     * Takes effect only after setUserID has created an account.
     */
    protected void setUserLevel(int levelNum) {
        Log.d(TAG, "设置用户等级 " + levelNum);
        // set a user level for the account  
        if (account != null) {
            this.account.setLevel(levelNum);
        }
    }

    protected void setUserPropertyString(String key, String value) {
        Log.d(TAG, "设置用户属性 " + key + " ==> " + value);
    }

    protected void setVersion(String gameVersion) {

    }

    protected void startLevel(String stage) {
        TDGAMission.onBegin(stage);
    }

    protected void wgLog(String content) {
        Log.d(TAG, content);
    }

    /**
     * A non-static inner class, so each instance is tied to the wgsdk instance that created it.
     */
    class WgSDKException extends Exception {
        public WgSDKException() {
        }

        public WgSDKException(String message) {
            super(message);
        }
    }
}
