// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.feedad.MMAdFeed
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {

    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> ads);
    }

    private final Context context;
    private final String tagId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MMAdFeed(Context context, String tagId) {
        this.context = context;
        this.tagId = tagId;
    }

    public void load(final MMAdConfig config, final FeedAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(tagId)) {
                    listener.onFeedAdLoadError(new MMAdError(MMAdError.ERROR_EMPTY_TAG_ID, "empty tag id"));
                    return;
                }
                List<MMFeedAd> ads = new ArrayList<MMFeedAd>();
                ads.add(new MMFeedAd(tagId, config));
                listener.onFeedAdLoaded(ads);
            }
        });
    }
}
