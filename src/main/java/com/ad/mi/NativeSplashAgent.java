/*
 * Loads single native feed ads for splash placements and wires their clicks, impressions and
 * errors back to the ad framework. loadSplash starts a load whose SplashLoadListener (and, for
 * pictures, ImageLoadListener) puts the finished NativeAdData in adCache and calls
 * bindRegisterListener. When the host later calls registerAd on the data, the SDK view
 * registration happens. Entries leave adCache when the ad is shown, when it errors, or through
 * removeAd.
 */
package com.ad.mi;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.List;

public class NativeSplashAgent {
    /**
     * Returns one shared agent, created on first call; the splash listeners reach adCache through
     * this instance.
     */
    public static NativeSplashAgent getInstance() {
        if (instance == null) {
            instance = new NativeSplashAgent();
        }
        return instance;
    }

    private static NativeSplashAgent instance;

    /**
     * Splash ad data keyed by ADParam id; written by the load listeners and cleared on show, error
     * or removeAd.
     */
    SparseArray<NativeAdData> adCache = new SparseArray<>();


    /**
     * Registration is deferred: nothing is sent to the SDK until the host calls registerAd with
     * its container and click views.
     */
    final void bindRegisterListener(final Activity activity, final MMFeedAd ad, final NativeAdData data) {
        data.setRegisterListener(new NativeData.RegisterListener() {
            @Override
            public void registerAd(ViewGroup viewGroup, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
                // The same container serves as both view arguments and the same click list as both
                // list arguments. The passed layoutParams are not used; a MATCH_PARENT layout is
                // built instead.
                ad.registerView(activity, viewGroup, viewGroup, clickViews, clickViews, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT), new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        LogUtil.i("ad-Mi", "MiNativeSplash onAdClicked");
                        // An id of -1 means the click is tracked through ADParam.splashTrack with
                        // the param's code instead of the param's own callbacks; the error path
                        // below uses the same rule.
                        if (data.getADParam().getId() != -1) {
                            data.getADParam().onClicked();
                        } else {
                            ADParam.splashTrack("Mi", ADParam.EVENTStatus.CLICKED, data.getADParam().getCode());
                        }
                    }

                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        LogUtil.i("ad-Mi", "MiNativeSplash onAdShown");
                        // Once the ad has been shown its cache entry is no longer needed.
                        adCache.remove(data.getADParam().getId());
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
                        LogUtil.e("ad-Mi", "MiNativeSplash errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                        if (data.getADParam().getId() != -1) {
                            data.getADParam().setStatusLoadFail("-20", "", error.errorCode + "", "externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                        } else {
                            ADParam.splashTrack("Mi", ADParam.EVENTStatus.LOADFAIL, data.getADParam().getCode());
                        }
                        // The entry is dropped after an error in both id cases, so the same ad is
                        // not served again from the cache.
                        adCache.remove(data.getADParam().getId());
                    }
                }, new MMFeedAd.FeedAdVideoListener() {
                    // The splash flow ignores every video event; these methods only satisfy the
                    // listener interface.
                    @Override
                    public void onVideoStart() {

                    }

                    @Override
                    public void onVideoResume() {

                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoCompleted() {

                    }

                    @Override
                    public void onVideoLoaded(int totalSeconds) {

                    }

                    @Override
                    public void onVideoError(MMAdError error) {

                    }

                    @Override
                    public void onProgressUpdate(long currentPosition, long totalDuration) {

                    }
                });
            }
        });
    }

    public void removeAd(int id) {
        adCache.remove(id);
    }

    public void loadSplash(String positionId, final ADParam param) {
        LogUtil.i("ad-Mi", "MiNativeSplash start load splash code:" + positionId);
        // Loading needs the current activity; without one the load fails with "-14" and the SDK is
        // never called.
        final Activity activity = CoreManager.getInstance().getActivity();
        if (activity == null) {
            LogUtil.e("ad-Mi", "MiNativeSplash loadMsg Activity is null");
            param.setStatusLoadFail("-14", "Activity is null", "", "");
            return;
        }
        MMAdFeed adFeed = new MMAdFeed(activity, positionId);
        MMAdConfig adConfig = new MMAdConfig();
        // Only one ad is requested, matching the listener's use of the first list entry.
        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);
        adFeed.load(adConfig, new SplashLoadListener(this, param, activity));
    }
}
