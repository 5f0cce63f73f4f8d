package com.cocos.game;

import android.app.Activity;
import android.view.OrientationEventListener;

/**
 * Watches the device's rotation and reports it as 0, 90, 180 or 270 degrees.
 */
public class ScreenOrientationHelper {
    public interface ScreenOrientationChangeListener {
        void onChange(int orientation);
    }

    public void init(Activity activity, final ScreenOrientationChangeListener listener) {
        OrientationEventListener orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                // The angle rounded to the nearest quarter turn.
                listener.onChange((orientation + 45) / 90 % 4 * 90);
            }
        };
        orientationListener.enable();
    }
}
