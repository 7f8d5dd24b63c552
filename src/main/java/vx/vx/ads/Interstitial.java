package vx.vx.ads;

import android.app.Activity;

import celb.utils.MLog;

import gamelib.GameApi;

public class Interstitial {
    private UnityInterstitialAdCallback callback;
    private Activity activity;
    private UnityAdListener adListener;
    private boolean isLoaded;

    public Interstitial(Activity activity, UnityAdListener adListener) {
        this.activity = activity;
        this.adListener = adListener;
        isLoaded = true;
    }

    public Interstitial(Activity activity, UnityInterstitialAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void create(String message) {
        MLog.info(Interstitial.class.getSimpleName(), message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdLoaded();
                if (callback != null)
                    callback.onInterstitialAdLoaded();
            }
        }).start();
    }

    public void destroy() {

    }

    public String getMediationAdapterClassName() {
        return null;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void loadAd(String str, AdRequest adRequest) {
        if (this.adListener != null) {
            adListener.onAdLoaded();
        }
        if (this.callback != null) {
            callback.onInterstitialAdLoaded();
        }
    }

    public void loadAd(AdRequest adRequest) {
        loadAd(null, adRequest);
    }

    public void show() {
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
        GameApi.showRateAds(2);
    }
}
