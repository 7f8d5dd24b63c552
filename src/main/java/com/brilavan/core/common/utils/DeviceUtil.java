/*
 * Returns the full screen size in pixels, taken from the default display's real size, so system
 * bars are included.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtil {

    // 屏幕真实尺寸（像素）
    public static Size getDisplaySize(Context context) {
        // When there is no window manager, falls back to the resources' display metrics instead of
        // the real display size.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            return new Size(point.x, point.y);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }
}
