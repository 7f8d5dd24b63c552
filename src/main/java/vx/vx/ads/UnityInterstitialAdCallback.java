/*
 * Callbacks for an interstitial ad: loaded, plus paid and full-screen events.
 */
package vx.vx.ads;

public interface UnityInterstitialAdCallback extends UnityPaidEventListener, UnityFullScreenContentCallback {
    void onInterstitialAdLoaded();
}
