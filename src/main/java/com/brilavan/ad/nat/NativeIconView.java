/*
 * Shows a native ad as an icon placed at coordinates taken from adParam. initViews does nothing
 * when adParam is null. Otherwise it picks the image from the ready bitmap, the first non-empty
 * image URL or the icon URL. It then builds the icon, a close button, the logo and source label
 * and a border frame, and positions the whole view from the x, y, width and height values. showAd
 * reports the show, adds the view to the container under "icon" and registers the whole view as
 * its single click area. Downloads finish asynchronously and only swap the bitmap into the icon
 * that is already placed.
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

import pl.droidsonroids.gif.GifImageView;

/**
 * 带gif边框的原生图标广告
 */
public class NativeIconView extends BaseNativeView {

    /**
     * Created in initViews before any download starts, so both load callbacks can set its bitmap
     * whenever they arrive.
     */
    private ImageView iconImage;

    public NativeIconView(Context context, NativeAdData nativeAdData) {
        super(context, nativeAdData);
    }

    /**
     * 设置广告来源信息
     */
    private void setGGLogo(Context context){
        // The logo is 30x15 dp in the bottom-right corner with a 2 dp margin. The source label,
        // when there is a source, sits to its left.
        ImageView imgLogo = new ImageView(context);
        if(nativeAdData.getAdLogo()!=null) {
            imgLogo.setImageBitmap(nativeAdData.getAdLogo());
        }else {
            imgLogo.setImageResource(R.drawable.bg_guanggao_vigame);
        }
        int padding = DipUtils.dip2px(context, 2);
        FrameLayout.LayoutParams fllParam = new FrameLayout.LayoutParams(DipUtils.dip2px(context, 30), DipUtils.dip2px(context, 15));
        fllParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        fllParam.setMargins(0, 0, padding, padding);
        imgLogo.setId(R.id.img_logo);
        addView(imgLogo, fllParam);

        if(!TextUtils.isEmpty(nativeAdData.getAdSource())) {
            TextView tx = new TextView(context);
            tx.setId(R.id.tv_source);
            tx.setBackgroundColor(Color.parseColor("#80000000"));
            tx.setText(nativeAdData.getAdSource());
            tx.setPadding(DipUtils.dip2px(context, 5), 0, DipUtils.dip2px(context, 5), 0);
            tx.setGravity(Gravity.CENTER);
            tx.setTextColor(Color.WHITE);
            tx.setTextSize(10);
            tx.setText(nativeAdData.getAdSource());
            FrameLayout.LayoutParams txParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // The 35 dp right margin clears the 30 dp logo plus its 2 dp margin.
            txParam.setMargins(0, 0, DipUtils.dip2px(context, 35), padding);
            addView(tx, txParam);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without adParam no child views are built, and showAd also returns early.
        if(adParam == null) {
            return;
        }
        iconImage = new ImageView(mContext);

        Bitmap bigBitmap = nativeAdData.getBigBitmap();
        if(bigBitmap != null) {
            iconImage.setImageBitmap(bigBitmap);
        } else {
            // The first non-empty entry in the image list is preferred over the icon URL. For
            // example, ["", "a.gif"] picks "a.gif".
            String gifUrl = null;
            //取图片列表中第一个非空地址
            List<String> images = nativeAdData.getImageList();
            if(images!=null && images.size()>0) {
                for (String item : images) {
                    if(!TextUtils.isEmpty(item)) {
                        gifUrl = item;
                        break;
                    }
                }
            }

            if(!TextUtils.isEmpty(gifUrl)){
                NewPictureLoader.getInstance().downPictureBitmap(mContext, gifUrl, new NewPictureLoader.PictureBitmapListener(){
                    @Override
                    public void onLoadFail(String url, String msg) {
                        if(adParam!=null) {
                            LogUtil.e("NativeIconView", "iconAd image load failed. url:" + url + "\nmsg:" + msg);
                            // A failed download reports the same -12 code and message as a missing
                            // URL.
                            adParam.openFail("-12", "iconAd image url is null", "", "");
                        }
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        nativeAdData.setBigBitmap(bitmap);
                        iconImage.setImageBitmap(bitmap);
                    }
                });
            }else {
                if(!TextUtils.isEmpty(nativeAdData.getIconUrl())){
                    NewPictureLoader.getInstance().downPictureBitmap(mContext, nativeAdData.getIconUrl(), new NewPictureLoader.PictureBitmapListener(){
                        @Override
                        public void onLoadFail(String url, String msg) {
                            if(adParam!=null) {
                                LogUtil.e("NativeIconView", "iconAd image load failed. url:" + url + "\nmsg:" + msg);
                                adParam.openFail("-12", "iconAd image url is null", "", "");
                            }
                        }

                        @Override
                        public void onLoadSuccess(String url, Bitmap bitmap) {
                            nativeAdData.setBigBitmap(bitmap);
                            iconImage.setImageBitmap(bitmap);
                        }
                    });
                }else {
                    if(adParam!=null) {
                        LogUtil.e("NativeIconView", "iconAd image url is null");
                        adParam.openFail("-12", "iconAd image url is null", "", "");
                        // With no bitmap and no URL, the layout below is never built and only the
                        // failure is reported.
                        return;
                    }
                }
            }
        }

        // Integer.parseInt throws NumberFormatException for a missing or non-numeric value, and
        // initViews does not catch it. The values are used directly as pixels.
        int x = Integer.parseInt(adParam.getValue("x"));
        int y = Integer.parseInt(adParam.getValue("y"));
        int width = Integer.parseInt(adParam.getValue("width"));
        int height = Integer.parseInt(adParam.getValue("height"));
        int margin = DipUtils.dip2px(mContext, 2);
        int closeSize = DipUtils.dip2px(mContext, 15);
        // Icon height is width*6/5 with integer division. For example, width 100 gives 120 and
        // width 7 gives 8. The icon is centred with 2 dp margins.
        FrameLayout.LayoutParams iconParam = new FrameLayout.LayoutParams(width, width*6/5);
        iconParam.gravity = Gravity.CENTER;
        iconParam.setMargins(margin, margin, margin, margin);
        addView(iconImage, iconParam);

        ImageView closeView = new ImageView(mContext);
        closeView.setImageResource(R.drawable.native_close);
        closeView.setContentDescription("close");
        // The close button is a 15 dp square in the top-right corner. Tapping it calls closeAd.
        FrameLayout.LayoutParams closeParam = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeParam.gravity = Gravity.RIGHT | Gravity.TOP;
        closeParam.setMargins(margin, margin, margin, margin);
        addView(closeView, closeParam);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        // The border frame is added after the icon, the close button and the logo. It matches the
        // parent's size, so it is drawn over all of them.
        setGGLogo(mContext);
        //gif图片边框
        GifImageView gifBg = new GifImageView(mContext);
        gifBg.setScaleType(ImageView.ScaleType.FIT_XY);
        gifBg.setBackgroundResource(R.drawable.native_msg_gif_border);
        addView(gifBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // This view takes the width and height values, and x and y as left and top margins, in its
        // parent FrameLayout.
        FrameLayout.LayoutParams adViewParam = new FrameLayout.LayoutParams(width, height);
        adViewParam.topMargin = y;
        adViewParam.leftMargin = x;
        setLayoutParams(adViewParam);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void closeAd() {
        super.closeAd();
        LogUtil.i("NativeIconView","iconView closeAd");
    }

    /**
     * Needs initViews to have run with a non-null adParam. It reports the show, then adds the
     * view, then registers this view as the only click target.
     */
    public void showAd(ADContainer adContainer) {
        if(adParam==null)
            return;
        adParam.onADShow();
        adParam.openSuccess();
        adContainer.addADView(this, "icon");
        List<View> clickViews = new ArrayList<>();
        //整个广告视图
        clickViews.add(this);
        nativeAdData.registerView(this, clickViews, getLayoutParams());
        LogUtil.i("NativeIconView","iconView showed");
    }
}
