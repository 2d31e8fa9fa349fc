// Stand-in for the Cocos engine's activity (com.cocos.lib), which no registry serves: a plain Activity.
package com.cocos.lib;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike the Cocos engine's activity, which sets up the engine and its
 * render surface.
 */
public class CocosActivity extends Activity {
}
