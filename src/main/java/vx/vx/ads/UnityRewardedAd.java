/*
 * Maps a rewarded-ad interface onto GameApi's video: both loadAd overloads report success at once,
 * and show plays the video when GameApi reports it ready, turning the result into reward,
 * impression and dismiss callbacks. The constructor also stores its callback in the static
 * pCallback, so that field holds the most recently constructed instance's callback.
 */
package vx.vx.ads;

import android.app.Activity;

import celb.utils.MLog;

import gamelib.GameApi;
import gamelib.api.IRewardCall;

public class UnityRewardedAd {
    private UnityRewardedAdCallback callback;
    public static UnityRewardedAdCallback pCallback;

    private Activity activity;

    public UnityRewardedAd(Activity activity, UnityRewardedAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
        pCallback = callback;
    }
    public void create(String callId) {
        MLog.info(UnityRewardedAd.class.getSimpleName(), "create " + callId);
    }
    public boolean isLoaded() {
        return GameApi.isVideoReady();
    }
    /**
     * Ignores its arguments; readiness is only checked by isLoaded and show.
     */
    public void loadAd(String adUnitId, AdRequest dummyRequest) {
        if (callback != null)
            callback.onRewardedAdLoaded();
    }
    public void loadAd(AdRequest dummyRequest) {
        if (callback != null)
            callback.onRewardedAdLoaded();
    }

    public void show() {
        MLog.info(UnityRewardedAd.class.getSimpleName(), "show");
        if (callback != null)
            callback.onAdShowedFullScreenContent();
        // Shown has already fired, so each path ends in a dismiss; when no video is ready, dismiss
        // follows at once with no reward.
        if (GameApi.isVideoReady()) {
            GameApi.postShowVideo(new IRewardCall() {
                @Override
                public void onReward(boolean isReward, String productId) {
                    if (callback != null) {
                        // A declined reward still dismisses but skips the reward and impression
                        // calls.
                        if (isReward) {
                            callback.onUserEarnedReward("Reward", 1);
                            callback.onAdImpression();
                        }
                        callback.onAdDismissedFullScreenContent();
                    }
                }
            }, "RewardBasedVideo-admobshow");
        } else if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
