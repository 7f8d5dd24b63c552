// Stand-in for the Xiaomi MiMo mediation SDK class
// com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import com.xiaomi.ad.mediation.StandInAdView;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMFullScreenInterstitialAd {

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMsg);
    }

    private final String tagId;
    private final MMAdConfig config;
    private FullScreenInterstitialAdInteractionListener listener;
    private View adView;

    public MMFullScreenInterstitialAd(String tagId, MMAdConfig config) {
        this.tagId = tagId;
        this.config = config;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (activity == null) {
            if (listener != null) {
                listener.onAdRenderFail(this, MMAdError.ERROR_NO_CONTAINER, "activity is null");
            }
            return;
        }
        removeAdView();
        final FrameLayout view = StandInAdView.create(activity, tagId, "close");
        View close = view.getChildAt(1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adView == view && listener != null) {
                    listener.onAdClicked(MMFullScreenInterstitialAd.this);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adView == view) {
                    removeAdView();
                    if (listener != null) {
                        listener.onAdClosed(MMFullScreenInterstitialAd.this);
                    }
                }
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adView = view;
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    public void onDestroy() {
        removeAdView();
    }

    private void removeAdView() {
        StandInAdView.remove(adView);
        adView = null;
    }
}
