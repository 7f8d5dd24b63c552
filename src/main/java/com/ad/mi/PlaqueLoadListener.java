/*
 * Turns a single-ad SDK feed result for a plaque into a NativeAdData, stored in the agent by ad id
 * and ready for a later open. It copies the text, logo, icon, every image URL and any video view.
 * It also starts a download of the first image so that its height can be measured. A
 * PlaqueRegisterListener is attached so that SDK view registration waits until the plaque view
 * exists. Load errors and empty results mark the param as failed.
 */
package com.ad.mi;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

class PlaqueLoadListener implements MMAdFeed.FeedAdListener {
    final MiNativeAgent agent;
    final ADParam param;
    final Activity activity;
    PlaqueLoadListener( MiNativeAgent agent1,ADParam param1, Activity act){
        agent=agent1;
        param=param1;
        activity=act;
    }

    @Override
    public void onFeedAdLoadError(MMAdError error) {
        LogUtil.i("ad-Mi","MiNativeAgent Plaque load failed,errorCode="+error.errorCode+",externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
        param.setStatusLoadFail("-20", "", error.errorCode+"", "externalErrorCode="+error.externalErrorCode+",errorMsg="+error.errorMessage);
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> ads) {
        if (ads != null && ads.size() > 0 && ads.get(0) != null) {
            param.onDataLoaded();
            MMFeedAd mmFeedAd = ads.get(0);
            LogUtil.i("ad-Mi","MiNativeAgent 原生广告标识 = " + mmFeedAd.getBrand());
            NativeAdData nativeAdData = new NativeAdData(CoreManager.getInstance().getApplication(), param);
            nativeAdData.setData(mmFeedAd);
            // Falls back to the bundled mi_adlogo drawable when the SDK ad has no logo bitmap.
            nativeAdData.setAdLogo(mmFeedAd.getAdLogo()!=null?mmFeedAd.getAdLogo():((BitmapDrawable) activity.getResources().getDrawable(R.drawable.mi_adlogo)).getBitmap());
            nativeAdData.setTittle(mmFeedAd.getTitle());
            nativeAdData.setDesc(mmFeedAd.getDescription());
            if (mmFeedAd.getIcon() != null) {
                nativeAdData.setIconBitmapUrl(mmFeedAd.getIcon().getUrl());
            }
            // Single-image rendering is the default, and a non-null video view switches the type
            // to video.
            nativeAdData.setRenderType("SignleImg");

            List<String> pictures = new ArrayList<>();
            if (mmFeedAd.getImageList() != null) {
                for (MMAdImage image : mmFeedAd.getImageList()){
                    pictures.add(image.getUrl());
                }
            }
            nativeAdData.setImageList(pictures);
            View videoView = mmFeedAd.getVideoView(activity);
            if (null != videoView){
                nativeAdData.setMediaView(videoView);
                nativeAdData.setRenderType("video");
            }

            // Only the first image is measured, and it downloads asynchronously, so an open that
            // comes first uses wrap-content height.
            if (pictures.size() > 0) {
                NewPictureLoader.getInstance().getPictureBitmap(activity, pictures.get(0), new PlaqueImageLoadListener(this));
            }

            nativeAdData.setRegisterListener(new PlaqueRegisterListener(this,mmFeedAd,nativeAdData));
            // The data is stored before the status turns to success, so it is already in place
            // when success is reported.
            agent.nativeAdDatas.put(param.getId(), nativeAdData);
            param.setStatusLoadSuccess();
        } else {
            // Uses the two-argument failure form, with the same message in both.
            param.setStatusLoadFail("Plaque adData is null", "Plaque adData is null");
            LogUtil.i("ad-Mi","MiNativeAgent Plaque adData is null");
        }
    }
}
