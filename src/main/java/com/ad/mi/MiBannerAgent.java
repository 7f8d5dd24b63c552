/*
 * Creates, tracks and removes banner views for each ADParam id, using three sparse arrays: the SDK
 * banner, its host FrameLayout, and params closed while their banner was still loading. openBanner
 * adds a bottom-centred layout to the container, loads a banner sized from the shorter screen
 * side, and registers both under the id. The load callback shows the first ad only while the param
 * is still opening. When it shows, any close recorded for the same id in the meantime is applied.
 * init must run before openBanner, because bannerWidth starts at 0.
 */
package com.ad.mi;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.core.kinetic.api.CoreManager;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

/**
 * banner广告
 */
public class MiBannerAgent {

    private SparseArray<MMAdBanner> banners = new SparseArray<>();
    private SparseArray<FrameLayout> bannerLayouts = new SparseArray<>();
    private SparseArray<ADParam> closedParams = new SparseArray<>();
    /**
     * Always 0 here, but the open still goes through HandlerUtil, so openBanner runs later as a
     * posted task.
     */
    private int openDelay = 0;
    /**
     * Width in pixels of the shorter display side, so the banner is the same size in portrait and
     * landscape.
     */
    private int bannerWidth;

    /**
     * Clears every record for one id and detaches its layout. Exceptions, such as a null param,
     * are swallowed.
     */
    public void removeBanner(ADParam adParam) {
        try {
            int id = adParam.getId();
            banners.remove(id);
            FrameLayout layout = bannerLayouts.get(id);
            if (layout != null) {
                UIConmentUtil.removeView(layout);
                bannerLayouts.remove(id);
            }
            closedParams.remove(id);
        } catch (Exception e) {

        }
    }


    public void openBannerDelayed(final ADParam adParam, final ADContainer adContainer) {
        LogUtil.i("ad-Mi", "MiBannerAgent Banner open:");
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                openBanner(adParam,adContainer);
            }
        }, openDelay);
    }

    public boolean init(String... params) {
        Size size = DeviceUtil.getDisplaySize(CoreManager.getInstance().getApplication());
        bannerWidth = Math.min(size.getWidth(), size.getHeight());
        return true;
    }

    public void markLoaded(ADParam adParam) {
        adParam.setStatusLoadSuccess();
    }

    public void closeBanner(final ADParam adParam) {
        // Every banner and layout is removed, not only the one for this id.
        removeAllBanners();
        if (adParam != null) {
            MMAdBanner banner = banners.get(adParam.getId());
            if (banner != null) {
                banners.remove(adParam.getId());
            }
            // Records the close so that, if this id's load is still in flight, onAdShow can close
            // it once the ad appears.
            closedParams.put(adParam.getId(), adParam);
            adParam.setStatusClosed();
        }

    }
    void removeAllBanners() {
        // Walks from the end because entries are removed while iterating by index.
        for (int i = banners.size() - 1; i >= 0; i--) {
            int key = banners.keyAt(i);
            banners.remove(key);
            FrameLayout frameLayout = bannerLayouts.get(key);
            if (frameLayout != null) {
                UIConmentUtil.removeView(frameLayout);
                bannerLayouts.remove(key);
            }
        }
    }

    void openBanner(final ADParam adParam, ADContainer adContainer) {
        // Reopening an id cancels any close recorded for it earlier.
        closedParams.remove(adParam.getId());

        Activity activity = adContainer.getActivity();

        if (activity == null) {
            LogUtil.e("ad-Mi", "MiBannerAgent openBanner failed activity is null");
            adParam.openFail("-14", "activity is null", "", "");
            return;
        }

        LogUtil.i("ad-Mi", "MiBannerAgent openBanner");

        MMAdConfig mAdConfig = new MMAdConfig();

        FrameLayout layout = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        layout.setLayoutParams(layoutParams);
        adContainer.addADView(layout, "banner");

        mAdConfig.supportDeeplink = true;
        mAdConfig.imageWidth = 640;
        mAdConfig.imageHeight = 100;

        // For example, 1080 px at density 3 gives 360 dp, and the height is then 54 * 360 / 360 =
        // 54 dp. Multiplying before dividing keeps integer precision.
        int width = DipUtils.px2dip(activity, bannerWidth);
        mAdConfig.viewWidth = width;
        mAdConfig.viewHeight = 54 * width / 360;

        mAdConfig.setBannerContainer(layout);

        //banner广告传入组件所在的Activity
        mAdConfig.setBannerActivity(activity);

        MMAdBanner banner = new MMAdBanner(activity, adParam.getCode());
        banner.onCreate();
        banner.load(mAdConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError error) {

                LogUtil.e("ad-Mi", "MiBannerAgent Banner error,errorCode=" + error.errorCode
                        + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
                adParam.openFail("-20", "", error.errorCode + "", "externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {


                // A load that finishes after the param left the opening state is reported as a
                // failure and not shown.
                if (adParam.getStatus() == ADParam.ADItemStaus_Opening) {

                    if (list == null || list.size() <= 0) {
                        LogUtil.e("ad-Mi", "MiBannerAgent Banner loaded, ad is null");
                        adParam.openFail("-11", "Banner loaded, MMBannerAd List is null", "", "");
                        return;
                    }
                    //Banner获取成功，调用展示接口
                    LogUtil.i("ad-Mi", "MiBannerAgent Banner loaded");

                    // Only the first ad in the list is shown.
                    showBannerAd(adParam,list.get(0));
                } else {
                    adParam.openFail("-10", "adParam status is not opening", "", "");
                }

            }
        });

        // Registered right after load is called, before any callback, so a close can find and
        // remove it while loading.
        banners.put(adParam.getId(), banner);
        bannerLayouts.put(adParam.getId(), layout);

    }
    private void showBannerAd(final ADParam adParam,MMBannerAd ad) {
        ad.show(new MMBannerAd.AdBannerActionListener() {

            @Override
            public void onAdRenderFail(int error, String errorMessage) {
                LogUtil.e("ad-Mi", "MiBannerAgent Banner renderFail");
                adParam.openFail("-20", "", error + "", errorMessage);
                adParam.setStatusClosed();
            }

            @Override
            public void onAdShow() {
                //广告展示成功
                adParam.onADShow();

                // closeBanner re-puts an existing key here, so the size does not change during the
                // loop.
                for (int i = 0; i < closedParams.size(); i++) {
                    int keyId = closedParams.keyAt(i);
                    ADParam closedParam = closedParams.get(keyId);
                    if (closedParam.getId() == adParam.getId()) {
                        LogUtil.i("ad-Mi", "MiBannerAgent Banner close key:" + keyId);
                        closeBanner(closedParam);
                    }
                }
                // Close marks for other ids are dropped as well.
                closedParams.clear();

                // openSuccess is reported after onADShow and after any pending close has run.
                adParam.openSuccess();
            }

            @Override
            public void onAdClicked() {
                LogUtil.i("ad-Mi", "MiBannerAgent Banner clicked");
                adParam.onClicked();

            }

            @Override
            public void onAdDismissed() {
                LogUtil.i("ad-Mi", "MiBannerAgent Banner dismissed");
                adParam.setStatusClosed();
            }
        });
    }
}
