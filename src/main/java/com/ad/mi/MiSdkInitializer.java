/*
 * Lazily creates one instance that starts the mediation SDK, records success in inited, and passes
 * one result per init call to the caller's callback on the UI thread. Repeat calls after success
 * call back at once. callbackCount makes only the first listener event of an attempt act. Both
 * success and failure call the same onSuccess method, so callers must check isInited to tell the
 * two apart. Debug and staging mode are turned on only when the package name equals the SDK demo
 * package.
 */
package com.ad.mi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.track.BaseAction;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MiSdkInitializer {

    private static MiSdkInitializer instance;

    private String logTag = "MiInit";
    private boolean inited = false;
    private int callbackCount;

    public static MiSdkInitializer getInstance() {
        if (instance == null) {
            instance = new MiSdkInitializer();
        }
        return instance;
    }

    String getAppName() {
        try {
            Context context = CoreManager.getInstance().getApplication();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty app name, which is passed to the SDK as it is.
            return "";
        }
    }

    public void init(final String appId, final InitCallback callback) {
        if (inited) {
            if (callback != null) {
                callback.onSuccess();
            }
            LogUtil.i("ad-Mi", logTag + " xiaomi sdk has inited");
            return;
        }
        // Reset for each new attempt, so the first listener event of that attempt is the one acted
        // on.
        callbackCount = 0;
        boolean isDebug = TextUtils.equals(CoreManager.getInstance().getApplication().getPackageName(), "com.xiaomi.ad.mimo_mediation.demo");
        String appName = getAppName();
        MIMOAdSdkConfig mConfig = new MIMOAdSdkConfig.Builder()
                .setDebug(isDebug)
                .setStaging(isDebug)
                .build();
        try {
            // Reads the "asv" value from a built tracking action only to log the SDK version; any
            // failure is ignored.
            String version = new BaseAction.Builder(CoreManager.getInstance().getApplication())
                    .action("PAGE_VIEW")
                    .tagId("")
                    .triggerId("")
                    .build().mContent.optString("asv");
            LogUtil.i("ad-Mi", logTag + " xiaomi sdk version="+version);
        }catch (Exception ex){

        }
        MiMoNewSdk.init(CoreManager.getInstance().getApplication(), appId, appName, mConfig, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                LogUtil.i("ad-Mi", logTag + " xiaomi sdk onSuccess");
                if (callbackCount == 0) {
                    callbackCount++;

                    // Set before the callback is posted, so the callback already sees isInited()
                    // as true.
                    inited = true;
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtil.i("ad-Mi", logTag + " xiaomi sdk onFailed code:" + code);
                if (callbackCount == 0) {
                    callbackCount++;
                    // inited stays false, yet the caller still gets onSuccess and must check
                    // isInited().
                    inited = false;
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }
        });
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * One method serves both outcomes; it is called on the UI thread through ThreadUtil.
     */
    interface InitCallback {
        void onSuccess();
    }
}
