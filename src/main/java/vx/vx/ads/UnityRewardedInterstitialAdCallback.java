/*
 * Callbacks for a rewarded interstitial ad: loaded and reward earned, plus paid and full-screen
 * events.
 */
package vx.vx.ads;

public interface UnityRewardedInterstitialAdCallback extends UnityPaidEventListener,UnityFullScreenContentCallback {
    void onRewardedInterstitialAdLoaded();
    void onUserEarnedReward(final String rewardItem, final float rewardAmount);
}
