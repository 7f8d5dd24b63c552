/*
 * Notifications for full-screen ad content: shown, impression and dismissed.
 */
package vx.vx.ads;

public interface UnityFullScreenContentCallback {
    void onAdDismissedFullScreenContent();

    void onAdImpression();

    void onAdShowedFullScreenContent();
}
