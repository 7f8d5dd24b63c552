/*
 * Shows a native ad as a banner over a background loaded from a drawable resource. initViews
 * inflates the layout, loads the background with Glide, sets the logo and wires the close button
 * to closeAd. showAd sizes the banner from the ad's substyle at a 6:1 width-to-height ratio, fills
 * the media container with the media view, a ready bitmap or a downloaded image, registers clicks
 * and adds the view to the banner slot. When that slot is narrower than the banner, showAd widens
 * it and keeps the old width in originalWidth, which closeAd writes back before the base close
 * runs.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.mediation.ad.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带gif背景的原生banner广告
 */
public class NativeGifBannerView extends BaseNativeView {

    /**
     * Inflated from the layout and set in initViews to a ratio of 1.6 and orientation 0. It
     * receives the media view or the ad image.
     */
    private RatioFrameLayout mediaViewContainer;

    private View rootView;
    private ImageView closeView;
    private ImageView bannerBackground;

    //展示前banner容器的宽度，关闭时恢复
    private int originalWidth;

    public NativeGifBannerView(Context context, NativeAdData nativeAdData) {
        super(context, nativeAdData);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // applied, and addView gives it default params.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.native_gif_banner, null);
        addView(rootView);
        mediaViewContainer = (RatioFrameLayout) rootView.findViewById(R.id.fl_mediaViewContainer);
        closeView = (ImageView) rootView.findViewById(R.id.close_view);
        ImageView logoView = (ImageView) rootView.findViewById(R.id.img_logo);
        bannerBackground = (ImageView) rootView.findViewById(R.id.banner_bg);
        mediaViewContainer.setRatio(1.6f);
        mediaViewContainer.setScreenOrientation(0);

        // Glide loads the background drawable into bannerBackground asynchronously.
        Glide.with(getContext()).load(R.drawable.native_msg_gif_bg).into(bannerBackground);

        if(nativeAdData.getAdLogo()!=null) {
            logoView.setImageBitmap(nativeAdData.getAdLogo());
        }else {
            logoView.setImageResource(R.drawable.bg_guanggao_vigame);
        }
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

    }

    @Override
    public void closeAd() {
        // Restores the slot width only when showAd recorded one, meaning originalWidth is above 0.
        ViewGroup bannerView = SDKManager.getInstance().getLayout("banner");
        if(bannerView != null && originalWidth > 0) {
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();
            params.width = originalWidth;
            bannerView.setLayoutParams(params);
        }
        super.closeAd();
    }

    @Override
    public void showAd(ADParam adParam, ADContainer adContainer) {
        // The base showAd runs first, and this.adParam is read straight after it.
        super.showAd(adParam, adContainer);

        // A view that already has a parent stops here, without registering clicks, adding itself
        // or reporting anything.
        if(getParent()!=null){
            LogUtil.e("GifNativeBannerVIew", "不知道从哪里来的parent："+this);
            return;
        }

        // Height depends on the substyle. The default is 50 dp. Substyle 7 gives 80 dp with the
        // close button a quarter of that, and substyle 8 gives 100 dp with the close button a
        // fifth. Both close heights work out to about 20 dp.
        int substyle = this.adParam.getSubstyle();
        int height = DipUtils.dip2px(getContext(), 50);
        switch (substyle) {
            case 7:
                height = DipUtils.dip2px(getContext(), 80);
                ViewGroup.LayoutParams params = closeView.getLayoutParams();
                params.height = height / 4;
                closeView.setLayoutParams(params);
                break;
            case 8:
                height = DipUtils.dip2px(getContext(), 100);
                ViewGroup.LayoutParams params2 = closeView.getLayoutParams();
                params2.height = height / 5;
                closeView.setLayoutParams(params2);
                break;
        }

        // Width is six times height. For example, substyle 7 gives 80 dp tall and 480 dp wide, in
        // pixels.
        int width = height * 6;
        FrameLayout.LayoutParams selfParams = new FrameLayout.LayoutParams(width, height);
        selfParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(selfParams);

        ViewGroup.LayoutParams bgParams = bannerBackground.getLayoutParams();
        bgParams.width = width;
        bgParams.height = height;
        bannerBackground.setLayoutParams(bgParams);

        List<View> clickViews = new ArrayList<>();
        View mediaView = nativeAdData.getMediaView();
        if (mediaView != null) {
            //先检查view的父控件是否有，若有需要先移除
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }

            FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mediaViewContainer.addView(mediaView, mediaParams);
        } else {
            // Without a media view, the order is: the ready bitmap, else a download from
            // getImageUrl, else failure -12.
            String imgUrl = getImageUrl();
            Bitmap bitmap = nativeAdData.getBigBitmap();
            if (bitmap == null) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    // The callback may arrive after the code below has already registered and
                    // attached the view. On success the bitmap is stored in nativeAdData and added
                    // to the container, and on failure code -13 is reported.
                    NewPictureLoader.getInstance().downPictureBitmap(getContext(), imgUrl, new NewPictureLoader.PictureBitmapListener() {
                        @Override
                        public void onLoadFail(String url, String msg) {
                            LogUtil.i("GifNativeBannerVIew", "load img failed: " + msg);
                            NativeGifBannerView.this.adParam.openFail("-13", msg, "", "");
                        }

                        @Override
                        public void onLoadSuccess(String url, Bitmap bitmap) {
                            LogUtil.i("GifNativeBannerVIew", "load img Success url:" + url);
                            nativeAdData.setBigBitmap(bitmap);
                            ImageView imageView = new ImageView(getContext());
                            imageView.setImageBitmap(nativeAdData.getBigBitmap());
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            mediaViewContainer.addView(imageView, params);
                        }
                    });
                } else {
                    // Returning here skips registration, so no view is added to any container.
                    this.adParam.openFail("-12", "image url is null", "", "");
                    return;
                }
            } else {
                mediaView = new ImageView(getContext());
                ((ImageView) mediaView).setImageBitmap(nativeAdData.getBigBitmap());
                // WRAP_CONTENT width and MATCH_PARENT height make the image span the container's
                // height.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mediaViewContainer.addView(mediaView, params);
            }
        }

        //根布局
        clickViews.add(rootView);
        //媒体容器
        clickViews.add(mediaViewContainer);
        nativeAdData.registerView((ViewGroup) rootView, clickViews, rootView.getLayoutParams());

        // With no container given, the view goes into the banner layout held by SDKManager.
        if (adContainer != null)
            adContainer.addADView(this, "banner");
        else
            SDKManager.getInstance().addADView(this, "banner");

        // Widens the slot only when its width is a fixed, non-negative size smaller than the
        // banner. MATCH_PARENT and WRAP_CONTENT are negative and are left alone. For example, a
        // 320 px slot under a 480 px banner stores 320 and becomes 480.
        ViewGroup bannerView = SDKManager.getInstance().getLayout("banner");
        if(bannerView != null) {
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();
            int currentWidth = params.width;
            if(currentWidth >= 0 && width > currentWidth) {
                originalWidth = currentWidth;
                params.width = width;
                bannerView.setLayoutParams(params);
            }
        }
    }
}
