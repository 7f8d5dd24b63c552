/*
 * Passes SDK interaction events for a message ad on to the ADParam, reached through
 * RegisterAdListener and its FeedLoadListener, which gets the clicks and impressions. On an error,
 * the open fails with "-20", the agent destroys and drops the ad's data, and the view group given
 * at construction is removed from the screen.
 */
package com.ad.mi;

import android.view.ViewGroup;

import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

class MsgInteractionListener implements MMFeedAd.FeedAdInteractionListener {
    final RegisterAdListener registerAdListener;
    /**
     * The ad's view group, which is detached when the SDK reports an error.
     */
    final ViewGroup group;
    MsgInteractionListener(RegisterAdListener listener,ViewGroup group1){
        registerAdListener=listener;
        group=group1;
    }

    @Override
    public void onAdClicked(MMFeedAd ad) {
        registerAdListener.feedLoadListener.param.onClicked();
    }

    @Override
    public void onAdError(MMFeedAd ad, MMAdError error) {
        LogUtil.i("ad-Mi", "MiNativeAgent load failed,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
        registerAdListener.feedLoadListener.param.openFail("-20", "", error.errorCode+"", "externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
        registerAdListener.feedLoadListener.agent.closeMsg(registerAdListener.feedLoadListener.param);
        UIConmentUtil.removeView(group);
    }

    @Override
    public void onAdShown(MMFeedAd ad) {
        registerAdListener.feedLoadListener.param.onADShow();
    }
}
