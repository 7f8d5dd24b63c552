/*
 * Finishes a splash ad once its main picture download ends, whether the download succeeded or
 * failed. Both paths share one completion sequence: cache the data in the splash agent under the
 * param id, bind the register listener, then report success. The only exception is a failed
 * download with no video view, which reports a "-11" load failure.
 */
package com.ad.mi;

import android.graphics.Bitmap;
import android.view.View;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.utils.LogUtil;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

class ImageLoadListener implements NewPictureLoader.PictureBitmapListener {

    final SplashLoadListener splashListener;
    final NativeAdData data;
    final MMFeedAd ad;
    /**
     * The video view from the ad, or null; a video lets the ad survive a failed picture download.
     */
    final View view;

    ImageLoadListener(SplashLoadListener splashListener, NativeAdData data, MMFeedAd ad, View view) {
        this.splashListener = splashListener;
        this.data = data;
        this.ad = ad;
        this.view = view;
    }

    @Override
    public void onLoadFail(String path, String msg) {
        // With a video view the ad can still render without the picture, so the failure is
        // downgraded to success without a big bitmap.
        if (view != null) {
            LogUtil.e("ad-Mi", "MiNativeSplash load image failed, mediaview is ready");
            splashListener.agent.adCache.put(splashListener.param.getId(), data);
            splashListener.agent.bindRegisterListener(splashListener.activity, ad, data);
            splashListener.param.setNativeDataLoadSuccess(data);
        } else {
            LogUtil.e("ad-Mi", "MiNativeSplash load image failed");
            splashListener.param.setStatusLoadFail("-11", "load image failed", "", "");
        }
    }

    @Override
    public void onLoadSuccess(String path, Bitmap bitmap) {
        // The downloaded bitmap becomes the ad's main image before the data is cached and handed
        // on.
        data.setBigBitmap(bitmap);
        LogUtil.i("ad-Mi", "MiNativeSplash 加载图片成功");
        splashListener.agent.adCache.put(splashListener.param.getId(), data);
        splashListener.agent.bindRegisterListener(splashListener.activity, ad, data);
        splashListener.param.setNativeDataLoadSuccess(data);
    }
}
