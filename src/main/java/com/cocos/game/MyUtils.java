/*
 * Reads device facts from the activity in AppActivity.instance and reports them to the game script
 * as name|json pushes through JsJavaBridge. Battery and network states are pushed as soon as they
 * are read. The screen angle is stored in _orientation on every change but pushed only once
 * PlatformSDK.isInitClient is set, with statusBarOrientationChange pairing it with the current
 * notch height.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.view.DisplayCutout;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUtils {
    /// 最近一次记录的屏幕角度
    public static int _orientation = Configuration.ORIENTATION_UNDEFINED;

    public static String getCPUABI() {
        // Index 0 is the device's most preferred ABI.
        return Build.SUPPORTED_ABIS[0];
    }

    public static int getNotchHeight() {
        DisplayCutout cutout = AppActivity.instance.getWindowManager().getDefaultDisplay().getCutout();
        if (cutout == null) {
            return 0;
        }
        // Takes the largest of the top, left and right safe insets, so the value follows the notch
        // after rotation; top 0, left 80 and right 0 give 80, and the bottom inset is ignored.
        return Math.max(cutout.getSafeInsetTop(), Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    public static void refreshbatterystate() {
        // A null receiver only fetches the last sticky battery broadcast; if there is none,
        // nothing is pushed.
        Intent battery = AppActivity.instance.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        JSONObject info = new JSONObject();
        try {
            // Integer percentage: level 5 on scale 10 gives 50.
            info.put("level", level * 100 / scale);
            // A full battery also counts as charging.
            info.put("charging", status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsJavaBridge.pushPlatformFunc("battery|" + info.toString());
    }

    public static void refreshNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) AppActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        String type = "none";
        if (network != null && network.isConnected()) {
            // Any connected type other than Wi-Fi is reported as mobile.
            type = network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        JSONObject info = new JSONObject();
        try {
            info.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsJavaBridge.pushPlatformFunc("network|" + info.toString());
    }

    public static void statusBarOrientation(int angle) {
        _orientation = angle;
        // 客户端信息推送之后才通知游戏，之前的角度由 initClient 推送
        if (PlatformSDK.isInitClient) {
            JsJavaBridge.pushPlatformFunc("rotation|" + statusBarOrientationChange());
        }
    }

    public static String statusBarOrientationChange() {
        JSONObject info = new JSONObject();
        try {
            info.put("angle", _orientation);
            info.put("notchHeight", getNotchHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
