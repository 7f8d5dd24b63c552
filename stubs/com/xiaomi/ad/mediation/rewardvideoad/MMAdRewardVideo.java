// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    private final Context context;
    private final String tagId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MMAdRewardVideo(Context context, String tagId) {
        this.context = context;
        this.tagId = tagId;
    }

    public void load(final MMAdConfig config, final RewardVideoAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(tagId)) {
                    listener.onRewardVideoAdLoadError(new MMAdError(MMAdError.ERROR_EMPTY_TAG_ID, "empty tag id"));
                    return;
                }
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd(tagId, config));
            }
        });
    }
}
