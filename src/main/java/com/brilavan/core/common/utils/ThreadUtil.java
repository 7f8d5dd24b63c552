/*
 * On the main thread the task runs before runOnUiThread returns; from any other thread it is only
 * queued on GlobalHandler.
 */
package com.brilavan.core.common.utils;

import android.os.Looper;

import com.brilavan.core.common.GlobalHandler;

public class ThreadUtil {

    // 已在主线程则立即执行，否则投递到主线程
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            GlobalHandler.getInstance().post(runnable);
        }
    }
}
