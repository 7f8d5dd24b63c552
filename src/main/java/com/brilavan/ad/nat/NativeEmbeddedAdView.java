/*
 * Shows a native ad at a position and size taken from a JSON string. showAd reads one display
 * rectangle and up to two click rectangles, sizes this view to the box that encloses all of them,
 * and places the click view, the dialog button and the media container inside it, offset from that
 * box's top-left corner. The media container is filled from the ad's media view, its ready big
 * bitmap, or an image downloaded from getImageUrl. Only after one of these succeeds does
 * showAdView add the logo, register the click views and attach this view to the container. showAd
 * relies on the three child views created in initViews.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.mediation.ad.manager.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按json给出的展示区域和点击区域嵌入的原生广告视图
 */
public class NativeEmbeddedAdView extends BaseNativeView {

    //媒体容器
    private FrameLayout mediaViewContainer;
    //点击区域
    private View clickView;

    /**
     * Second click target. It is sized from the second click rectangle, or copies the first
     * rectangle when only one is given.
     */
    private View dialogButton;

    public NativeEmbeddedAdView(Context context, NativeAdData nativeAdData) {
        super(context, nativeAdData);
        LogUtil.e("NativeEmbeddedAdView", "NativeEmbeddedAdView -- NativeAdData:" + nativeAdData);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mediaViewContainer = new FrameLayout(mContext);
        mediaViewContainer.setId(R.id.fl_mediaViewContainer);
        clickView = new View(mContext);
        dialogButton = new View(mContext);
        dialogButton.setId(R.id.dialog_btn);
    }

    @Override
    public void closeAd() {
        LogUtil.e("NativeEmbeddedAdView", "NativeEmbeddedAdView -- closeAd adParam:" + adParam);
        super.closeAd();
    }

