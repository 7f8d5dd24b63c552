/*
 * Owns the concrete channel agents, MiApplicationAgent and MiAgent, which are created along with
 * the singleton, and forwards Application and Activity lifecycle calls to them. CoreApplication
 * drives attachBaseContext, onApplicationCreate and initPay, while CoreManager's lifecycle
 * callbacks drive onResume, onPause and onDestroy. It also reads manifest meta-data and shows a
 * default exit confirmation dialog.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.MiAgent;
import com.brilavan.pay.MiApplicationAgent;

/**
 * 支付框架：持有渠道代理，转发 Application / Activity 生命周期
 */
public class PayManagerImpl {

    private static final String TAG = "pay-manager";

    private static PayManagerImpl instance;

    /**
     * Set by attachBaseContext and again by onApplicationCreate. modifyMeta prefers it to
     * CoreManager's copy, which exists only after CoreManager.init, so meta-data can be read that
     * early.
     */
    private Application mApplication;
    /**
     * Both agents are fixed when the instance is built and never reassigned here, so getPayAgent
     * always returns this MiAgent.
     */
    private BasePayApplicationAgent mPayApplicationAgent = new MiApplicationAgent();
    private BasePayAgent mPayAgent = new MiAgent();
    private Runnable mDefaultExitCallback;

    public static PayManagerImpl getInstance() {
        if (instance == null) {
            instance = new PayManagerImpl();
        }
        return instance;
    }

    public void attachBaseContext(Application application, Context base) {
        mApplication = application;
        // Runs inside Application.attachBaseContext, before onCreate, so the base context is
        // passed on separately from the Application.
        mPayApplicationAgent.attachBaseContext(application, base);
    }

    public void onApplicationCreate(Application application) {
        mApplication = application;
        LogUtil.d(TAG, "onApplicationCreate");
        mPayApplicationAgent.onCreate(application);
    }

    public void initPay(Activity activity) {
        // Called with the first created Activity; the init result is only logged.
        boolean ret = mPayAgent.init(activity);
        LogUtil.d(TAG, "initPay result = " + ret);
    }

    public BasePayAgent getPayAgent() {
        return mPayAgent;
    }

    /**
     * 读取 Application 的 meta-data，去掉让数字保持字符串的 "wb_" 前缀，不存在时返回 null
     */
    public String modifyMeta(String key) {
        Context context = mApplication != null ? mApplication : CoreManager.getInstance().getApplication();
        if (context == null) {
            LogUtil.e(TAG, "modifyMeta " + key + ": no application");
            return null;
        }
        try {
            // Without GET_META_DATA the returned metaData would be null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(key);
            // String.valueOf turns numeric entries into text, and only a leading wb_ is removed:
            // wb_12345 gives 12345, while a value with wb_ in the middle is unchanged.
            return value == null ? null : String.valueOf(value).replaceFirst("^wb_", "");
        } catch (Exception e) {
            LogUtil.e(TAG, "modifyMeta " + key + " failed: " + e);
            return null;
        }
    }

    public void onResume(Activity activity) {
        mPayAgent.onResume(activity);
    }

    public void onPause(Activity activity) {
        mPayAgent.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        mPayAgent.onDestroy(activity);
    }

    public void setDefaultExitCallback(Runnable callback) {
        mDefaultExitCallback = callback;
    }

    /**
     * 默认退出确认框，确定时执行默认退出回调
     */
    public void openDefaultExit() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the first-created game Activity rather than the current one; if it is gone
                // or finishing, no dialog is shown.
                Activity activity = CoreManager.getInstance().getActivity();
                if (activity == null || activity.isFinishing()) {
                    LogUtil.e(TAG, "openDefaultExit: activity is null or finishing");
                    return;
                }
                LogUtil.d(TAG, "openDefaultExit");
                new AlertDialog.Builder(activity)
                        .setTitle("退出游戏")
                        .setMessage("确定退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LogUtil.d(TAG, "default exit confirmed");
                                // Without a registered default exit callback, confirming only
                                // closes the dialog.
                                if (mDefaultExitCallback != null) {
                                    mDefaultExitCallback.run();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog, and the game keeps running.
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }
}
