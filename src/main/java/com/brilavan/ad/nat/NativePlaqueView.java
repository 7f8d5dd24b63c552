/*
 * Builds a native interstitial card in code: a title bar with a close icon, a media area with an
 * overlaid logo, and a description line stacked vertically in a white frame. createViews builds
 * the card and a separate full-screen dim layer once in the constructor. renderView fills the card
 * from a NativeAdData, then places it centred inside the dim layer and attaches that layer to the
 * Activity if needed. The close icon removes both views itself before notifying the listener.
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
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.mediation.ad.manager.R;

/**
 * 原生插屏：标题栏（标题、关闭）、大图（或视频）、描述，像对话框一样居中盖在 Activity 上
 */
public class NativePlaqueView extends FrameLayout {
    private static final String TAG = "NativePlaqueView";

    private Activity activity;
    //全屏半透明背景，插屏居中放在里面
    private FrameLayout dimLayout;
    private LinearLayout contentLayout;
    private TextView titleView;
    private FrameLayout mediaLayout;
    private ImageView imageView;
    private ImageView logoView;
    private TextView descView;
    private ImageView closeView;
    private CloseClickListener closeClickListener;

    public interface CloseClickListener {
        void closeClicked();
    }

    public NativePlaqueView(Activity activity) {
        super(activity);
        this.activity = activity;
        createViews();
    }

    private void createViews() {
        setBackgroundColor(Color.WHITE);
        // 4dp base spacing; the title bar and description use twice this on their sides.
        int padding = DipUtils.dip2px(activity, 4);

        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //标题栏
        LinearLayout titleLayout = new LinearLayout(activity);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setPadding(padding * 2, 0, padding, 0);
        // Fixed 30dp title bar; the 20dp close icon sits at its right end after the weighted
        // title.
        contentLayout.addView(titleLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DipUtils.dip2px(activity, 30)));

        titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the title take the row minus the close icon and ellipsize
        // when longer.
        titleLayout.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        closeView = new ImageView(activity);
        closeView.setImageResource(R.drawable.native_close);
        closeView.setContentDescription("close");
        titleLayout.addView(closeView, new LinearLayout.LayoutParams(DipUtils.dip2px(activity, 20), DipUtils.dip2px(activity, 20)));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "close clicked");
                // The card is detached from the dim layer too, and the listener runs only after
                // both are gone.
                UIConmentUtil.removeView(dimLayout);
                UIConmentUtil.removeView(NativePlaqueView.this);
                if (closeClickListener != null) {
                    closeClickListener.closeClicked();
                }
            }
        });

        //大图区域
        mediaLayout = new FrameLayout(activity);
        contentLayout.addView(mediaLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        mediaLayout.addView(imageView, imageParams);

        logoView = new ImageView(activity);
        logoView.setImageResource(R.drawable.bg_guanggao_vigame);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(DipUtils.dip2px(activity, 30), DipUtils.dip2px(activity, 15));
        // The logo is added after the image view, so it draws above the picture at the
        // bottom-right corner.
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaLayout.addView(logoView, logoParams);

        //描述
        descView = new TextView(activity);
        descView.setTextColor(Color.GRAY);
        descView.setTextSize(12);
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setPadding(padding * 2, padding, padding * 2, padding);
        contentLayout.addView(descView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dimLayout = new FrameLayout(activity);
        // Black at alpha 0x80, roughly half transparent, over the whole Activity.
        dimLayout.setBackgroundColor(Color.parseColor("#80000000"));
        //挡住下面游戏的点击
        dimLayout.setClickable(true);
    }

    public void setClickCloseListener(CloseClickListener listener) {
        closeClickListener = listener;
    }

    /**
     * @param adHeight 插屏内容的宽度（屏幕短边的 9/10）
     * @param height   插屏高度，WRAP_CONTENT 时按内容
     */
    public void renderView(NativeAdData data, int adHeight, int height) {
        if (data == null) {
            LogUtil.e(TAG, "renderView data is null");
            return;
        }
        // Title and description fall back the same way as in NativeBannerView: default label, then
        // title, then empty string.
        titleView.setText(TextUtils.isEmpty(data.getTitle()) ? "猜你喜欢" : data.getTitle());
        String desc = TextUtils.isEmpty(data.getDesc()) ? data.getTitle() : data.getDesc();
        descView.setText(desc == null ? "" : desc);
        if (data.getAdLogo() != null) {
            logoView.setImageBitmap(data.getAdLogo());
        }

        // Zero height with weight 1 makes the media area absorb the space the 30dp title bar and
        // the description leave; with WRAP_CONTENT it keeps its content height.
        if (height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            //高度固定时大图占去标题栏和描述之外的部分
            mediaLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }

        // Image source order: media view, then big bitmap, then the first non-empty image URL,
        // then the icon URL; unlike the banner there is no flag to skip images.
        View mediaView = data.getMediaView();
        if (mediaView != null) {
            // The media view is detached from any earlier parent because a view can have only one.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mediaParams.gravity = Gravity.CENTER;
            // Index 0 puts the media view below the image view and logo in drawing order, so the
            // logo stays visible on top.
            mediaLayout.addView(mediaView, 0, mediaParams);
        } else if (data.getBigBitmap() != null) {
            imageView.setImageBitmap(data.getBigBitmap());
        } else {
            String imageUrl = null;
            for (String url : data.getImageList()) {
                if (!TextUtils.isEmpty(url)) {
                    imageUrl = url;
                    break;
                }
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = data.getIconUrl();
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                // The picture is set only when the download calls back; a failure just logs and
                // leaves the area empty.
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

        //像对话框一样居中放到 Activity 上
        UIConmentUtil.removeView(this);
        // adHeight becomes the card's width when positive, else WRAP_CONTENT; height is used as
        // given, e.g. adHeight 972 with WRAP_CONTENT gives a 972px wide card sized to its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                adHeight > 0 ? adHeight : ViewGroup.LayoutParams.WRAP_CONTENT, height);
        params.gravity = Gravity.CENTER;
        dimLayout.addView(this, params);
        // The dim layer is attached only once; later calls reuse the one already on the Activity.
        if (dimLayout.getParent() == null) {
            activity.addContentView(dimLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
