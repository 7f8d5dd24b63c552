// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.mimonew.MiMoNewSdk
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    /** Code answered to onFailed when no app id is given. */
    public static final int ERROR_EMPTY_APP_ID = -1;

    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!TextUtils.isEmpty(appId)) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(ERROR_EMPTY_APP_ID);
                }
            }
        });
    }
}
