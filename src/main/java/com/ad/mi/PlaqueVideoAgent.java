/*
 * Loads, shows and disposes of full-screen interstitial ads, keeping each loaded ad in
 * interstitialAds under its ADParam id. loadInterstitial sizes the request from the configured
 * screen orientation and stores the ad on success. showInterstitial then attaches a listener and
 * shows it after a short delay. Closing, a render failure, closeAd and destroyAd each remove the
 * entry and call onDestroy on the ad. The adShown flag is reset at each show and read at close, so
 * openSuccess is reported only for an ad that actually appeared.
 */
package com.ad.mi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.SparseArray;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class PlaqueVideoAgent {
    /**
     * Loaded ads awaiting display, keyed by ADParam id; an id has no entry before loading finishes
     * or after the ad is removed.
     */
    private SparseArray<MMFullScreenInterstitialAd> interstitialAds = new SparseArray<>();
    /**
     * Set by onAdShown, reset by every showInterstitial call.
     */
    private boolean adShown;

    public void destroyAd(ADParam param) {
        // Any exception is absorbed, including the NullPointerException raised when no ad is
        // stored for the id, so calling this twice or before loading does nothing.
        try {
            int id = param.getId();
            MMFullScreenInterstitialAd fullScreenInterstitialAd = interstitialAds.get(id);
            interstitialAds.remove(id);
            fullScreenInterstitialAd.onDestroy();
        } catch (Exception e) {

        }
    }

    public void showInterstitial(final ADParam param, final ADContainer adContainer) {
        LogUtil.i("ad-Mi", "MiPlaqueVideoAgent openFullIntersitial,id=" + param.getId());
        final MMFullScreenInterstitialAd fullScreenInterstitialAd = interstitialAds.get(param.getId());
        // A missing activity fails the open with "-14" before the stored ad is even considered.
        if (adContainer.getActivity() == null) {
            LogUtil.i("ad-Mi", "MiPlaqueVideoAgent activity is null");
            param.openFail("-14", "activity is null", "", "");
            return;
        }
        if (fullScreenInterstitialAd != null && adContainer.getActivity() != null) {
            // Cleared here so a close without a prior onAdShown reports only setStatusClosed, not
            // openSuccess.
            adShown = false;
            fullScreenInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtil.i("ad-Mi", "MiPlaqueVideoAgent FullIntersitial opened,id=" + param.getId());
                    adShown = true;
                    param.onADShow();
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtil.i("ad-Mi", "MiPlaqueVideoAgent FullIntersitial clicked");
                    param.onClicked();
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtil.i("ad-Mi", "MiPlaqueVideoAgent FullIntersitial play complete");
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtil.i("ad-Mi", "MiPlaqueVideoAgent FullIntersitial skipped");
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtil.i("ad-Mi", "MiPlaqueVideoAgent FullIntersitial closed");

                    // The close callback reports openSuccess only if the ad was shown; a plain
                    // close still marks the param closed and destroys the ad.
                    if (adShown) {
                        param.openSuccess();
                    }
                    param.setStatusClosed();
                    interstitialAds.remove(param.getId());
                    mmFullScreenInterstitialAd.onDestroy();
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int errorCode, String errorMsg) {
                    LogUtil.i("ad-Mi", "MiPlaqueVideoAgent onAdRenderFail errorCode=" + errorCode + ",errorMsg=" + errorMsg);
                    param.openFail("-20", "", errorCode + "", errorMsg);
                    // After a render failure the ad is removed and destroyed, so a retry needs a
                    // fresh loadInterstitial.
                    interstitialAds.remove(param.getId());
                    mmFullScreenInterstitialAd.onDestroy();
                }
            });
            // Showing waits 500 ms, and the activity is read again at that point rather than the
            // one checked above.
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fullScreenInterstitialAd.showAd(adContainer.getActivity());
                }
            }, 500L);
        } else {
            LogUtil.i("ad-Mi", "MiPlaqueVideoAgent MMFullScreenInterstitialAd is null");
            param.openFail("-18", "MMFullScreenInterstitialAd is null", "", "");
        }
    }

    /**
     * Reports availability unconditionally; the arguments are not examined.
     */
    public boolean isAvailable(String... args) {
        return true;
    }

    public void closeAd(ADParam param) {
        if (param != null) {
            // The param is marked closed even when no ad is stored for it, and the ADManager is
            // told to close the position either way.
            param.setStatusClosed();
            MMFullScreenInterstitialAd fullScreenInterstitialAd = interstitialAds.get(param.getId());
            if (fullScreenInterstitialAd != null) {
                interstitialAds.remove(param.getId());
                fullScreenInterstitialAd.onDestroy();
            }
            ADManager.getInstance().closeAD(param.getPositionName());
        }

    }

    public void loadInterstitial(final ADParam param) {
        LogUtil.i("ad-Mi", "MiPlaqueVideoAgent loadFullIntersitial,id=" + param.getId());
        Activity activity = CoreManager.getInstance().getActivity();
        if (activity == null) {
            LogUtil.e("ad-Mi", "MiPlaqueVideoAgent loadFullIntersitial Activity is null");
            param.setStatusLoadFail("-14", "Activity is null", "", "");
            return;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setInsertActivity(activity);

        // Any orientation value other than SCREEN_ORIENTATION_LANDSCAPE counts as portrait.
        // Landscape requests a horizontal 1920x1080 video, image and view size; otherwise a
        // vertical 1080x1920 size is requested.
        boolean isPortrait = ConfigVigame.getInstance().getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (!isPortrait) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }
        MMAdFullScreenInterstitial interstitialAd = new MMAdFullScreenInterstitial(CoreManager.getInstance().getApplication(), param.getCode());
        // onCreate is called on the loader before load, which is the order the SDK's lifecycle
        // methods expect here.
        interstitialAd.onCreate();
        interstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                LogUtil.e("ad-Mi", "MiPlaqueVideoAgent onFullScreenInterstitialAdLoadError errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                param.setStatusLoadFail("-20", "", error.errorCode + "", "externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                LogUtil.i("ad-Mi", "MiPlaqueVideoAgent FullIntersitial load success,id=" + param.getId());
                // The ad is stored before the load success is reported, so a show triggered by
                // that report can find it.
                interstitialAds.put(param.getId(), fullScreenInterstitialAd);
                param.onDataLoaded();
                param.setStatusLoadSuccess();
            }
        });
    }
}
