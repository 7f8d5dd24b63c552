/*
 * Builds a full-screen self-rendered splash ad from NativeAdData and shows it behind a four-second
 * countdown. createView inflates the layout and fills the media area with the ad's video view, its
 * big bitmap, or an image fetched by URL. It then writes the title, description, button text and
 * the host app's name, version and icon, and registers the click views. Image loading and showAd
 * can finish in either order: showAd saves the container and sets showRequested, and the view is
 * attached once imageLoaded is true, either at once or from addMainImage after a late download.
 * The countdown and the skip button both end in closeAd, which reports the result.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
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
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.mediation.ad.manager.R;

import java.util.ArrayList;
import java.util.List;

public class NativeSplashView extends BaseNativeView {
    private CountDownTimer countDownTimer; //广告倒计时
    /**
     * Container passed to showAd, kept so that a late image load can repeat the show with the same
     * target.
     */
    private ADContainer adContainer;
    private TextView closeView; //跳过按钮
    private View splashView;//自渲染的布局
    /**
     * Set true once media is in place (a big image or the video view) and false on any load
     * failure; showAd attaches the view only while it is true.
     */
    private boolean imageLoaded;
    /**
     * Set by showAd so that an image arriving after the show request can call showAd itself and
     * finish the attachment.
     */
    private boolean showRequested;

    public NativeSplashView(final Context context, final NativeAdData nativeAdData) {
        super(context, nativeAdData);
    }

    //创建铺满容器的背景图
    private ImageView createBackgroundImage(Context context, Bitmap bitmap) {
        ImageView bg = new ImageView(context);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bg.setTag("bgImage");
        if (bitmap != null) {
            bg.setImageBitmap(bitmap);
        }
        return bg;
    }

    /**
     * Places the loaded big image in the media container, or reports a load failure when the
     * bitmap is null. Failures go to adParam.openFail when the param has an ID other than -1,
     * otherwise to the static splashTrack with the agent name and code; every report in this class
     * uses the same split. On success it may complete a show that was requested before the image
     * arrived.
     */
    private void addMainImage(RatioFrameLayout mediaViewContainer, Bitmap mainImageBitmap) {
        if (mainImageBitmap == null) {
            LogUtil.i("NativeSplashView", "load img failed: bitmap is null");
            // Keeps showAd from attaching the view while the image is missing.
            imageLoaded = false;
            if (adParam.getId() != -1) {
                adParam.openFail("-13", "");
            } else {
                ADParam.splashTrack(adParam.getValue("adAgentName"),ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
            }
            return;
        }
        ImageView mainImage = new ImageView(mContext);
        mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainImage.setImageBitmap(mainImageBitmap);
        mainImage.setId(R.id.img_big);
        int w = mainImageBitmap.getWidth();
        int h = mainImageBitmap.getHeight();
        FrameLayout.LayoutParams mainImageLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainImageLp.gravity = Gravity.CENTER;

        // Images under 150 px on either side are shown at their pixel size instead of filling the
        // container; a 120×90 bitmap is laid out as a 120×90 box centred in the container, while a
        // 600×400 one keeps MATCH_PARENT and FIT_CENTER scales it.
        if (w < 150 || h < 150) {
            // 应对小尺寸广告大图片展示
            mainImageLp.width = w;
            mainImageLp.height = h;
        }

        // Only landscape images change the container ratio: 1280×720 gives 1280/720 ≈ 1.78, while
        // a square or portrait image leaves the ratio as it was. The float multiply keeps the
        // division from truncating to 1.
        if (w > h) {
            // 根据大图宽高计算得到的比例来设置容器的比例
            mediaViewContainer.setRatio(w * 1.0f / h);
        }
        mediaViewContainer.addView(mainImage, mainImageLp);

        // The logo is added after the image so that the FrameLayout draws it on top.
        setGGLogo(mediaViewContainer);
        imageLoaded = true;
        // If showAd ran before this asynchronous load finished, repeat it now with the saved param
        // and container.
        if (showRequested) {
            showAd(adParam, adContainer);
        }
    }

    /**
     * Downloads through the shared picture loader; the listener receives either the bitmap or a
     * failure reason.
     */
    private void loadPicture(String url, NewPictureLoader.PictureBitmapListener pictureBitmapListener) {
        NewPictureLoader.getInstance().downPictureBitmap(mContext,url,pictureBitmapListener);
    }

    //设置大图下方的高斯模糊背景图,如果有无图案例
    private void setMediaBackground(RatioFrameLayout mediaViewContainer, Bitmap bitmap) {
        // With a bitmap in hand the background is filled at once. Otherwise the same two layers
        // are added empty, and the background is filled when the ad's image URL finishes loading.
        // In both cases the blur drawable is stacked above the cropped background, and content
        // added to the container later draws over both.
        if (bitmap != null) {
            ImageView bg = createBackgroundImage(mContext, bitmap);
            mediaViewContainer.addView(bg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            ImageView blurImage = new ImageView(mContext);
            blurImage.setScaleType(ImageView.ScaleType.FIT_XY);
            blurImage.setImageResource(R.drawable.blur);
            mediaViewContainer.addView(blurImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            // With no URL, no background layers are added.
            final String imgUrl = getImageUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                final ImageView bg = createBackgroundImage(mContext, null);
                mediaViewContainer.addView(bg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                ImageView blurImage = new ImageView(mContext);
                blurImage.setScaleType(ImageView.ScaleType.FIT_XY);
                blurImage.setImageResource(R.drawable.blur);
                mediaViewContainer.addView(blurImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                loadPicture(imgUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        // A null bitmap is only logged; the empty background view stays in place.
                        if (bitmap == null) {
                            LogUtil.i("NativeSplashView", "load bgimg failed: bitmap is null");
                            return;
                        }
                        LogUtil.i("NativeSplashView", "load bgimg Success");
                        bg.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFail(String url, String failReason) {
                        LogUtil.i("NativeSplashView", "load bgimg failed: " + failReason);
                    }
                });
            }
        }
        LogUtil.i("NativeSplashView", "setMediaBG end");
    }

    //设置广告的标识和文案内容
    private void setGGLogo(FrameLayout mediaViewContainer) {
        ImageView ggLogo = new ImageView(mContext);
        // Uses the ad's own logo bitmap when it has one, else a bundled drawable, sized 30×15 dp
        // in the bottom-right corner.
        if (nativeAdData.getAdLogo() != null) {
            ggLogo.setImageBitmap(nativeAdData.getAdLogo());
        } else {
            ggLogo.setImageResource(R.drawable.bg_guanggao_vigame);
        }
        FrameLayout.LayoutParams ggLogoLp = new FrameLayout.LayoutParams(DipUtils.dip2px(mContext,30), DipUtils.dip2px(mContext,15));
        ggLogoLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        ggLogo.setId(R.id.img_logo);
        mediaViewContainer.addView(ggLogo, ggLogoLp);

        // The source label sits in the same corner with a 37 dp right margin, so it lands just
        // left of the 30 dp logo, on a half-transparent black strip.
        if (!TextUtils.isEmpty(nativeAdData.getAdSource())) {
            TextView sourceTextView = new TextView(mContext);
            sourceTextView.setId(R.id.tv_source);//设置一个ID值
            sourceTextView.setBackgroundColor(Color.parseColor("#80000000"));
            sourceTextView.setText(nativeAdData.getAdSource());
            sourceTextView.setPadding(DipUtils.dip2px(mContext,5), 0, DipUtils.dip2px(mContext,5), 0);
            sourceTextView.setGravity(Gravity.CENTER);
            sourceTextView.setTextColor(Color.WHITE);
            sourceTextView.setTextSize(10f);
            sourceTextView.setText(nativeAdData.getAdSource());
            FrameLayout.LayoutParams sourceLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            sourceLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            sourceLp.bottomMargin = DipUtils.dip2px(mContext,5);
            sourceLp.rightMargin = DipUtils.dip2px(mContext,37);
            mediaViewContainer.addView(sourceTextView, sourceLp);
        }
    }

    /**
     * Builds the whole splash from nativeAdData in one pass: media area first, then texts, app
     * info and listeners. Only at the end does it add the inflated layout to this view and pass
     * clickViews to the ad data.
     */
    @Override
    protected void createView() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        List<View> clickViews = new ArrayList<>();
        splashView = LayoutInflater.from(mContext)
                .inflate(R.layout.native_splash_view1, null);
        TextView titleText = splashView.findViewById(R.id.title_text);
        closeView = splashView.findViewById(R.id.close_view);
        RatioFrameLayout mediaViewContainer = splashView.findViewById(R.id.fl_mediaViewContainer);
        TextView textDialog = splashView.findViewById(R.id.dialog_text);
        DYButtonView btnDialogDY = splashView.findViewById(R.id.dialog_dy_btn);
        TextView splashName = splashView.findViewById(R.id.app_name);
        TextView splashVersion = splashView.findViewById(R.id.app_version);
        ImageView splashIcon = splashView.findViewById(R.id.app_icon);

        //MediaView的屏幕方向， 一般在开发阶段指定好，如果同一个项目下获取的广告，既有竖版的，也有横版的，可以取当前设备的屏幕方向
        mediaViewContainer.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        // Runs four seconds and ticks every 100 ms; onFinish closes the ad the same way the skip
        // button does.
        countDownTimer = new CountDownTimer(4 * 1000, 100) {
            @Override
            public void onFinish() {
                closeAd();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds left, and the label shows one more so it
                // counts 4 down to 1. At 3950 ms time is 3 and the text reads 跳过4s; at 450 ms time
                // is 0 and it reads 跳过1s. A tick with 4000 ms or more left gives time 4 and leaves
                // the label alone.
                final long time = millisUntilFinished / 1000;
                if (closeView != null) {
                    if (time < 4) {
                        closeView.setVisibility(VISIBLE);
                        closeView.setText("跳过" + (time + 1) + "s");
                    }
                }
            }
        };
        // The dialog layout is the first entry in clickViews, which is handed to registerView at
        // the end.
        View mediaVideoContainer = splashView.findViewById(R.id.dialog_layout);
        mediaVideoContainer.setBackgroundColor(Color.WHITE);
        mediaVideoContainer.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mediaVideoContainer.getLayoutParams();
        //设置背景距离焦点框边距
        layoutParams1.setMargins(0, 0, 0, 0);
        mediaVideoContainer.setLayoutParams(layoutParams1);
        clickViews.add(mediaVideoContainer);
        // Without ad data the method stops here, before anything is added to this view, so the
        // splash stays empty.
        if (nativeAdData == null) {
            return;
        }

        if (btnDialogDY != null) {
            btnDialogDY.setButtonColor(Color.parseColor("#0099FF"));
            btnDialogDY.setRipplesColor(Color.parseColor("#800099FF"));
        }
        // A video view is detached from any old parent first, since a view can have only one
        // parent and addView would throw otherwise. The video counts as loaded at once, so showAd
        // can attach without waiting, and the container ratio is fixed at 1.6.
        View splashVideoView = nativeAdData.getMediaView();
        if (splashVideoView != null) {
            if (splashVideoView.getParent() != null) {
                ((ViewGroup) splashVideoView.getParent()).removeView(splashVideoView);
            }
            imageLoaded = true;
            FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            videoLp.gravity = Gravity.CENTER;
            float layoutRatio = 1.6f;
            mediaViewContainer.setRatio(layoutRatio);
            LogUtil.i("NativeSplashView", "createView has mediaView, ratio=" + layoutRatio);
            // Background layers are added before the video so the video draws above them, and the
            // logo is added after so it draws above the video.
            setMediaBackground(mediaViewContainer, null);
            mediaViewContainer.addView(splashVideoView, videoLp);
            setGGLogo(mediaViewContainer);
            clickViews.add(splashVideoView);
        } else {
            // A big bitmap already in the ad data is used directly; else the URL is downloaded and
            // addMainImage runs from the callback; with neither, the load is reported as failed
            // with code -12.
            String mainImgUrl = getImageUrl();
            if (nativeAdData.getBigBitmap() != null) {
                addMainImage(mediaViewContainer, nativeAdData.getBigBitmap());
            } else if (!TextUtils.isEmpty(mainImgUrl)) {
                loadPicture(mainImgUrl,new NewPictureLoader.PictureBitmapListener(){
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        LogUtil.i("NativeSplashView", "load img Success url:" + url);
                        addMainImage(mediaViewContainer, bitmap);
                    }

                    @Override
                    public void onLoadFail(String url, String failReason) {
                        LogUtil.i("NativeSplashView", "load img failed: " + failReason);
                        imageLoaded = false;
                        if (adParam.getId() != -1) {
                            adParam.openFail("-13", failReason, "", "");
                        } else {
                            ADParam.splashTrack(adParam.getValue("adAgentName"),ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
                        }
                    }
                });
            } else {
                imageLoaded = false;
                if (adParam.getId() != -1) {
                    adParam.openFail("-12", "image url is null", "", "");
                } else {
                    ADParam.splashTrack(adParam.getValue("adAgentName"),ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
                }
            }
        }

        // Title falls back to 猜你喜欢 and the button to 点击查看, so title is never empty past this
        // point. The description view is therefore always shown, with the title standing in for an
        // empty description.
        String text = "", title = "", btnText = "";
        if (!TextUtils.isEmpty(nativeAdData.getDesc())) {
            text = nativeAdData.getDesc();
        }
        if (!TextUtils.isEmpty(nativeAdData.getTitle())) {
            title = nativeAdData.getTitle();
        } else {
            title = "猜你喜欢";
        }

        if (!TextUtils.isEmpty(nativeAdData.getButtonText())) {
            btnText = nativeAdData.getButtonText();
        } else {
            btnText = "点击查看";
        }

        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        if (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(title)) {
            text = TextUtils.isEmpty(text) ? title : text;
            textDialog.setVisibility(View.VISIBLE);
            textDialog.setText(text);
        }
        clickViews.add(btnDialogDY);
        btnDialogDY.setText(btnText);

        // Fills the app name, version and icon from the host's own package; if the lookup fails,
        // the views keep whatever the layout gave them.
        try {
            final PackageManager packageManager = getContext().getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            splashName.setText(packageInfo.applicationInfo.loadLabel(packageManager));
            splashVersion.setText(packageInfo.versionName);
            splashIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An empty listener still makes this view clickable, so taps on it are consumed here
        // rather than passing to views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The skip button closes early; closeAd cancels the timer so onFinish does not close a
        // second time.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        //根据下载状态更新按钮文案
        nativeAdData.setDownloadListener(new NativeData.DownloadListener() {
            @Override
            public void downloadActive(int percent) {
                // Progress replaces the button text, for example 下载45%.
                btnDialogDY.setText("下载" + percent + "%");
            }

            @Override
            public void downloadFailed(int id, String msg) {
                // On failure the button returns to the ad's own text; the installed and finished
                // states below change the text only when the ad supplied button text.
                if (!TextUtils.isEmpty(nativeAdData.getButtonText())) {
                    btnDialogDY.setText(nativeAdData.getButtonText());
                }
            }

            @Override
            public void appInstalled() {
                if (!TextUtils.isEmpty(nativeAdData.getButtonText())) {
                    btnDialogDY.setText("点击打开");
                }
            }

            @Override
            public void downloadFinished() {
                if (!TextUtils.isEmpty(nativeAdData.getButtonText())) {
                    btnDialogDY.setText("点击安装");
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The layout is attached only now, after every child has been filled in.
        addView(splashView, layoutParams);
        //注册广告的可点击View
        nativeAdData.registerView((ViewGroup) splashView, clickViews, splashView.getLayoutParams());
    }

    /**
     * Ends the splash: stops the countdown, then reports the result. With an ID the param gets
     * openSuccess; without one, the load-success, show and close events are tracked in that order.
     * The base class then finishes the close.
     */
    @Override
    public void closeAd() {
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        if (adParam.getId() != -1) {
            adParam.openSuccess();
        } else {
            ADParam.splashTrack(adParam.getValue("adAgentName"),ADParam.EVENTStatus.LOADSUCC, adParam.getCode());
            ADParam.splashTrack(adParam.getValue("adAgentName"),ADParam.EVENTStatus.SHOW, adParam.getCode());
            ADParam.splashTrack(adParam.getValue("adAgentName"),ADParam.EVENTStatus.CLOSE, adParam.getCode());
        }
        super.closeAd();
    }

    /**
     * Saves the param and container and marks the show as requested, so a later image load can
     * call this again. Nothing is attached while imageLoaded is false.
     */
    @Override
    public void showAd(ADParam param, ADContainer adC) {
        adContainer = adC;
        showRequested = true;
        adParam = param;
        if (imageLoaded) {
            // Already attached: log and return before the layout, the show report and the timer
            // are repeated.
            if (getParent() != null) {
                LogUtil.e("NativeSplashView", "不知道从哪里来的parent：" + this);
                return;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            this.setLayoutParams(layoutParams);

            // Goes into the given container, or, without one, into the SDK's shared natSplash
            // layout at full size.
            if (adC != null) {
                adC.addADView(this, "natSplash");
            } else {
                SDKManager.getInstance().getLayout("natSplash").addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if(adParam.getId()!=-1){
                adParam.onADShow();
            }else{
                ADParam.splashTrack(adParam.getValue("adAgentName"),ADParam.EVENTStatus.SELFSHOW, adParam.getCode());
            }
            // The countdown starts only after the view is attached and the show has been reported.
            countDownTimer.start();
        }
    }
}
