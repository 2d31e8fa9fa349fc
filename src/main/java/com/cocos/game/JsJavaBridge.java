/*
 * Carries name|params strings between the game script and the platform layer. Script calls are
 * split and run on the UI thread through PlatformSDK, and pushes are wrapped in a
 * window.pushPlatformFunc call for the engine bridge to evaluate.
 */
package com.cocos.game;

import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JsJavaBridge {
    private static String TAG = "JsJavaBridge";

    /// 游戏脚本调用: name|params
    public static void callPlatformFunc(final String msg) {
        // Only the first bar splits, so "copyClipboard|a|b" copies "a|b". Without a bar the whole
        // message is the name and params is empty, so "restart" and "restart|" act alike.
        int bar = msg.indexOf('|');
        final String name = bar < 0 ? msg : msg.substring(0, bar);
        final String params = bar < 0 ? "" : msg.substring(bar + 1);
        // Read when the call arrives, while the work itself goes through runOnUiThread, so this
        // method can return before PlatformSDK has acted.
        final AppActivity activity = AppActivity.instance;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (name) {
                        case "initClient": PlatformSDK.initClient(activity); break;
                        case "loginSDK": PlatformSDK.loginSDK(activity); break;
                        case "switchAuccount": PlatformSDK.switchAuccount(activity); break;
                        case "logoutSDK": PlatformSDK.logoutSDK(activity); break;
                        // Only commitUserInfo and pay parse params as JSON; a JSONException from
                        // either is logged with the whole message and the call is dropped.
                        case "commitUserInfo": PlatformSDK.commitUserInfo(activity, new JSONObject(params)); break;
                        case "pay": PlatformSDK.pay(activity, new JSONObject(params)); break;
                        case "copyClipboard": PlatformSDK.copyClipboard(activity, params); break;
                        case "restart": PlatformSDK.restart(); break;
                        case "showExit": PlatformSDK.showExit(activity, true); break;
                        case "doExit": PlatformSDK.doExit(activity, false); break;
                        default: Log.e(TAG, "unknown call: " + msg);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "params are not JSON: " + msg, e);
                }
            }
        });
    }

    /// 推送给游戏脚本: name|json
    public static void pushPlatformFunc(final String msg) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // quote turns the message into a script string literal, so quotes inside it are
                // escaped: battery|{"level":50} is sent as "battery|{\"level\":50}".
                CocosJavascriptJavaBridge.evalString("window.pushPlatformFunc(" + JSONObject.quote(msg) + ")");
            }
        });
    }
}
