/*
 * Builds a horizontal native banner in code and fills it from a NativeAdData. createViews runs
 * once in the constructor and lays out a white frame holding a row with an image slot and a
 * weighted text column, plus a logo and a close icon overlaid in the corners. renderView then sets
 * the texts, chooses what goes in the image slot and may append a button; pictures from URLs
 * arrive later through NewPictureLoader. Closing is reported to the listener set with
 * setClickCloseListener.
 */
package com.brilavan.ad.nat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.mediation.ad.manager.R;

/**
 * 原生banner：左边图标（或大图），中间标题和描述，右上角关闭，右下角广告标识
 * 关闭按钮只通知监听，由调用方移除
 */
public class NativeBannerView extends FrameLayout {
    private static final String TAG = "NativeBannerView";

    private Activity activity;
    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private ImageView logoView;
    private ImageView closeView;
    private LinearLayout contentLayout;
    private CloseClickListener closeClickListener;

    public interface CloseClickListener {
        void closeClicked();
    }

    public NativeBannerView(Activity activity) {
        super(activity);
        this.activity = activity;
        createViews();
    }

    private void createViews() {
        setBackgroundColor(Color.WHITE);
        // 4dp spacing used for the row padding and the close icon margins; the text column uses
        // twice this on its left.
        int padding = DipUtils.dip2px(activity, 4);

        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setPadding(padding, padding, padding, padding);
        addView(contentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // Wraps its width to the image and fills the row's height; adjustViewBounds lets the width
        // follow the picture's aspect ratio.
        contentLayout.addView(imageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout textLayout = new LinearLayout(activity);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The 20dp right padding matches the 16dp close icon plus its 4dp margin, keeping text
        // clear of that width.
        textLayout.setPadding(padding * 2, 0, DipUtils.dip2px(activity, 20), 0);
        // Zero width with weight 1 lets the text column take whatever the image and any button
        // leave.
        contentLayout.addView(textLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        descView = new TextView(activity);
        descView.setTextColor(Color.GRAY);
        descView.setTextSize(12);
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(descView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The logo and close icon are added to the outer frame after the row, so they draw over
        // its content.
        logoView = new ImageView(activity);
        logoView.setImageResource(R.drawable.bg_guanggao_vigame);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(DipUtils.dip2px(activity, 30), DipUtils.dip2px(activity, 15));
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(logoView, logoParams);

        closeView = new ImageView(activity);
        closeView.setImageResource(R.drawable.native_close);
        closeView.setContentDescription("close");
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(DipUtils.dip2px(activity, 16), DipUtils.dip2px(activity, 16));
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeParams.setMargins(0, padding, padding, 0);
        addView(closeView, closeParams);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "close clicked");
                if (closeClickListener != null) {
                    closeClickListener.closeClicked();
                }
            }
        });
    }

    public void setClickCloseListener(CloseClickListener listener) {
        closeClickListener = listener;
    }

    /**
     * @param showImage  true 用大图（或视频），false 用图标
     * @param showButton true 右侧加一个"点击查看"按钮
     */
    public void renderView(NativeAdData data, boolean showImage, boolean showButton) {
        if (data == null) {
            LogUtil.e(TAG, "renderView data is null");
            return;
        }
        // An empty title shows the default label; an empty description falls back to the title,
        // and to an empty string if that is null too.
        titleView.setText(TextUtils.isEmpty(data.getTitle()) ? "猜你喜欢" : data.getTitle());
        String desc = TextUtils.isEmpty(data.getDesc()) ? data.getTitle() : data.getDesc();
        descView.setText(desc == null ? "" : desc);
        // Without an SDK logo bitmap the drawable set in createViews stays.
        if (data.getAdLogo() != null) {
            logoView.setImageBitmap(data.getAdLogo());
        }

        // Image slot order: media view when showImage, then the big bitmap when showImage, then a
        // URL; e.g. showImage false always uses the icon URL even when images exist.
        View mediaView = showImage ? data.getMediaView() : null;
        if (mediaView != null) {
            // A view can have only one parent, so the media view is detached first; addView would
            // throw otherwise.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            // The media view replaces the image view at index 0 with a fixed 80dp width.
            contentLayout.removeView(imageView);
            contentLayout.addView(mediaView, 0, new LinearLayout.LayoutParams(
                    DipUtils.dip2px(activity, 80), ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (showImage && data.getBigBitmap() != null) {
            imageView.setImageBitmap(data.getBigBitmap());
        } else {
            // With showImage the first non-empty image URL wins, e.g. ["", "a.png"] picks "a.png";
            // an empty result falls back to the icon URL.
            String imageUrl = showImage ? firstImage(data) : null;
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = data.getIconUrl();
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                // The bitmap is set only when the loader calls back, so the slot stays blank until
                // then and a failure leaves just a log line.
                NewPictureLoader.getInstance().downPictureBitmap(activity, imageUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFail(String url, String msg) {
                        LogUtil.e(TAG, "load image failed: " + msg);
                    }
                });
            } else {
                LogUtil.e(TAG, "renderView image url is null");
            }
        }

        // A new button is appended at the end of the row, 30dp high with a 20dp right margin; with
        // NativeAdData's getButtonText returning null, the default label shows.
        if (showButton) {
            DYButtonView button = new DYButtonView(activity);
            button.setText(TextUtils.isEmpty(data.getButtonText()) ? "点击查看" : data.getButtonText());
            button.setTextSize(12);
            int padding = DipUtils.dip2px(activity, 8);
            button.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DipUtils.dip2px(activity, 30));
            buttonParams.rightMargin = DipUtils.dip2px(activity, 20);
            contentLayout.addView(button, buttonParams);
        }
    }

    /**
     * Returns null when no entry is non-empty; the list itself is never null per NativeAdData.
     */
    private String firstImage(NativeAdData data) {
        for (String url : data.getImageList()) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }
}
