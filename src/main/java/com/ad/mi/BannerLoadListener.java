/*
 * Handles the reply to the single-ad feed request that is made when a banner opens. After checking
 * the ADParam's state, it copies the first ad's text, logo and an image URL into a NativeAdData.
 * It renders that into a NativeBannerView 50 dp high at the bottom of a new FrameLayout, registers
 * the view with the SDK and attaches the layout to the container or the current activity. The
 * layout is then stored in the agent's adLayouts by ad id, where close taps and SDK errors find it
 * to take it off screen.
 */
package com.ad.mi;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeBannerView;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the agent, param, activity and container so that the banner's close and interaction
 * listeners can reach them through this object.
 */
class BannerLoadListener implements MMAdFeed.FeedAdListener {
    final MiNativeAgent agent;
    final ADParam param;
    final Activity activity;
    final ADContainer container;
    BannerLoadListener(MiNativeAgent agent1 ,ADParam param1, Activity activity1, ADContainer container1){
        agent=agent1;
        param=param1;
        activity=activity1;
        container=container1;
    }

    @Override
    public void onFeedAdLoadError(MMAdError error) {
        LogUtil.i("ad-Mi","MiNativeAgent errorCode="+error.errorCode+",externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
        param.openFail("-20", "", error.errorCode+"", "externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> ads) {
        if (ads != null && ads.size() > 0 && ads.get(0) != null) {
            // loadBanner marks the param LoadSuccess without fetching, so both that state and
            // Opening are accepted; any other state fails with "-10" and nothing is shown.
            if (param.getStatus() != ADParam.ADItemStaus_Opening && param.getStatus() != ADParam.ADItemStaus_LoadSuccess) {
                LogUtil.e("ad-Mi", "MiNativeAgentadParam status is not opening");
                param.openFail("-10", "adParam status is not opening", "", "");
                return;
            }
            param.onDataLoaded();

            MMFeedAd mmFeedAd = ads.get(0);
            LogUtil.i("ad-Mi","MiNativeAgent 原生广告标识 = " + mmFeedAd.getBrand());
            NativeAdData nativeAdData = new NativeAdData(CoreManager.getInstance().getApplication(), param);
            nativeAdData.setData(mmFeedAd);
            nativeAdData.setAdLogo(mmFeedAd.getAdLogo());
            nativeAdData.setTittle(mmFeedAd.getTitle());
            nativeAdData.setDesc(mmFeedAd.getDescription());
            // Prefers the icon URL; without one the first image is used instead, and with neither
            // no icon is set.
            if (null != mmFeedAd.getIcon() && mmFeedAd.getIcon().getUrl() != null) {
                nativeAdData.setIconBitmapUrl(mmFeedAd.getIcon().getUrl());
            }
            else if (mmFeedAd.getImageList() != null && mmFeedAd.getImageList().size() > 0 && mmFeedAd.getImageList().get(0) != null) {
                MMAdImage mmAdImage = mmFeedAd.getImageList().get(0);
        	    nativeAdData.setIconBitmapUrl(mmAdImage.getUrl());
            }

            final NativeBannerView nativeBannerView = new NativeBannerView(activity);
            nativeBannerView.setClickCloseListener(new BannerCloseListener(this));
            nativeBannerView.renderView(nativeAdData, false, false);
            // The banner fills the width, is 50 dp tall converted to pixels, and is pinned to the
            // bottom centre.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(activity, 50));
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            FrameLayout flLayout = new FrameLayout(activity);
            flLayout.addView(nativeBannerView, params);

            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            List<View> nativeInfoViews = new ArrayList<>();
            nativeInfoViews.add(nativeBannerView);
            // The banner view serves as the container, the clicked view and the only entry in both
            // view lists, so a tap anywhere on it counts as a click; video callbacks are ignored.
            mmFeedAd.registerView(activity, nativeBannerView, nativeBannerView, nativeInfoViews, nativeInfoViews, params1,
                    new BannerInteractionListener(this),
                    new MMFeedAd.FeedAdVideoListener(){
                        @Override
                        public void onVideoStart() {
                        }

                        @Override
                        public void onVideoPause() {}

                        @Override
                        public void onVideoResume() {

                        }

                        @Override
                        public void onVideoCompleted() {}

                        @Override
                        public void onVideoError(MMAdError error) {}

                        @Override
                        public void onVideoLoaded(int duration) {}

                        @Override
                        public void onProgressUpdate(long current, long duration) {}
                    });

            // With a container, the wrapper takes the bottom-pinned parameters; without one, it
            // goes straight into the current activity's content view.
            if (container != null) {
                flLayout.setLayoutParams(params);
                container.addADView(flLayout, "natBanner");
            } else {
                CoreManager.getInstance().getActivity().addContentView(flLayout, params);
            }
            // Keyed by ad id so that removeBanner, closeAllBanners and releaseAd can detach it; a
            // later banner with the same id replaces this entry.
            agent.adLayouts.put(param.getId(), flLayout);
            param.openSuccess();
        } else {
            // An empty list or a null first entry fails with "-11".
            param.openFail("-11", "Banner loaded, MMFeedAd List is null", "", "");
        }
    }
}
