/*
 * Passes SDK interaction events for a shown plaque on to its ADParam, reached through the register
 * and load listeners, which gets the clicks and impressions. An error is reported as an open
 * failure with code "-20". The agent then closes the plaque, which closes the position through
 * ADManager and drops the stored ad data.
 */
package com.ad.mi;

import com.brilavan.core.common.utils.LogUtil;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

class PlaqueInteractionListener implements MMFeedAd.FeedAdInteractionListener {
    final PlaqueRegisterListener plaqueRegisterListener;
    PlaqueInteractionListener( PlaqueRegisterListener listener){
        plaqueRegisterListener=listener;
    }

    @Override
    public void onAdClicked(MMFeedAd ad) {
        plaqueRegisterListener.plaqueLoadListener.param.onClicked();
    }

    @Override
    public void onAdError(MMFeedAd ad,MMAdError error) {
        LogUtil.e("ad-Mi","MiNativeAgent errorCode="+error.errorCode+",externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
        plaqueRegisterListener.plaqueLoadListener.param.openFail("-20","",error.errorCode+"","externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
        plaqueRegisterListener.plaqueLoadListener.agent.closePlaque(plaqueRegisterListener.plaqueLoadListener.param);
    }

    @Override
    public void onAdShown(MMFeedAd ad) {
        plaqueRegisterListener.plaqueLoadListener.param.onADShow();
    }
}
