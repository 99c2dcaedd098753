/*
 * Hosts the Cocos2d-x game and passes each Android lifecycle event, permission result and back
 * press on to the SDK wrapper, after the engine's own handling in every case but the back press.
 * Only creation and resume also reach the Google Play wrapper.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.obvovan.wggoogleplay.WgGooglePlayWrapper;
import com.obvovan.wgsdk.WgSDKWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both wrappers receive the activity here, once the engine's own onCreate has set it up.
        WgSDKWrapper.onCreate(this);
        WgGooglePlayWrapper.onCreate(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WgSDKWrapper.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        WgSDKWrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WgSDKWrapper.onResume();
        WgGooglePlayWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WgSDKWrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WgSDKWrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WgSDKWrapper.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The wrapper hears of the back press before the default handling runs, since that
        // handling may finish the activity.
        WgSDKWrapper.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WgSDKWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
