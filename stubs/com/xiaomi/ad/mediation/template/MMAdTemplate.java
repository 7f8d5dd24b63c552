// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.template.MMAdTemplate
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdTemplate {

    public interface TemplateAdListener {
        void onTemplateAdLoadError(MMAdError error);

        void onTemplateAdLoaded(List<MMTemplateAd> ads);
    }

    private final Context context;
    private final String tagId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MMAdTemplate(Context context, String tagId) {
        this.context = context;
        this.tagId = tagId;
    }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(tagId)) {
                    listener.onTemplateAdLoadError(new MMAdError(MMAdError.ERROR_EMPTY_TAG_ID, "empty tag id"));
                    return;
                }
                List<MMTemplateAd> ads = new ArrayList<MMTemplateAd>();
                ads.add(new MMTemplateAd(tagId, config));
                listener.onTemplateAdLoaded(ads);
            }
        });
    }
}
