/*
 * Lazily creates a shared instance whose only query returns the device model string from
 * Build.MODEL.
 */
package com.brilavan.core.kinetic.mdid;

import android.os.Build;

public class MdidManager {

    private static MdidManager instance;

    public static synchronized MdidManager getInstance() {
        if (instance == null) {
            instance = new MdidManager();
        }
        return instance;
    }

    // 设备型号
    public String getOther() {
        return Build.MODEL;
    }
}
