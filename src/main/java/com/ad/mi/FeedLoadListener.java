/*
 * Turns the first ad of a feed-ad load result into a NativeAdData and reports the outcome on the
 * ADParam. On success it fills in the logo, title, description, icon URL and image URLs, and
 * attaches the close and register listeners. It then checks that the ad has something to render,
 * stores it in the agent's nativeAdDatas map under the param id, and only then reports success. A
 * load error, an empty list or an ad with nothing to render each end in setStatusLoadFail instead.
 */
package com.ad.mi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

class FeedLoadListener implements MMAdFeed.FeedAdListener {

    /**
     * Owner of the nativeAdDatas map that receives the finished ad; shared with the listeners
     * created below.
     */
    final MiNativeAgent agent;
    final ADParam param;
    final Activity activity;

    FeedLoadListener(MiNativeAgent agent, ADParam param, Activity activity) {
        this.agent = agent;
        this.param = param;
        this.activity = activity;
    }

    @Override
    public void onFeedAdLoadError(MMAdError error) {
        // The SDK's error code and message are passed on in the fail status, under the fixed code
        // "-20".
        LogUtil.e("ad-Mi", "MiNativeAgent Msg load failed,errorCode=" + error.errorCode + ",externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
        param.setStatusLoadFail("-20", "", error.errorCode + "", "externalErrorCode=" + error.externalErrorCode + ",errorMsg=" + error.errorMessage);
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> adList) {
        // Only the first ad is used, even when the list holds more. A null list, an empty list and
        // a null first entry all go to the empty-data failure below.
        if (adList != null && adList.size() > 0 && adList.get(0) != null) {
            // onDataLoaded fires before the content checks, so an ad later rejected with "-12" has
            // still reported data loaded.
            param.onDataLoaded();
            MMFeedAd ad = adList.get(0);
            NativeAdData nativeAdData = new NativeAdData(CoreManager.getInstance().getApplication(), param);
            nativeAdData.setData(ad);
            Bitmap adIcon = ad.getAdLogo();
            // When the SDK gives no logo, the bundled mi_adlogo drawable is used; the cast
            // requires that resource to be a bitmap drawable.
            if (null == adIcon) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.mi_adlogo);
                adIcon = bitmapDrawable.getBitmap();
            }
            nativeAdData.setAdLogo(adIcon);
            nativeAdData.setTittle(ad.getTitle());
            LogUtil.i("ad-Mi", "MiNativeAgent 原生广告标识 = "+ad.getBrand());
            nativeAdData.setDesc(ad.getDescription());
            // An ad with an empty description shows its title twice rather than leaving the
            // description blank.
            if (TextUtils.isEmpty(nativeAdData.getDesc())) {
                nativeAdData.setDesc(ad.getTitle());
            }
            if (ad.getIcon() != null) {
                nativeAdData.setIconBitmapUrl(ad.getIcon().getUrl());
            }
            nativeAdData.setRenderType("SignleImg");
            // Every image URL is copied as given, empty ones included, so a list holding one empty
            // string still counts as non-empty in the check below.
            List<String> imageList = new ArrayList<>();
            if (ad.getImageList() != null) {
                for (MMAdImage image : ad.getImageList()) {
                    imageList.add(image.getUrl());
                }
            }
            nativeAdData.setImageList(imageList);
            // Both listeners keep a reference to this object and so reach agent, param and
            // activity through it.
            param.setmNativeDataColseListener(new MsgCloseListener(this));
            nativeAdData.setRegisterListener(new RegisterAdListener(this, ad, nativeAdData));
            View mediaView = ad.getVideoView(activity);
            // A video view alone is enough to render. Without one, the ad is rejected only when it
            // has no big bitmap, no image URL and no icon URL. For example, an ad with one image
            // URL and no video passes.
            if (mediaView != null) {
                nativeAdData.setMediaView(mediaView);
            } else if (nativeAdData.getBigBitmap() == null
                    && nativeAdData.getImageList().size() == 0
                    && android.text.TextUtils.isEmpty(nativeAdData.getIconUrl())) {
                LogUtil.i("ad-Mi", "MiNativeAgent image url is null");
                param.setStatusLoadFail("-12", "image url is null", "-12", "image url is null");
                return;
            }
            // The ad is stored before success is reported, so code reacting to
            // setNativeDataLoadSuccess can already look it up by param id.
            agent.nativeAdDatas.put(param.getId(), nativeAdData);
            param.setNativeDataLoadSuccess(nativeAdData);
        } else {
            LogUtil.i("ad-Mi", "MiNativeAgent Msg load failed, adData is empty");
            param.setStatusLoadFail("", "Msg load failed, adData is empty");
        }
    }
}
