/*
 * Builds a bottom-anchored native banner ad and shows it once its media is in place. initView
 * inflates the layout, fills in the title, description and button text, and fills a 16:9 media
 * box. The box gets either the ad's own media view or a big image, taken from the ad data or
 * downloaded, with a blurred background and an ad logo. adReady tracks whether media is placed and
 * haveShowRequest records a showAd call, so a show asked for before the image arrives is replayed
 * by showBigImage. showAd reports the show, adds the view to the container and starts an endless
 * button wobble, which closeAd cancels while recycling the background bitmap.
 */
package com.brilavan.ad.nat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class NewYearBannerView extends BaseNativeView {
    /**
     * Height in dp; it also sets the media box width, e.g. 100 dp that is 300 px gives 300 * 16 /
     * 9 = 533 px with integer division.
     */
    private static int bannerHeight = 100;
    /**
     * Set true once media is placed, and reset to false on every image failure path so showAd
     * keeps returning early.
     */
    private boolean adReady;
    private ADContainer adContainer;
    /**
     * Set by showAd even when it returns early, so showBigImage knows to call showAd again after a
     * late image load.
     */
    private boolean haveShowRequest;
    private TextView dialogButton;
    private View dialogLayout;
    /**
     * Holds either a copy of the big image or the downloaded background; closeAd recycles it.
     */
    private Bitmap backgroundBitmap;
    private AnimatorSet animatorSet;

    public NewYearBannerView(Context context, NativeAdData nativeAdData) {
        super(context, nativeAdData);
    }


    /**
     * With a null bitmap the view starts as a translucent black placeholder, and a later
     * setImageBitmap fills it.
     */
    private ImageView createBackgroundView(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置缩放类型
        imageView.setTag("bgImage");
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setBackgroundColor(Color.parseColor("#80000000"));
        }
        return imageView;
    }

    /**
     * A null bitmap marks the ad not ready and reports failure code -13. Otherwise children are
     * added as background and blur, then the image, then the logo, because FrameLayout draws later
     * children on top.
     */
    private void showBigImage(FrameLayout mediaViewContainer, Bitmap bitmap) {
        if (bitmap == null) {
            LogUtil.i("NewYearBannerView", "load img failed: bitmap is null");
            adReady = false;
            adParam.openFail("-13", "");
            return;
        }
        ImageView bigImage = new ImageView(mContext);
        bigImage.setImageBitmap(bitmap);
        bigImage.setId(R.id.img_big);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Square images under 150 px keep their own pixel size, centered, instead of filling the
        // box: 120x120 stays 120x120, while 120x200 or 200x200 fill the container.
        if (bitmapWidth == bitmapHeight) {
            if (bitmapWidth < 150 || bitmapHeight < 150) {
                params.width = bitmapWidth;
                params.height = bitmapHeight;
            }
        }

        // Bitmap.copy returns a new bitmap, so recycling this one in closeAd does not touch the
        // bitmap shown by bigImage.
        backgroundBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBackground(mediaViewContainer, backgroundBitmap);

        mediaViewContainer.addView(bigImage, params);
        setGGLogo(mediaViewContainer);
        adReady = true;
        // Replays a showAd that returned early because adReady was still false, using the
        // parameter and container it stored.
        if (haveShowRequest) {
            showAd(adParam, adContainer);
        }
    }

    private void loadPicture(String url, NewPictureLoader.PictureBitmapListener pictureBitmapListener) {
        NewPictureLoader.getInstance().downPictureBitmap(mContext, url, pictureBitmapListener);
    }

    /**
     * With a bitmap, the method adds it with a blur overlay. Without one, it adds the placeholder
     * and blur at once so the stacking order is fixed, and fills the placeholder when the download
     * arrives. A failed download or an empty image URL leaves a translucent black background.
     */
    private void setMediaBackground(FrameLayout layout, Bitmap bitmap) {
        if (bitmap != null) {
            layout.addView(createBackgroundView(mContext, bitmap),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView blurView = new ImageView(mContext);
            blurView.setScaleType(ImageView.ScaleType.FIT_XY);
            blurView.setImageResource(R.drawable.blur);
            layout.addView(blurView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {

            String bgUrl = getImageUrl();
            if (!TextUtils.isEmpty(bgUrl)) {
                ImageView bgImageView = createBackgroundView(mContext, null);

                layout.addView(bgImageView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ImageView blurView = new ImageView(mContext);
                blurView.setScaleType(ImageView.ScaleType.FIT_XY);
                blurView.setImageResource(R.drawable.blur);
                layout.addView(blurView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                loadPicture(bgUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String msg) {
                        LogUtil.i("NewYearBannerView", "load bgimg failed: " + msg);
                        layout.setBackgroundColor(Color.parseColor("#80000000"));
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        if (bitmap == null) {
                            LogUtil.i("NewYearBannerView", "load bgimg failed: bitmap is null");
                            layout.setBackgroundColor(Color.parseColor("#80000000"));
                            return;
                        }
                        LogUtil.i("NewYearBannerView", "load bgimg Success");
                        // Kept in the field so closeAd recycles the downloaded background too.
                        backgroundBitmap = bitmap;
                        bgImageView.setImageBitmap(backgroundBitmap);
                    }
                });
            } else {
                layout.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }

        LogUtil.i("NewYearBannerView", "setMediaBG end");
    }


    /**
     * The logo is 30x15 dp at the bottom right. The ad's own logo bitmap is used when present,
     * otherwise a bundled drawable.
     */
    private void setGGLogo(FrameLayout mediaViewContainer) {
        final ImageView ggIcon = new ImageView(mContext);
        if (nativeAdData.getAdLogo() != null) {
            ggIcon.setImageBitmap(nativeAdData.getAdLogo());
        } else {
            ggIcon.setImageResource(R.drawable.bg_guanggao_vigame);
        }
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(DipUtils.dip2px(mContext, 30),
                DipUtils.dip2px(mContext, 15));
        logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        ggIcon.setId(R.id.img_logo);
        mediaViewContainer.addView(ggIcon, logoParams);
        String adSource = nativeAdData.getAdSource();
        if (!TextUtils.isEmpty(adSource)) {
            TextView adSourceView = new TextView(mContext);
            adSourceView.setId(R.id.tv_source);
            adSourceView.setBackgroundColor(Color.parseColor("#80000000"));
            adSourceView.setText(nativeAdData.getAdSource());
            adSourceView.setPadding(DipUtils.dip2px(mContext, 5), 0, DipUtils.dip2px(mContext, 5), 0);
            adSourceView.setGravity(Gravity.CENTER);
            adSourceView.setTextColor(Color.WHITE);
            adSourceView.setTextSize(10);
            adSourceView.setText(nativeAdData.getAdSource());
            FrameLayout.LayoutParams sourceParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sourceParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            // The 35 dp right margin places the source label left of the 30 dp logo with a 5 dp
            // gap.
            sourceParams.rightMargin = DipUtils.dip2px(mContext, 35);
            mediaViewContainer.addView(adSourceView, sourceParams);
        }
    }

    /**
     * The base initView runs first. Every view passed to registerView at the end is gathered in
     * clickViews along the way.
     */
    @Override
    protected void initView() {
        super.initView();

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        List<View> clickViews = new ArrayList<>();

        // The inflated layout sits at the bottom of this view and takes its own height.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.BOTTOM;
        View layout = LayoutInflater.from(mContext).inflate(R.layout.native_newyear_banner, null);
        this.addView(layout, param);

        // Registering a listener makes this view clickable, so touches on it are consumed here
        // rather than reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        dialogLayout = findViewById(R.id.dialog_layout);
        dialogButton = (TextView) findViewById(R.id.dialog_btn);

        final TextView titleView = (TextView) findViewById(R.id.dialog_title);
        final TextView descView = (TextView) findViewById(R.id.dialog_text);
        final FrameLayout mediaViewContainer = (FrameLayout) findViewById(R.id.fl_mediaViewContainer);
        ImageView closeView = (ImageView) findViewById(R.id.close_view);
        ViewGroup.LayoutParams layoutParams = mediaViewContainer.getLayoutParams();
        // The media box is 16:9 relative to the banner height.
        layoutParams.width = DipUtils.dip2px(mContext, bannerHeight) * 16 / 9;
        mediaViewContainer.setLayoutParams(layoutParams);
        clickViews.add(dialogLayout);
        String desText = "";
        if (!TextUtils.isEmpty(nativeAdData.getDesc())) {
            desText = nativeAdData.getDesc();
        }

        if (!TextUtils.isEmpty(desText)) {
            descView.setText(desText);
        } else {
            descView.setVisibility(View.INVISIBLE);
        }

        String buttonStr = nativeAdData.getButtonText();
        // Falls back to a default label when the ad gives no button text.
        dialogButton.setText(TextUtils.isEmpty(buttonStr) ? "点击查看" : buttonStr);
        clickViews.add(dialogButton);

        String title = "猜你喜欢";
        if (!TextUtils.isEmpty(nativeAdData.getTitle())) {
            title = nativeAdData.getTitle();
        }

        titleView.setText(title);

        clickViews.add(titleView);

        closeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NewYearBannerView.this.closeAd();

            }
        });
        // A download failure restores the ad's button text. Finished and installed events change
        // the label only when the ad has button text of its own.
        nativeAdData.setDownloadListener(new NativeData.DownloadListener() {

            @Override
            public void downloadFailed(int id, String msg) {
                if (!TextUtils.isEmpty(nativeAdData.getButtonText()) && dialogButton != null) {
                    dialogButton.setText(nativeAdData.getButtonText());
                }
            }

            @Override
            public void downloadActive(int i) {
            }

            @Override
            public void downloadFinished() {
                if (!TextUtils.isEmpty(nativeAdData.getButtonText()) && dialogButton != null) {
                    dialogButton.setText("点击安装");
                }
            }

            @Override
            public void appInstalled() {
                if (!TextUtils.isEmpty(nativeAdData.getButtonText()) && dialogButton != null) {
                    dialogButton.setText("点击打开");
                }
            }
        });

        // A supplied media view makes the ad ready at once. It is detached from any earlier parent
        // first, since adding a view that already has a parent throws.
        View mediaView = nativeAdData.getMediaView();
        if (mediaView != null) {
            adReady = true;
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoParams.gravity = Gravity.CENTER;
            // Uses the big bitmap for the background if the data has one, otherwise
            // setMediaBackground falls back to downloading from the image URL.
            setMediaBackground(mediaViewContainer, nativeAdData.getBigBitmap());
            mediaViewContainer.addView(mediaView, videoParams);
            setGGLogo(mediaViewContainer);

            clickViews.add(mediaView);
        } else {  // 非视频素材
            // For image ads, a cached bitmap is shown directly, otherwise it is downloaded; an
            // empty URL reports failure code -12 and leaves the ad not ready.
            String imageUrl = getImageUrl();

            if (nativeAdData.getBigBitmap() != null) {
                showBigImage(mediaViewContainer, nativeAdData.getBigBitmap());
            } else {
                if (!TextUtils.isEmpty(imageUrl)) {
                    loadPicture(imageUrl, new NewPictureLoader.PictureBitmapListener() {
                        @Override
                        public void onLoadFail(String url, String msg) {
                            LogUtil.i("NewYearBannerView", "load img failed: " + msg);
                            adReady = false;
                            adParam.openFail("-13", msg, "", "");

                        }

                        @Override
                        public void onLoadSuccess(String url, Bitmap bitmap) {
                            LogUtil.i("NewYearBannerView", "load img Success url:" + url);
                            // Storing the bitmap on the ad data lets later reads of getBigBitmap
                            // find it without downloading again.
                            nativeAdData.setBigBitmap(bitmap);

                            showBigImage(mediaViewContainer, bitmap);
                        }
                    });
                } else {
                    adReady = false;
                    adParam.openFail("-12", "image url is null", "", "");

                }
            }


        }

        View reLayout = findViewById(R.id.re_layout);


        // Binds the ad's whole re_layout area and the collected click views to the ad data,
        // passing the layout's current params.
        nativeAdData.registerView((ViewGroup) reLayout, clickViews, reLayout.getLayoutParams());
    }

    @Override
    public void closeAd() {
        // The isRecycled check and the nulling below make repeated closeAd calls harmless.
        super.closeAd();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * Stores the parameter, container and request flag before the readiness check, so an early
     * call can be replayed by showBigImage.
     */
    @Override
    public void showAd(ADParam adParam, ADContainer adContainer) {
        this.adContainer = adContainer;
        haveShowRequest = true;
        this.adParam = adParam;
        if (!adReady) {
            return;
        }

        // A view that already has a parent is only logged and not added a second time.
        if (getParent() != null) {
            LogUtil.e("NewYearBannerView", "不知道从哪里来的parent：" + this);
            return;
        }
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtils.dip2px(mContext, bannerHeight));
        adLayoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(adLayoutParams);

        // With a null container nothing is reported, added or animated.
        if (adContainer != null) {

            adParam.onADShow();
            adParam.openSuccess();

            adContainer.addADView(this, "banner");

            animatorSet = new AnimatorSet();
            // The keyframes swing 0, 15, 0, -15 degrees three times over. The set's 1000 ms
            // duration applies to this child, so each 13-keyframe cycle takes one second and
            // repeats until closeAd cancels it.
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(dialogButton, "rotation", 0f, 15f
                    , 0f, -15f, 0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f);

            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(rotationAnimator);
            animatorSet.start();
        }
    }

}
