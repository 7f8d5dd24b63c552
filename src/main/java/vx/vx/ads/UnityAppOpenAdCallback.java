/*
 * Callbacks for an app-open ad: loaded, plus full-screen and paid events.
 */
package vx.vx.ads;

public interface UnityAppOpenAdCallback extends UnityFullScreenContentCallback, UnityPaidEventListener {
    void onAppOpenAdLoaded();
}
