/*
 * Callbacks for a rewarded ad: loaded and reward earned, plus paid and full-screen events.
 */
package vx.vx.ads;

public interface UnityRewardedAdCallback extends UnityPaidEventListener, UnityFullScreenContentCallback {
    void onRewardedAdLoaded();
    void onUserEarnedReward(final String rewardItem, final float rewardAmount);
}
