// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.MMAdConfig
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {

    public static class Orientation {
        public static final int ORIENTATION_VERTICAL = 1;
        public static final int ORIENTATION_HORIZONTAL = 2;
    }

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int adCount = 1;
    public int splashAdTimeOut;
    public int sloganColor;
    public int rewardCount;
    public String rewardName;
    public String userId;
    public int videoOrientation = Orientation.ORIENTATION_VERTICAL;

    private ViewGroup bannerContainer;
    private ViewGroup splashContainer;
    private ViewGroup templateContainer;
    private Activity bannerActivity;
    private Activity feedActivity;
    private Activity splashActivity;
    private Activity insertActivity;
    private Activity rewardVideoActivity;

    public void setBannerContainer(ViewGroup container) {
        bannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setSplashContainer(ViewGroup container) {
        splashContainer = container;
    }

    public ViewGroup getSplashContainer() {
        return splashContainer;
    }

    public void setTemplateContainer(ViewGroup container) {
        templateContainer = container;
    }

    public ViewGroup getTemplateContainer() {
        return templateContainer;
    }

    public void setBannerActivity(Activity activity) {
        bannerActivity = activity;
    }

    public void setFeedActivity(Activity activity) {
        feedActivity = activity;
    }

    public void setSplashActivity(Activity activity) {
        splashActivity = activity;
    }

    public void setInsertActivity(Activity activity) {
        insertActivity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        rewardVideoActivity = activity;
    }
}
