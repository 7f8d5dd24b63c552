/*
 * Returns an activity's display width or height in pixels from its resources' display metrics, or
 * 0 when the activity is null.
 */
package com.brilavan.pay;

import android.app.Activity;

public class UiHelper {

    /**
     * 获得Activity宽度
     *
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        // A 0 width here puts LodingDrawable's text left edge at -textWidth/2 - 50.
        if (activity == null) {
            return 0;
        }
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获得Activity高度
     *
     * @param activity
     * @return
     */
    public static int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
