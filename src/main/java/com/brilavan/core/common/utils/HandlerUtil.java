/*
 * Posts work to the main-thread GlobalHandler after the given delay in milliseconds.
 */
package com.brilavan.core.common.utils;

import com.brilavan.core.common.GlobalHandler;

public class HandlerUtil {

    // 延迟到主线程执行
    public static void postDelayed(Runnable runnable, long delayMillis) {
        GlobalHandler.getInstance().postDelayed(runnable, delayMillis);
    }
}
