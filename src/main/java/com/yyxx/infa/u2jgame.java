/*
 * Lets game code show a short Toast from any thread. The work is posted to the UI thread through
 * ThreadUtil, and the context is looked up when the Runnable runs rather than when toast is
 * called.
 */
package com.yyxx.infa;

import android.content.Context;
import android.widget.Toast;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.kinetic.api.CoreManager;

/**
 * Java 侧给游戏用的小工具
 */
public class u2jgame {

    private static final String TAG = "u2jgame";

    // A short Toast on the current activity (the application when there is none), on the UI thread
    public static void toast(final String msg) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = CoreManager.getInstance().getCurrentActivity();
                if (context == null) {
                    context = CoreManager.getInstance().getApplication();
                }
                // If neither an activity nor the application is available, the message is only
                // logged, not shown.
                if (context == null) {
                    LogUtil.e(TAG, "toast: no context, msg = " + msg);
                    return;
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
