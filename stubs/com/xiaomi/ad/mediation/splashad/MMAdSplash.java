// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.splashad.MMAdSplash
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.splashad;

import com.xiaomi.ad.mediation.StandInAdView;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {

    /** How long the splash stays before it is dismissed by itself. */
    static final long SHOW_MILLIS = 3000L;

    public interface SplashAdInteractionListener {
        void onError(MMAdError error);

        void onAdDismissed();

        void onAdSkip();

        void onAdShow();

        void onAdClicked();
    }

    private final Context context;
    private final String tagId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MMAdConfig config;
    private View splashView;
    private boolean finished;

    public MMAdSplash(Context context, String tagId) {
        this.context = context;
        this.tagId = tagId;
    }

    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        this.config = config;
        final ViewGroup container = config != null ? config.getSplashContainer() : null;
        if (TextUtils.isEmpty(tagId) || container == null) {
            final MMAdError error = TextUtils.isEmpty(tagId)
                    ? new MMAdError(MMAdError.ERROR_EMPTY_TAG_ID, "empty tag id")
                    : new MMAdError(MMAdError.ERROR_NO_CONTAINER, "no splash container");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
            return;
        }
        Context viewContext = container.getContext();
        final FrameLayout view = StandInAdView.create(viewContext, tagId, "skip");
        view.setBackgroundColor(Color.parseColor("#FFFFF59D"));
        View skip = view.getChildAt(1);

        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                if (finish()) {
                    listener.onAdDismissed();
                }
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finished) {
                    listener.onAdClicked();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainHandler.removeCallbacks(dismiss);
                if (finish()) {
                    listener.onAdSkip();
                }
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        splashView = view;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    listener.onAdShow();
                }
            }
        });
        mainHandler.postDelayed(dismiss, SHOW_MILLIS);
    }

    /** Takes the splash down; true only the first time, so the end is reported once. */
    private boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        StandInAdView.remove(splashView);
        splashView = null;
        return true;
    }
}
