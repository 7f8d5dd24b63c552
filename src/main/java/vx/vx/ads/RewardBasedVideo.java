package vx.vx.ads;

import android.app.Activity;

import gamelib.GameApi;
import gamelib.api.IRewardCall;

public class RewardBasedVideo {
    public void create() {}

    public void destroy() {
    }
    private Activity activity;
    private UnityRewardBasedVideoAdListener adListener;
    private boolean isLoaded;

    public RewardBasedVideo(Activity activity, UnityRewardBasedVideoAdListener adListener) {
        this.activity = activity;
        this.adListener = adListener;
        isLoaded = false;
    }
    public boolean isLoaded() {
        return GameApi.isVideoReady();
    }

    public void loadAd(String str, AdRequest adRequest) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public void loadAd(AdRequest adRequest, String str) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public void setUserId(String str) {
    }

    public void show() {
        if (GameApi.isVideoReady()) {
            GameApi.postShowVideo(new RewardCall(adListener), "RewardBasedVideo-admobshow");
        }
    }

    static class RewardCall implements IRewardCall {
        UnityRewardBasedVideoAdListener mAdListener ;
        public RewardCall(UnityRewardBasedVideoAdListener adListener) {
            mAdListener = adListener ;
        }

        @Override
        public void onReward(boolean allow, String tag) {
            if (mAdListener != null) {
                mAdListener.onAdStarted();
                mAdListener.onAdCompleted();
                if (allow) {
                    mAdListener.onAdRewarded("Reward", 1);
                }
                mAdListener.onAdClosed();
            }
        }
    }
}
