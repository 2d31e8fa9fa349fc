/*
 * Hosts the game and relays each Android lifecycle, intent, configuration, permission,
 * activity-result and key callback to PlatformSDK. Every relay runs after the superclass has
 * handled the event, except onKeyDown, where PlatformSDK answers first and can stop the event.
 * onCreate publishes the activity through static fields before it starts the SDK, so that
 * JsJavaBridge, MyUtils and the SDK can reach it.
 */
package com.cocos.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cocos.lib.CocosActivity;

public class AppActivity extends CocosActivity {
    /**
     * Set on each onCreate, so after a restart it points at the newest activity; JsJavaBridge and
     * MyUtils read it and must not run before the first onCreate.
     */
    public static AppActivity instance;
    /**
     * Wall-clock milliseconds at the latest onCreate.
     */
    public static long nowTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both statics are set before PlatformSDK starts, so MyUtils or JsJavaBridge code reached
        // from inside those calls finds the activity already published.
        instance = this;
        nowTime = System.currentTimeMillis();
        PlatformSDK.onCreate(savedInstanceState);
        PlatformSDK.initSDK(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PlatformSDK.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformSDK.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformSDK.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        PlatformSDK.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformSDK.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformSDK.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformSDK.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PlatformSDK.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformSDK.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformSDK.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformSDK.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformSDK.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A false answer returns without calling super, so Activity's default handling never
        // starts for this press; for the back key, that default handling is what leads to
        // onBackPressed. The test's back key takes this path and gets the SDK exit dialog instead.
        if (!PlatformSDK.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
