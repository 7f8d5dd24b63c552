/*
 * Relays SDK video events for a plaque to the media listener of its NativeAdData. It checks for
 * null on each event because no listener need be set, and progress updates are dropped.
 */
package com.ad.mi;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

class PlaqueVideoListener implements MMFeedAd.FeedAdVideoListener {
    final PlaqueRegisterListener plaqueRegisterListener;
    PlaqueVideoListener( PlaqueRegisterListener listener){
        plaqueRegisterListener=listener;
    }

    @Override
    public void onVideoStart() {
        if (plaqueRegisterListener.data.getMediaListener() != null) {
            plaqueRegisterListener.data.getMediaListener().onVideoAdStartPlay();
        }
    }

    @Override
    public void onVideoPause() {
        if (plaqueRegisterListener.data.getMediaListener() != null) {
            plaqueRegisterListener.data.getMediaListener().onVideoAdPaused();
        }}

    @Override
    public void onVideoResume() {
        if (plaqueRegisterListener.data.getMediaListener() != null) {
            plaqueRegisterListener. data.getMediaListener().onVideoAdContinuePlay();
        }}

    @Override
    public void onVideoCompleted() {
        if (plaqueRegisterListener.data.getMediaListener() != null) {
            plaqueRegisterListener.data.getMediaListener().onVideoAdComplete();
        }}

    @Override
    public void onVideoError(MMAdError error) {
        if (plaqueRegisterListener.data.getMediaListener() != null) {
            // The SDK error code passes through unchanged, while the error message is labelled
            // "extraCode:".
            plaqueRegisterListener. data.getMediaListener().onVideoError(error.errorCode,"extraCode:"+error.errorMessage);
        }}

    @Override
    public void onVideoLoaded(int duration) {
        // A loaded video is reported without its duration.
        if (plaqueRegisterListener.data.getMediaListener() != null) {
            plaqueRegisterListener. data.getMediaListener().onVideoLoad();
        }}

    @Override
    public void onProgressUpdate(long current, long duration) {

    }
}
