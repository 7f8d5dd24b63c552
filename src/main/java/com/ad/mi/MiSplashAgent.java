/*
 * Shows splash ads through one shared instance. show takes the activity from the given container
 * and adds a fresh FrameLayout to it; showDefault takes the core activity, puts a default splash
 * view in the layout and adds it to SDKManager's "splash" layout. Each call overwrites adParam,
 * adCode and splashLayout, so only one splash is tracked at a time. SDK callbacks report show,
 * click and finish to the param, or through ADParam.splashTrack when the param is null, and each
 * ending path calls closeSplash to close the position and remove the layout.
 */
package com.ad.mi;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class MiSplashAgent {
    private String adCode;
    private String logTag = "MiSplash";
    private static MiSplashAgent instance;
    private FrameLayout splashLayout;
    private View splashView;
    private ADParam adParam;

    public static MiSplashAgent getInstance() {
        // Created on first call and reused afterwards.
        if (instance == null) {
            instance = new MiSplashAgent();
        }
        return instance;
    }

    /**
     * Does nothing; the splash is loaded only when show or showDefault is called.
     */
    public void preload(ADParam param) {

    }

    public void show(ADParam adParam, ADContainer adContainer) {
        this.adParam = adParam;
        loadSplash(adParam.getCode(), adContainer);
    }

    public void showDefault(ADParam adParam) {
        this.adParam = adParam;
        loadSplash(adParam.getCode(), null);
    }

    private void loadSplash(String adCode, ADContainer adContainer) {
        Activity activity;
        if (adContainer != null) {
            activity = adContainer.getActivity();
        } else {
            activity = CoreManager.getInstance().getActivity();
        }

        // Without an activity the failure is reported as -14, or tracked as LOADFAIL when no param
        // is set, and any current layout is removed.
        if (activity == null) {
            if (adParam != null) {
                adParam.openFail("-14", "activity is null", "", "");
            } else {
                ADParam.splashTrack("Mi", ADParam.EVENTStatus.LOADFAIL, this.adCode);
            }
            closeSplash();
            return;
        }

        // Kept for the splashTrack calls made later from the SDK callbacks.
        this.adCode = adCode;

        LogUtil.e("ad-Mi", logTag + " CODE:" + this.adCode);
        MMAdSplash mAdSplash = new MMAdSplash(activity, adCode);

        //开屏参数
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.imageHeight = 1920;
        mAdConfig.imageWidth = 1080;
        //是否支持DeepLink
        mAdConfig.supportDeeplink = true;
        //开屏超时时长
        mAdConfig.splashAdTimeOut = 6000;
        //跳转Activity用于拉取落地页
        mAdConfig.setSplashActivity(activity);

        // A new layout for each load; closeSplash removes whichever layout is current.
        splashLayout = new FrameLayout(activity);
        try {
            if (adContainer != null) {
                adContainer.addADView(splashLayout, "splash");
            } else {
                // The default splash view is built for the current activity and fills the layout,
                // which then fills the SDK's "splash" layout.
                splashView = ConfigVigame.getInstance().createSplashView(CoreManager.getInstance().getCurrentActivity(), false);
                if (splashView != null) {
                    splashLayout.addView(splashView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                SDKManager.getInstance().getLayout("splash").addView(splashLayout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // If any step above throws, the error is printed and load still runs with no container
            // or slogan colour set.
            mAdConfig.setSplashContainer(splashLayout);
            mAdConfig.sloganColor = Color.WHITE;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtil.i("ad-Mi", logTag + " Splash load");
        mAdSplash.load(mAdConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onError(MMAdError mmAdError) {
                LogUtil.i("ad-Mi", logTag + " Splash error,errorCode=" + mmAdError.errorCode
                        + ",externalErrorCode" + mmAdError.externalErrorCode + ",errorMsg=" + mmAdError.errorMessage
                );
                if (adParam != null) {
                    // Load or display errors report -20 with the SDK error code and external code
                    // plus message.
                    adParam.openFail("-20", "", String.valueOf(mmAdError.errorCode),
                            "externalErrorCode=" + mmAdError.externalErrorCode + ",errorMsg=" + mmAdError.errorMessage
                    );
                } else {
                    ADParam.splashTrack("Mi", ADParam.EVENTStatus.LOADFAIL, MiSplashAgent.this.adCode);
                }
                closeSplash();
            }

            @Override
            public void onAdDismissed() {
                LogUtil.i("ad-Mi", logTag + " Splash onAdDismissed");
                if (adParam != null) {
                    // Dismiss and skip both count as a successful open.
                    adParam.openSuccess();
                }
                closeSplash();
            }

            @Override
            public void onAdSkip() {
                LogUtil.i("ad-Mi", logTag + " Splash skip");
                if (adParam != null) {
                    adParam.openSuccess();
                }
                closeSplash();
            }

            @Override
            public void onAdShow() {
                LogUtil.i("ad-Mi", logTag + " Splash showed");
                // With no param the show and click events are still counted through splashTrack
                // with the stored ad code.
                if (adParam != null) {
                    adParam.onADShow();
                } else {
                    ADParam.splashTrack("Mi", ADParam.EVENTStatus.SHOW, MiSplashAgent.this.adCode);
                }
            }

            @Override
            public void onAdClicked() {
                LogUtil.i("ad-Mi", logTag + " Splash clicked");
                if (adParam != null) {
                    adParam.onClicked();
                } else {
                    ADParam.splashTrack("Mi", ADParam.EVENTStatus.CLICKED, MiSplashAgent.this.adCode);
                }
            }
        });
    }

    private void closeSplash() {
        // With a param, the position is closed before the param is marked closed; without one, a
        // CLOSE event is tracked under the stored ad code.
        if (adParam != null) {
            ADManager.getInstance().closeAD(adParam.getPositionName());
            adParam.setStatusClosed();
        } else {
            ADParam.splashTrack("Mi", ADParam.EVENTStatus.CLOSE, adCode);
        }

        UIConmentUtil.removeView(splashLayout);
    }
}