    /**
     * Expects JSON of the form {"showRect":{x,y,w,h},"clickRect":[{x,y,w,h},...]}, and uses only
     * the first two clickRect entries. Each path that shows an image, or starts a download,
     * returns early. A parse error, a missing showRect, an empty clickRect or an ad with no image
     * source all fall through to the single openFail at the end.
     */
    public void showAd(String rectJson, ADContainer adContainer) {

        try {
            JSONObject object = new JSONObject(rectJson);
            LogUtil.e("NativeEmbeddedAdView", "NativeEmbeddedAdView -- showAd json:" + rectJson);

            JSONObject showRect = object.optJSONObject("showRect");
            JSONArray clickRectArray = object.optJSONArray("clickRect");

            if (clickRectArray != null && clickRectArray.length() > 0 && showRect != null) {
                JSONObject clickRect1 = clickRectArray.optJSONObject(0);
                JSONObject clickRect2 = null;
                if (clickRectArray.length() > 1) {
                    clickRect2 = clickRectArray.optJSONObject(1);
                }

                int x1 = clickRect1.optInt("x");
                int y1 = clickRect1.optInt("y");
                int width1 = clickRect1.optInt("w");
                int height1 = clickRect1.optInt("h");
                int maxx1 = x1 + width1;
                int maxy1 = y1 + height1;

                // With one click rectangle, the second copies the first. The dialog button then
                // exactly overlaps the click view, and the bounding-box math below is unchanged.
                int x2 = x1;
                int y2 = y1;
                int width2 = width1;
                int height2 = height1;
                int maxx2 = maxx1;
                int maxy2 = maxy1;
                if (clickRect2 != null) {
                    x2 = clickRect2.optInt("x");
                    y2 = clickRect2.optInt("y");
                    width2 = clickRect2.optInt("w");
                    height2 = clickRect2.optInt("h");
                    maxx2 = x2 + width2;
                    maxy2 = y2 + height2;
                }

                int showX = showRect.optInt("x");
                int showY = showRect.optInt("y");
                int showWidth = showRect.optInt("w");
                int showHeight = showRect.optInt("h");

                // Bounding box of all rectangles. For example, showRect (10,20,100,50) and click
                // (0,60,40,10) give minX=0 and minY=20. Width is max(40,110)-0=110, and height is
                // max(70,70)-20=50.
                int minX = Math.min(x1, x2);
                minX = Math.min(minX, showX);
                int minY = Math.min(y1, y2);
                minY = Math.min(minY, showY);

                int width = Math.max(maxx1, maxx2);
                width = Math.max(width, showWidth + showX) - minX;
                int height = Math.max(maxy1, maxy2);
                height = Math.max(height, showHeight + showY) - minY;
                // The JSON values are used directly as pixels in margins. They are coordinates in
                // the parent FrameLayout, with this view's top-left at the box's top-left corner.
                FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(width, height);
                parentParams.topMargin = minY;
                parentParams.leftMargin = minX;
                this.setLayoutParams(parentParams);

                // Children subtract minX and minY so they sit inside this view. In the example,
                // the click view lands at (0,40) and the media container at (10,0).
                FrameLayout.LayoutParams clickRectParams = new FrameLayout.LayoutParams(width1, height1);
                clickRectParams.topMargin = y1 - minY;
                clickRectParams.leftMargin = x1 - minX;
                this.addView(clickView, clickRectParams);
                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(width2, height2);
                buttonParams.topMargin = y2 - minY;
                buttonParams.leftMargin = x2 - minX;
                this.addView(dialogButton, buttonParams);
                FrameLayout.LayoutParams mediaViewContainerParams = new FrameLayout.LayoutParams(showWidth, showHeight);
                mediaViewContainerParams.topMargin = showY - minY;
                mediaViewContainerParams.leftMargin = showX - minX;
                // The media container is added last. In a FrameLayout it is therefore drawn above
                // the click view and the button where they overlap.
                this.addView(mediaViewContainer, mediaViewContainerParams);


                // Image sources are tried in order: the media view, the ready big bitmap, then a
                // download from getImageUrl.
                View mediaView = nativeAdData.getMediaView();
                if (mediaView != null) {
                    //先检查view的父控件是否有，若有需要先移除
                    if (mediaView.getParent() != null) {
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    }

                    FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    mediaParams.gravity = Gravity.CENTER;
                    mediaViewContainer.addView(mediaView, mediaParams);
                    showAdView(adContainer);
                    return;

                } else if (nativeAdData.getBigBitmap() != null) {
                    setImageView(nativeAdData.getBigBitmap());
                    showAdView(adContainer);
                    return;
                } else {
                    String imgUrl = getImageUrl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // The download is asynchronous, so showAdView runs only from
                        // onLoadSuccess. A failure reports code -19 if adParam is set.
                        NewPictureLoader.getInstance().downPictureBitmap(mContext, imgUrl, new NewPictureLoader.PictureBitmapListener() {
                            @Override
                            public void onLoadFail(String url, String msg) {
                                LogUtil.e("NativeEmbeddedAdView", "image download failed -- msg:" + msg);
                                ADParam adParam = NativeEmbeddedAdView.this.adParam;
                                if (adParam != null) {
                                    adParam.openFail("-19", "image download failed", "", "");
                                }
                            }

                            @Override
                            public void onLoadSuccess(String url, Bitmap bitmap) {
                                setImageView(bitmap);
                                showAdView(adContainer);
                            }
                        });
                        // Returning here stops the fallback openFail below from firing while the
                        // download is pending.
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached on a JSON error, incomplete rectangles, or no media view, bitmap or URL. When
        // adParam is null, nothing is reported.
        if (adParam != null) {
            LogUtil.e("NativeEmbeddedAdView", "adView XY data is warring -- json:" + rectJson);
            adParam.openFail("-19", "adView XY data is warring", "", "");
        }
    }

    /**
     * Adds the logo overlay, registers the three click targets, reports the show and open success,
     * then adds this view to the container under "msg". It dereferences adParam and adContainer
     * without null checks.
     */
    private void showAdView(ADContainer adContainer) {
        setGGLogo(mediaViewContainer);

        List<View> clickViews = new ArrayList<>();
        //点击按钮
        clickViews.add(dialogButton);
        //点击区域
        clickViews.add(clickView);
        //媒体容器
        clickViews.add(mediaViewContainer);
        // The layout params passed are the ones showAd just set from the bounding box.
        nativeAdData.registerView(this, clickViews, getLayoutParams());

        adParam.onADShow();
        adParam.openSuccess();
        adContainer.addADView(this, "msg");
        LogUtil.e("NativeEmbeddedAdView", "NativeEmbeddedAdView -- show NativeAdData:"+
                "{\"adParam\":{" +
                    "\"adName\":\""+nativeAdData.getADParam().getPositionName()+"\"," +
                    "\"id\":\""+nativeAdData.getADParam().getId()+
                "\"}" +

                "\"desc\":\""+nativeAdData.getDesc()+"\"," +

                "\"title\":\""+nativeAdData.getTitle()+"\"," +

                "\"buttontest\":\""+nativeAdData.getButtonText()+"\"}");
    }

    /**
     * 设置广告来源信息
     */
    private void setGGLogo(FrameLayout mViewContainer){
        // The logo is 30x15 dp in the container's bottom-right corner. It uses the ad's own logo
        // bitmap when present and the bundled drawable otherwise.
        ImageView imgLogo = new ImageView(mContext);
        if(nativeAdData.getAdLogo()!=null) {
            imgLogo.setImageBitmap(nativeAdData.getAdLogo());
        }else {
            imgLogo.setImageResource(R.drawable.bg_guanggao_vigame);
        }
        FrameLayout.LayoutParams fllParam = new FrameLayout.LayoutParams(DipUtils.dip2px(mContext, 30), DipUtils.dip2px(mContext, 15));
        fllParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        imgLogo.setId(R.id.img_logo);
        mViewContainer.addView(imgLogo, fllParam);

        if(!TextUtils.isEmpty(nativeAdData.getAdSource())) {
            TextView tx = new TextView(mContext);
            tx.setId(R.id.tv_source);
            tx.setBackgroundColor(Color.parseColor("#80000000"));
            tx.setText(nativeAdData.getAdSource());
            tx.setPadding(DipUtils.dip2px(mContext, 5), 0, DipUtils.dip2px(mContext, 5), 0);
            tx.setGravity(Gravity.CENTER);
            tx.setTextColor(Color.WHITE);
            tx.setTextSize(10);
            tx.setText(nativeAdData.getAdSource());
            FrameLayout.LayoutParams txParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // The 35 dp right margin keeps the source label clear of the 30 dp logo, with a 5 dp
            // gap.
            txParam.rightMargin = DipUtils.dip2px(mContext, 35);
            mViewContainer.addView(tx, txParam);
        }
    }

    /**
     * 设置大图片
     */
    private void setImageView(Bitmap bitmap){
        // Fills the media container. It is called before showAdView, so the logo and label added
        // there sit above the image.
        ImageView imageView = new ImageView(mContext);
        imageView.setId(R.id.img_big);
        imageView.setImageBitmap(bitmap);

        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imgParams.gravity = Gravity.CENTER;
        mediaViewContainer.addView(imageView, imgParams);
    }
}
