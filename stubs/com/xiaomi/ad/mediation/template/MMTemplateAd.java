// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.template.MMTemplateAd
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.template;

import com.xiaomi.ad.mediation.StandInAdView;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {

    public interface TemplateAdInteractionListener {
        void onAdRenderFailed();

        void onAdClicked();

        void onAdShow();

        void onAdDismissed();

        void onAdLoaded();

        void onError(MMAdError error);
    }

    private final String tagId;
    private final MMAdConfig config;
    private View adView;
    private boolean destroyed;

    public MMTemplateAd(String tagId, MMAdConfig config) {
        this.tagId = tagId;
        this.config = config;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        final ViewGroup container = config != null ? config.getTemplateContainer() : null;
        if (destroyed) {
            listener.onError(new MMAdError(MMAdError.ERROR_NO_CONTAINER, "ad destroyed"));
            return;
        }
        if (container == null) {
            listener.onAdRenderFailed();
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
        listener.onAdLoaded();
        listener.onAdShow();
    }

    public void destroy() {
        destroyed = true;
        removeAdView();
    }

    private void removeAdView() {
        StandInAdView.remove(adView);
        adView = null;
    }
}
