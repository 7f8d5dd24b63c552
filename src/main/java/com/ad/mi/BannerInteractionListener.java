/*
 * Passes SDK interaction events for a native banner on to its ADParam, which gets the clicks and
 * impressions. An SDK error is reported as an open failure with code "-20", and then the agent
 * takes the banner's layout off screen.
 */
package com.ad.mi;

import com.brilavan.core.common.utils.LogUtil;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

class BannerInteractionListener implements MMFeedAd.FeedAdInteractionListener {
    final BannerLoadListener bannerLoadListener;
    BannerInteractionListener( BannerLoadListener listener){
        bannerLoadListener=listener;
    }

    @Override
    public void onAdClicked(MMFeedAd ad) {
        bannerLoadListener.param.onClicked();
    }

    @Override
    public void onAdError(MMFeedAd ad, MMAdError error) {
        LogUtil.e("ad-Mi","MiNativeAgent errorCode="+error.errorCode+",externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
        // The SDK error code goes in the third argument, and the external code and message are
        // joined into the fourth.
        bannerLoadListener.param.openFail("-20","",error.errorCode+"","externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
        bannerLoadListener.agent.removeBanner(bannerLoadListener.param);
    }

    @Override
    public void onAdShown(MMFeedAd ad) {
        bannerLoadListener.param.onADShow();
    }
}
