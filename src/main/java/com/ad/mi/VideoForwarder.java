/*
 * Passes each SDK video event on to the media listener of the NativeAdData held by the given
 * RegisterAdListener. The media listener is looked up and null-checked on every event, so events
 * arriving before one is set, or after it is cleared, are dropped. The loaded duration and
 * progress updates are not forwarded.
 */
package com.ad.mi;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

class VideoForwarder implements MMFeedAd.FeedAdVideoListener {
    final RegisterAdListener registerListener;

    VideoForwarder(RegisterAdListener registerListener) {
        this.registerListener = registerListener;
    }

    @Override
    public void onVideoLoaded(int duration) {
        if (registerListener.data.getMediaListener() != null) {
            registerListener.data.getMediaListener().onVideoLoad();
        }
    }

    @Override
    public void onVideoStart() {
        if (registerListener.data.getMediaListener() != null) {
            registerListener.data.getMediaListener().onVideoAdStartPlay();
        }
    }

    @Override
    public void onVideoPause() {
        if (registerListener.data.getMediaListener() != null) {
            registerListener.data.getMediaListener().onVideoAdPaused();
        }
    }

    @Override
    public void onVideoError(MMAdError error) {
        if (registerListener.data.getMediaListener() != null) {
            // The SDK error code is passed as is, and the message is prefixed with "extraCode:".
            registerListener.data.getMediaListener().onVideoError(error.errorCode, "extraCode:" + error.errorMessage);
        }
    }

    @Override
    public void onVideoResume() {
        if (registerListener.data.getMediaListener() != null) {
            registerListener.data.getMediaListener().onVideoAdContinuePlay();
        }
    }

    @Override
    public void onVideoCompleted() {
        if (registerListener.data.getMediaListener() != null) {
            registerListener.data.getMediaListener().onVideoAdComplete();
        }
    }

    /**
     * Progress updates are intentionally not forwarded to the media listener.
     */
    @Override
    public void onProgressUpdate(long current, long duration) {

    }
}
