// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.bannermimo.MMAdBanner
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdBanner {

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }

    private final Context context;
    private final String tagId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MMAdBanner(Context context, String tagId) {
        this.context = context;
        this.tagId = tagId;
    }

    public void onCreate() {
        // nothing to prepare in the stand-in
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(tagId)) {
                    listener.onBannerAdLoadError(new MMAdError(MMAdError.ERROR_EMPTY_TAG_ID, "empty tag id"));
                    return;
                }
                List<MMBannerAd> ads = new ArrayList<MMBannerAd>();
                ads.add(new MMBannerAd(tagId, config));
                listener.onBannerAdLoaded(ads);
            }
        });
    }
}
