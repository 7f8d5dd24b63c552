// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.bannermimo.MMBannerAd
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.bannermimo;

import com.xiaomi.ad.mediation.StandInAdView;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMBannerAd {

    public interface AdBannerActionListener {
        void onAdRenderFail(int error, String errorMessage);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    private final String tagId;
    private final MMAdConfig config;
    private View adView;

    public MMBannerAd(String tagId, MMAdConfig config) {
        this.tagId = tagId;
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        final ViewGroup container = config != null ? config.getBannerContainer() : null;
        if (container == null) {
            listener.onAdRenderFail(MMAdError.ERROR_NO_CONTAINER, "no banner container");
            return;
        }
        removeAdView();
        Context context = container.getContext();
        final FrameLayout view = StandInAdView.create(context, tagId, "close");
        View close = view.getChildAt(1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adView == view) {
                    listener.onAdClicked();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adView == view) {
                    removeAdView();
                    listener.onAdDismissed();
                }
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adView = view;
        listener.onAdShow();
    }

    private void removeAdView() {
        StandInAdView.remove(adView);
        adView = null;
    }
}
