// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.feedad.MMFeedAd
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {

    /** Test switch: false gives an ad with no icon and no image list. */
    public static boolean withImages = true;

    private static final String BLANK_PNG = "/com/xiaomi/ad/mediation/blank.png";

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);

        void onAdShown(MMFeedAd ad);
    }

    public interface FeedAdVideoListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(MMAdError error);

        void onVideoLoaded(int duration);

        void onProgressUpdate(long current, long duration);
    }

    private final String tagId;
    private final MMAdConfig config;
    private final MMAdImage icon;
    private final List<MMAdImage> imageList;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public MMFeedAd(String tagId, MMAdConfig config) {
        this.tagId = tagId;
        this.config = config;
        if (withImages) {
            URL blank = getClass().getResource(BLANK_PNG);
            String url = blank != null ? blank.toString() : "";
            icon = new MMAdImage(url);
            imageList = new ArrayList<MMAdImage>();
            imageList.add(new MMAdImage(url));
        } else {
            icon = null;
            imageList = null;
        }
    }

    public String getTitle() {
        return tagId + " title";
    }

    public String getDescription() {
        return tagId + " description";
    }

    public String getBrand() {
        return tagId + " brand";
    }

    public MMAdImage getIcon() {
        return icon;
    }

    public List<MMAdImage> getImageList() {
        return imageList;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View getVideoView(Context context) {
        return null;
    }

    /** Only registers: click listeners on the given views and a shown report; adds no view anywhere. */
    public void registerView(Context context, ViewGroup container, View mediaViewContainer,
                             List<View> clickViews, List<View> creativeViews,
                             FrameLayout.LayoutParams layoutParams,
                             final FeedAdInteractionListener interactionListener,
                             FeedAdVideoListener videoListener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && interactionListener != null) {
                    interactionListener.onAdClicked(MMFeedAd.this);
                }
            }
        };
        setClickListener(clickViews, click);
        setClickListener(creativeViews, click);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && interactionListener != null) {
                    interactionListener.onAdShown(MMFeedAd.this);
                }
            }
        });
    }

    private static void setClickListener(List<View> views, View.OnClickListener click) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
