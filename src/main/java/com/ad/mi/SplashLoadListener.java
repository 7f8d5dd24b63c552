/*
 * Builds a splash NativeAdData from the first feed ad and decides how loading finishes. It rejects
 * an ad with no image URL, no icon URL and no video view. It then picks the picture to fetch: the
 * first non-empty image URL, or else the icon URL. When such a URL exists, ImageLoadListener
 * completes the load after the download. Otherwise the data is cached in the agent, the register
 * listener is bound and success is reported at once.
 */
package com.ad.mi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.utils.LogUtil;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

class SplashLoadListener implements MMAdFeed.FeedAdListener {

    /**
     * Supplies adCache and bindRegisterListener; ImageLoadListener also reaches them through this
     * object.
     */
    final NativeSplashAgent agent;
    final ADParam param;
    final Activity activity;

    SplashLoadListener(NativeSplashAgent agent, ADParam param, Activity activity) {
        this.agent = agent;
        this.param = param;
        this.activity = activity;
    }

    @Override
    public void onFeedAdLoadError(MMAdError error) {
        LogUtil.e("ad-Mi", "MiNativeSplash load failed,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
        param.setStatusLoadFail("-20", "", error.errorCode + "", "externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> adList) {
        // Only the first ad is used; a null or empty list, or a null first entry, fails with
        // "-11".
        if (adList != null && adList.size() > 0 && adList.get(0) != null) {
            // onDataLoaded is reported before the content checks, so a later "-12" rejection
            // follows it.
            param.onDataLoaded();
            MMFeedAd ad = adList.get(0);
            final NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
            nativeAdData.setData(ad);
            Bitmap adIcon = ad.getAdLogo();
            // Falls back to the bundled mi_adlogo drawable when the SDK supplies no logo; the cast
            // needs that resource to be a bitmap drawable.
            if (null == adIcon) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.mi_adlogo);
                adIcon = bitmapDrawable.getBitmap();
            }
            nativeAdData.setAdLogo(adIcon);
            LogUtil.i("ad-Mi", "MiNativeSplash 原生广告标识 = "+ad.getBrand());
            nativeAdData.setTittle(ad.getTitle());
            nativeAdData.setDesc(ad.getDescription());
            if (ad.getIcon() != null) {
                nativeAdData.setIconBitmapUrl(ad.getIcon().getUrl());
            }
            nativeAdData.setRenderType("SignleImg");
            List<String> urlList = new ArrayList<>();
            if (ad.getImageList() != null) {
                for (MMAdImage image : ad.getImageList()) {
                    // Empty URLs are skipped here, so a list holding only empty strings counts as
                    // having no images.
                    if (!TextUtils.isEmpty(image.getUrl())) {
                        urlList.add(image.getUrl());
                    }
                }
            }
            View mediaView = ad.getVideoView(activity);
            // All three sources must be missing to reject the ad. For example, no images and no
            // icon but a video view still passes.
            if (urlList.size() == 0 && TextUtils.isEmpty(nativeAdData.getIconUrl()) && mediaView == null) {
                param.setStatusLoadFail("-12", "image data is null", "", "");
                LogUtil.e("ad-Mi", "MiNativeSplash image data is null");
                return;
            }
            // For example, image URLs ["a","b"] give "a"; with no images, the icon URL is used,
            // and it may itself be empty when only a video exists.
            String imgUrl = urlList.size() > 0 ? urlList.get(0) : nativeAdData.getIconUrl();
            if (mediaView != null) {
                nativeAdData.setMediaView(mediaView);
                // A video ad switches the render type from the "SignleImg" set above to "video",
                // but its picture is still fetched when a URL exists.
                nativeAdData.setRenderType("video");
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                NewPictureLoader.getInstance().getPictureBitmap(activity, imgUrl, 0,
                        new ImageLoadListener(this, nativeAdData, ad, mediaView));
            } else {
                agent.adCache.put(param.getId(), nativeAdData);
                agent.bindRegisterListener(activity, ad, nativeAdData);
                param.setNativeDataLoadSuccess(nativeAdData);
            }
        } else {
            param.setStatusLoadFail("-11", "MMFeedAd list is null", "", "");
            LogUtil.e("ad-Mi", "MiNativeSplash MMFeedAd list is null");
        }
    }
}
