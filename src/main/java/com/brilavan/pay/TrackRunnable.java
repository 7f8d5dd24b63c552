/*
 * Polls, once per run call, the top activities of up to 20 running tasks through a context created
 * for the Mi SDK service package. When the real-name verification activity is on top, it sends one
 * app_realname_pop event to TJManager. Polling stops by cancelling the Future passed through
 * setFuture, either after that event or after 300 runs. If the package cannot be found, the
 * context stays null and each run only counts.
 */
package com.brilavan.pay;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.tj.TJManager;

import java.util.List;
import java.util.concurrent.Future;

/**
 * 监控小米app中的Activity，若监测到栈顶Activity为实名认证界面时，
 * 上报实名认证弹出事件并停止监控
 */
public class TrackRunnable implements Runnable {

    private String TAG = "pay-mi";
    private Context mMiContext;
    private Resources mResources;
    /**
     * 实名认证的Activity
     */
    private final String VALUE_ACTIVITY_VERIFY = "com.xiaomi.gamecenter."
            + "sdk.ui.actlayout.ViewLoginVerify";//实名认证
    private final String VALUE_ACTIVITY_LOGIN = "com.xiaomi.gamecenter."
            + "sdk.ui.account.AccountLoginActivity";//登录

    private final int MAX_TASK_SIZE = 20;//获取的Task最大数量

    private boolean isTrackRealname;//是否跟踪过实名认证活动

    /**
     * 监控到栈顶活动
     */
    private String mCurrentActName;

    /**
     * 小米的包名
     */
    private String mMiPackage = "com.xiaomi.gamecenter.sdk.service";

    /**
     * 监控的最大次数
     */
    private final int MAX_LOOPER_TIMES = 300;

    /**
     * 当前循环次数
     */
    private int mCurrentTimes;

    private Future mFuture;

    public TrackRunnable() {
        preloadMiContext();
    }

    /**
     * 预加载小米渠道的宿主进程的上下文
     */
    private void preloadMiContext() {
        try {
            // A missing package throws NameNotFoundException, which is logged and leaves
            // mMiContext and mResources null, so processTopActivity returns at once on every run.
            mMiContext = CoreManager.getInstance().getContext().createPackageContext(mMiPackage,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            if (mMiContext != null) {
                mResources = mMiContext.getResources();
                LogUtil.d(TAG, "track path = " + mMiContext.getPackageCodePath());
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d(TAG, "track e = " + e.getMessage());
        }
    }

    @Override
    public void run() {
        //step1、监测Activity
        LogUtil.d(TAG, "track looper mCurrentTimes = " + mCurrentTimes);
        processTopActivity();

        //step2、定时监控次数累计
        mCurrentTimes++;
        // The count rises after the check, so the 300th run still checks once before cancelling.
        if (mCurrentTimes >= MAX_LOOPER_TIMES) {
            // Passing false turns softCancel off, so the Future is cancelled with interruption.
            cancel(false);
        }
    }

    /**
     * 从米渠道的进程中寻求Task顶部Activity
     */
    private void processTopActivity() {
        if (mMiContext == null) return;

        ActivityManager activityManager = (ActivityManager) mMiContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return;

        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(MAX_TASK_SIZE);
        if (runningTasks == null || runningTasks.size() == 0) {
            return;
        }
        LogUtil.d(TAG, "track runningTasks size = " + runningTasks.size());
        for (ActivityManager.RunningTaskInfo info : runningTasks) {
            if (info == null || info.topActivity == null) continue;
            LogUtil.d(TAG, "top name = " + info.topActivity.getClassName());
            //监控实名认证
            mCurrentActName = info.topActivity.getClassName();
            if (VALUE_ACTIVITY_VERIFY.equals(mCurrentActName)) {
                // The flag limits the event to one per instance, even if several tasks show the
                // activity in one pass or later runs keep coming.
                if (isTrackRealname) continue;
                isTrackRealname = true;
                LogUtil.d(TAG, "-track app_realname_pop");
                TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_realname_pop");
                // The loop goes on after cancelling, so mCurrentActName ends as the last task's
                // top activity name.
                cancel(false);
            }
        }
    }

    public void setFuture(Future future) {
        mFuture = future;
    }

    /**
     * @param softCancel true时不中断正在执行的任务，false时中断
     */
    public void cancel(boolean softCancel) {
        LogUtil.d(TAG, "track cancel");
        // With no Future set, cancel only logs and the polling continues.
        if (mFuture != null) {
            if (softCancel) {
                mFuture.cancel(false);
            } else {
                mFuture.cancel(true);
            }
        }
    }

}
