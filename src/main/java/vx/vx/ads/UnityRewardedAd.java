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
    public void loadAd(String adUnitId, AdRequest dummyRequest) {
        if (pCallback != null)
            pCallback.onRewardedAdLoaded();
    }
    public void loadAd(AdRequest dummyRequest) {
        if (pCallback != null)
            pCallback.onRewardedAdLoaded();
    }

    public void show() {
        MLog.info(UnityRewardedAd.class.getSimpleName(), "show");
        pCallback.onAdShowedFullScreenContent();
        if (GameApi.isVideoReady()) {
            GameApi.postShowVideo(new IRewardCall() {
                @Override
                public void onReward(boolean isReward, String productId) {
                    if (pCallback != null) {
                        if (isReward) {
                            pCallback.onUserEarnedReward("Reward", 1);
                            pCallback.onAdImpression();
                        }
                        pCallback.onAdDismissedFullScreenContent();
                    }
                }
            }, "RewardBasedVideo-admobshow");
        }
    }
}
