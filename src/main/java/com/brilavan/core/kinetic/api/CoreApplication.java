/*
 * Sets the startup order for the app. The pay layer sees attachBaseContext and onCreate,
 * CoreManager is initialized in onCreate before anything reads settings, and the first Activity
 * created triggers one-time setup of ads, payment, remote values, networking and event helpers.
 */
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brilavan.ad.common.ADManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.kafka.util.EventBlack;
import com.brilavan.kafka.util.NetTimeUtils;
import com.brilavan.pay.manager.PayManagerImpl;

import celb.work.FakeManager;
import gamelib.util.SelfCtrUtil;

// 应用入口：启动核心，在游戏的第一个 Activity 创建时启动广告、支付和统计
public class CoreApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PayManagerImpl.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // CoreManager registers its own lifecycle callbacks inside init, ahead of the listener
        // below, so its settings are loaded and getActivity already holds the first Activity by
        // the time that listener runs.
        CoreManager.getInstance().init(this);
        PayManagerImpl.getInstance().onApplicationCreate(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private boolean started = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The started flag lets this block run for the first created Activity only; later
                // Activities, recreated ones included, skip it.
                if (started) {
                    return;
                }
                started = true;
                ADManager.getInstance().init(activity);
                PayManagerImpl.getInstance().initPay(activity);
                SelfCtrUtil.loadRemoteValues(activity);
                // appid and channel come from the settings loaded by CoreManager.init and are
                // empty strings when app_config.json could not be read.
                FakeManager.initNetMgr(Utils.get_appid(), Utils.getChannel(), activity);
                EventBlack.getInstance().init();
                NetTimeUtils.getInstance().init();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
