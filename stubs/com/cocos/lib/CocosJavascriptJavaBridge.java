// Stand-in for the Cocos engine's script bridge (com.cocos.lib): there is no script engine here, so the script
// that would reach the game is logged.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("CocosJavascriptJavaBridge", value);
    }
}
