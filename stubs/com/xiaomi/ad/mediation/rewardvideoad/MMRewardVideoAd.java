// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {

    /** Test switch: true makes the next shown video be skipped instead of played through. */
    public static boolean skipVideo = false;

    public interface RewardVideoAdInteractionListener {
        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdShown(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    private final String tagId;
    private final MMAdConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardVideoAdInteractionListener listener;
    private boolean destroyed;

    public MMRewardVideoAd(String tagId, MMAdConfig config) {
        this.tagId = tagId;
        this.config = config;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final RewardVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        if (activity == null || destroyed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onAdError(MMRewardVideoAd.this, new MMAdError(MMAdError.ERROR_NO_CONTAINER,
                            destroyed ? "ad destroyed" : "activity is null"));
                }
            });
            return;
        }
        final boolean skip = skipVideo;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShown(MMRewardVideoAd.this);
                if (skip) {
                    l.onAdVideoSkipped(MMRewardVideoAd.this);
                } else {
                    l.onAdVideoComplete(MMRewardVideoAd.this);
                    l.onAdReward(MMRewardVideoAd.this, new MMAdReward());
                }
                l.onAdClosed(MMRewardVideoAd.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
