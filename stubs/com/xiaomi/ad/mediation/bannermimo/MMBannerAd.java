// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.bannermimo.MMBannerAd
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
        final FrameLayout view = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText(tagId + " title");
        view.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("X");
        close.setContentDescription("close");
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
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
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
