/*
 * Snaps raw orientation readings to 0, 90, 180 or 270 and calls the listener only when the snapped
 * angle changes. init enables an OrientationEventListener, and mAngle suppresses repeats.
 */
package com.cocos.game;

import android.app.Activity;
import android.view.OrientationEventListener;

public class ScreenOrientationHelper {
    /// 上一次通知的角度，-1 表示还未通知
    private int mAngle = -1;

    public interface ScreenOrientationChangeListener {
        void onChange(int newOrientationAngle);
    }

    public void init(Activity activity, final ScreenOrientationChangeListener listener) {
        OrientationEventListener orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // 取最近的 0、90、180、270
                int angle = (orientation + 45) / 90 % 4 * 90;
                // For example, 80 gives 90, 275 gives 270, and 350 wraps to 0.
                if (angle != mAngle) {
                    mAngle = angle;
                    listener.onChange(angle);
                }
            }
        };
        orientationListener.enable();
    }
}
