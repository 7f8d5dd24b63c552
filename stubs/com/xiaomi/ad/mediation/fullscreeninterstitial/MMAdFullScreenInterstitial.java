// Stand-in for the Xiaomi MiMo mediation SDK class
// com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }

    private final Context context;
    private final String tagId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MMAdFullScreenInterstitial(Context context, String tagId) {
        this.context = context;
        this.tagId = tagId;
    }

    public void onCreate() {
        // nothing to prepare in the stand-in
    }

    public void load(final MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(tagId)) {
                    listener.onFullScreenInterstitialAdLoadError(
                            new MMAdError(MMAdError.ERROR_EMPTY_TAG_ID, "empty tag id"));
                    return;
                }
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(tagId, config));
            }
        });
    }
}
