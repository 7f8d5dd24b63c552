/*
 * Listener for reward-based video events: load, start, open, close, leaving the app, reward,
 * completion and load failure.
 */
package vx.vx.ads;

public interface UnityRewardBasedVideoAdListener {
    void onAdLoaded();
    void onAdStarted();
    void onAdOpened();
    void onAdClosed();
    void onAdLeftApplication();
    void onAdRewarded(String adUnitId, float currencyCode);
    void onAdFailedToLoad(String errorMessage);
    void onAdCompleted();
}
