/*
 * Stands in for an app-open ad without fetching anything: loadAd reports success on the UI thread,
 * and show fires the shown and dismissed callbacks at once.
 */
package vx.vx.ads;

import android.app.Activity;

public class UnityAppOpenAd {

    private final UnityAppOpenAdCallback callback;
    private final Activity activity;

    public UnityAppOpenAd(Activity activity, UnityAppOpenAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void runOnNewThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    public void destroy() {
    }

    /**
     * Ignores all arguments and posts the loaded callback to the activity's UI thread rather than
     * running it before returning.
     */
    public void loadAd(String callId, AdRequest request, int unityOrientation) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAppOpenAdLoaded();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, and dismissed follows shown with nothing in between.
     */
    public void show() {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
