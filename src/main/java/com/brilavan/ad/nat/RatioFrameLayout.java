/*
 * A FrameLayout that can derive one side from the other through a fixed ratio, plus a nested
 * full-screen interstitial view that lays out a native ad inside a dimmed dialog. The nested
 * view's createView inflates one of two dialog layouts and fills a ratio-sized media area with
 * either the ad's own media view or a big image with a background layer and an ad logo. If the
 * image arrives late, showBigImage replays a pending showAd. showAd attaches the view to the
 * container, reveals the close button after a delay and starts a pulsing button animation. closeAd
 * reports the result and releases the animation and the background bitmap.
 */
package com.brilavan.ad.nat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

public class RatioFrameLayout extends FrameLayout {

    /**
     * Width-to-height factor; 0 turns the ratio adjustment off.
     */
    private float ratio = 0;
    /**
     * 0 derives width from height, 1 derives height from width, and any other value measures
     * normally; -1 is kept only by the single-argument constructor.
     */
    private int orientation=-1;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    /**
     * Reads the ratio and orientation from XML attributes after chaining to the three-argument
     * constructor; a missing orientation attribute becomes 0, so inflated views derive width from
     * height by default.
     */
    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        ratio = a.getFloat(R.styleable.RatioFrameLayout_frameratio,0);
        orientation=a.getInt(R.styleable.RatioFrameLayout_orientation,0);
        a.recycle();
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

    }

    public float getRatio(){
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured side is replaced with an EXACTLY spec before the normal measure, so
        // children see the forced size. Example with ratio 1.6: orientation 0 and height 500 gives
        // width 800; orientation 1 and width 800 gives height 500.
        if(orientation==0){
            int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
            if(ratio!= 0){
                widthMeasureSpec=MeasureSpec.makeMeasureSpec((int) (originalHeight * ratio), MeasureSpec.EXACTLY);
            }
        }else if(orientation==1){
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (ratio != 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) originalWidth / ratio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
    
    /**
     * Takes effect at the next measure pass; this method does not request a layout itself.
     */
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }

    public static class NewYearPlaqueView extends BaseNativeView {

        /**
         * Root of the inflated dialog; click registration, sizing and the button animation all
         * work through it.
         */
        private View dialogLayout;
        /**
         * Sub-style read from the ad parameters; only 16 and 17 are kept and anything else becomes
         * 16.
         */
        private int layoutStyle;

        private int layoutResId;
        /**
         * Bitmap that closeAd recycles. It is set either to a copy of the big image or to the
         * background image loaded later.
         */
        private Bitmap blurredBitmap;
        private ADContainer container;
        /**
         * Set by showAd so that an image finishing its load afterwards can call showAd again.
         */
        private boolean showPending;
        /**
         * True once there is something to show (a media view or a decoded big image); showAd does
         * nothing visible until then.
         */
        private boolean imageLoaded;
        private ImageView closeView;
        private AnimatorSet buttonAnimator;

        public NewYearPlaqueView(Context context, NativeAdData ad) {
            super(context, ad);
        }

        /**
         * A negative "xdelay" falls back to 1000 ms, while 0 and positive values pass through
         * unchanged, so 0 shows the close button at once.
         */
        private int getShowDelay(ADParam adParam) {
            int delay=1000;
            int tmp = adParam.getIntValue("xdelay");
            if(tmp<0)
                tmp=delay;
            return tmp;
        }

        private ImageView createBgImageView(Context ctx, Bitmap bgbmp){
            ImageView bgimg = new ImageView(ctx);
            bgimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bgimg.setTag("bgImage");
            if (bgbmp != null) {
                bgimg.setImageBitmap(bgbmp);
            } else {
                // Semi-transparent black stands in when no bitmap is available yet.
                bgimg.setBackgroundColor(Color.parseColor("#80000000"));
            }
            return  bgimg;
        }

        /**
         * Only in style 16 is a four-character label split into two lines of two, e.g. "ABCD"
         * becomes "AB", newline, "CD"; any other length or style is returned unchanged.
         */
        private String wrapButtonText(String text) {
            if(!TextUtils.isEmpty(text) && text.length()==4 && layoutStyle==16){
                return text.substring(0,2)+"\n"+text.substring(2);
            }
            return text;
        }

        /**
         * Children are added in drawing order: background copy, blur overlay, the image itself,
         * then logo and source label on top. FrameLayout draws later children above earlier ones.
         */
        private void showBigImage(final RatioFrameLayout mediaContainer, Bitmap bitmap) {
            if(bitmap!=null){
                ImageView iv = new ImageView(mContext);
                iv.setImageBitmap(bitmap);
                iv.setId(R.id.img_big);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                // A mutable RGB_565 copy is used as the background. Because it is a separate
                // bitmap, recycling it in closeAd leaves the bitmap held by the ad data intact.
                blurredBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                setMediaBackground(mediaContainer, blurredBitmap);
                mediaContainer.addView(iv,params);
                setGGLogo(mediaContainer);
                imageLoaded = true;
                // Covers the case where showAd ran before the image was ready: the stored
                // parameters and container are reused.
                if (showPending) {
                    showAd(this.adParam, this.container);
                }
            }else {
                LogUtil.i("NewYearPlaqueView","load img failed: bitmap is null");
                imageLoaded=false;
                // Null bitmap is reported as an open failure with code "-13", the same code the
                // download failure path uses.
                this.adParam.openFail("-13", "");
            }
        }

        private void loadPicture(String url, final NewPictureLoader.PictureBitmapListener listener){
            NewPictureLoader.getInstance().downPictureBitmap(mContext, url, listener);
        }

        /**
         * With a bitmap, the background and blur layers are added at once. Without one, a dimmed
         * placeholder is added and filled asynchronously from the image URL. With no URL, only the
         * container's color is set.
         */
        private void setMediaBackground(final RatioFrameLayout mediaContainer, Bitmap bgbmp) {
            if(bgbmp!=null){
                final ImageView blurImage = new ImageView(mContext);
                blurImage.setScaleType(ImageView.ScaleType.FIT_XY);
                blurImage.setImageResource(R.drawable.blur);
                mediaContainer.addView(createBgImageView(mContext, bgbmp), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mediaContainer.addView(blurImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }else {
                String bgimage = getImageUrl();
                if (!TextUtils.isEmpty(bgimage)) {
                    final ImageView blurImage = new ImageView(mContext);
                    blurImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    blurImage.setImageResource(R.drawable.blur);
                    final ImageView bgImage = createBgImageView(mContext, null);
                    mediaContainer.addView(bgImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mediaContainer.addView(blurImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    loadPicture(bgimage, new NewPictureLoader.PictureBitmapListener() {
                        @Override
                        public void onLoadSuccess(String bmpUrl, Bitmap bmp) {
                            if(bmp!=null){
                                LogUtil.i("NewYearPlaqueView", "load bgimg Success");
                                // A loaded background becomes the bitmap that closeAd recycles.
                                blurredBitmap = bmp;
                                bgImage.setImageBitmap(bmp);
                            }else {
                                LogUtil.i("NewYearPlaqueView","load bgimg failed: bitmap is null");
                                mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
                            }
                        }

                        @Override
                        public void onLoadFail(String url, String msg) {
                            LogUtil.i("NewYearPlaqueView","load bgimg failed: "+msg);
                            mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
                        }
                    });
                } else {
                    mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
                }
            }
            LogUtil.i("NewYearPlaqueView","setMediaBG end");
        }

        /**
         * The logo is 30x15 dp at the bottom-right. It uses the ad's own logo bitmap when present,
         * otherwise a bundled drawable.
         */
        private void setGGLogo(FrameLayout mediaContainer) {
            final ImageView logoImage = new ImageView(mContext);
            if(nativeAdData.getAdLogo()!=null){
                logoImage.setImageBitmap(nativeAdData.getAdLogo());
            }else {
                logoImage.setImageResource(R.drawable.bg_guanggao_vigame);
            }
            FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(DipUtils.dip2px(mContext,30), DipUtils.dip2px(mContext,15));
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            logoImage.setId(R.id.img_logo);
            mediaContainer.addView(logoImage, params);
            // The source label is also anchored bottom-right, but its 35 dp right margin places it
            // just left of the 30 dp logo with a 5 dp gap.
            if(!TextUtils.isEmpty(nativeAdData.getAdSource())){
                TextView tv = new TextView(mContext);
                tv.setId(R.id.tv_source);
                tv.setBackgroundColor(Color.parseColor("#80000000"));
                tv.setText(nativeAdData.getAdSource());
                tv.setPadding(DipUtils.dip2px(mContext, 5),0,DipUtils.dip2px(mContext, 5),0);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(10);
                tv.setText(nativeAdData.getAdSource());
                FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
                textParams.rightMargin = DipUtils.dip2px(mContext, 35);
                mediaContainer.addView(tv, textParams);
            }
        }

        @Override
        protected void createView() {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // The sub-style picks the dialog layout. An unknown value is written back to the
            // parameters as "16", so later readers see the style actually used.
            layoutStyle = adParam.getSubstyle();
            switch (layoutStyle) {
                case 16:
                    layoutResId = R.layout.native_plaque_dialog16;
                    break;
                case 17:
                    layoutResId = R.layout.native_plaque_dialog17;
                    break;
                default:
                    layoutStyle = 16;
                    adParam.setValue("subStyle","16");
                    layoutResId = R.layout.native_plaque_dialog16;
                    break;
            }
            // The whole view acts as a dim backdrop behind the centered dialog, which is inflated
            // at full width and wrapped height.
            this.setBackgroundColor(Color.parseColor("#80000000"));
            List<View> registerViews = new ArrayList<>();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            View v = LayoutInflater.from(mContext).inflate(layoutResId, null);
            addView(v, params);
            dialogLayout = findViewById(R.id.dialog_layout);
            final TextView titleText = (TextView) findViewById(R.id.title_text);
            closeView = (ImageView) findViewById(R.id.close_view);
            final RatioFrameLayout mediaContainer = (RatioFrameLayout) findViewById(R.id.fl_mediaViewContainer);
            final TextView dialogText = (TextView) findViewById(R.id.dialog_text);
            final TextView dialogButton = (TextView) findViewById(R.id.dialog_btn);
            // Views collected here are passed to registerView at the end of this method, so every
            // interactive view must be added before that call.
            registerViews.add(dialogLayout);
            // Prefer the ad's media view. It is detached from any previous parent first, because a
            // view cannot have two parents.
            View adView = this.nativeAdData.getMediaView();
            if (adView != null) {
                imageLoaded = true;
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                FrameLayout.LayoutParams bgdParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bgdParams.gravity = Gravity.CENTER;
                // The media area is fixed at 1.6:1 for media views, and the big bitmap, if any,
                // goes behind it as background.
                mediaContainer.setRatio(1.6f);
                LogUtil.i("NewYearPlaqueView","createView has mediaView, ratio="+1.6f);
                setMediaBackground(mediaContainer, nativeAdData.getBigBitmap());
                mediaContainer.addView(adView, bgdParams);
                setGGLogo(mediaContainer);
                registerViews.add(adView);
            } else {
                // Without a media view, a ready bitmap is shown at once. Otherwise the URL is
                // downloaded and shown in the callback. No URL is reported with failure code
                // "-12".
                final String bigimage = getImageUrl();
                if(nativeAdData.getBigBitmap()!=null){
                    showBigImage(mediaContainer, nativeAdData.getBigBitmap());
                }else {
                    if(!TextUtils.isEmpty(bigimage)){
                        loadPicture(bigimage, new NewPictureLoader.PictureBitmapListener() {
                            @Override
                            public void onLoadSuccess(String bmpUrl, Bitmap bitmap) {
                                LogUtil.i("NewYearPlaqueView","load img Success url:"+bmpUrl);
                                // The downloaded bitmap is cached on the ad data before display.
                                nativeAdData.setBigBitmap(bitmap);
                                showBigImage(mediaContainer, bitmap);
                            }

                            @Override
                            public void onLoadFail(String url, String msg) {
                                LogUtil.i("NewYearPlaqueView","load img failed: "+msg);
                                imageLoaded=false;
                                adParam.openFail("-13", msg ,"", "");
                            }
                        });
                    }else {
                        imageLoaded=false;
                        adParam.openFail("-12", "image url is null" ,"", "");
                    }
                }
            }
            // An empty description hides the text as INVISIBLE rather than GONE, so it still takes
            // up its space in the layout.
            String desc = "";
            if (!TextUtils.isEmpty(this.nativeAdData.getDesc())) {
                desc = this.nativeAdData.getDesc();
            }
            if (!TextUtils.isEmpty(desc)) {
                dialogText.setText(desc);
            } else {
                dialogText.setVisibility(View.INVISIBLE);
            }
            String buttonText = this.nativeAdData.getButtonText();
            // A fallback label is used when the ad supplies no button text, then it goes through
            // the style-16 wrapping.
            dialogButton.setText(wrapButtonText(TextUtils.isEmpty(buttonText) ? "点击查看" : buttonText));
            registerViews.add(dialogButton);
            if (titleText != null) {
                titleText.setText(!TextUtils.isEmpty(nativeAdData.getTitle()) ? this.nativeAdData.getTitle() : "猜你喜欢");
                registerViews.add(titleText);
            }

            // The close button starts hidden; showAd reveals it after the configured delay.
            closeView.setVisibility(View.INVISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });

            // Download events rewrite the button label only when the ad had button text of its
            // own.
            this.nativeAdData.setDownloadListener(new NativeData.DownloadListener() {
                @Override
                public void downloadActive(int i) {

                }

                @Override
                public void downloadFailed(int i, String s) {
                    if (!TextUtils.isEmpty(nativeAdData.getButtonText())) {
                        if (dialogButton != null)
                            dialogButton.setText(wrapButtonText(nativeAdData.getButtonText()));
                    }
                }

                @Override
                public void downloadFinished() {
                    if (!TextUtils.isEmpty(nativeAdData.getButtonText())) {
                        if (dialogButton != null)
                            dialogButton.setText(wrapButtonText("点击安装"));
                    }
                }

                @Override
                public void appInstalled() {
                    if (!TextUtils.isEmpty(nativeAdData.getButtonText())) {
                        if (dialogButton != null)
                            dialogButton.setText(wrapButtonText("点击打开"));
                    }
                }
            });

            // On each layout pass, while the inner layout is narrower or shorter than the dialog
            // root, it is resized to the root's size. Once it matches or exceeds both, the
            // listener removes itself so it stops running.
            dialogLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
                    int dialogw = dialogLayout.getWidth();
                    int dialogh = dialogLayout.getHeight();
                    View constraintLayout = dialogLayout.findViewById(R.id.constraintLayout);
                    int layoutw = constraintLayout.getWidth();
                    int layouth = constraintLayout.getHeight();
                    ViewGroup.LayoutParams btnlp = dialogText.getLayoutParams();
                    if (layoutw < dialogw || layouth < dialogh) {
                        lp.width = dialogw;
                        lp.height = dialogh;
                        constraintLayout.setLayoutParams(lp);
                    } else {
                        dialogLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this); // 不再接听了
                    }

                }
            });
            this.nativeAdData.registerView((ViewGroup) dialogLayout, registerViews, dialogLayout.getLayoutParams());


        }

        @Override
        public void closeAd() {

            if(this.adParam!=null){
                this.adParam.openSuccess();
            }
            super.closeAd();
            if (buttonAnimator != null) {
                buttonAnimator.cancel();
            }
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                blurredBitmap.recycle();
                blurredBitmap = null;
            }
        }

        @Override
        public void showAd(ADParam adParam, ADContainer container) {
            this.container = container;
            showPending = true;
            this.adParam=adParam;
            if (imageLoaded) {
                // A view that already has a parent is not attached again; the call only logs and
                // returns.
                if (getParent() != null) {
                    LogUtil.e("NewYearPlaqueView", "不知道从哪里来的parent：" + this);
                    return;
                }
                int y = 0;
                // A non-empty "y" value must be a decimal integer, or parseInt throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(this.adParam.getValue("y"))) {
                    y = Integer.parseInt(this.adParam.getValue("y"));
                }
                FrameLayout.LayoutParams bgdParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bgdParams.gravity = Gravity.CENTER;
                this.setLayoutParams(bgdParams);
                // The empty click handler consumes taps on the dimmed backdrop, so they do not
                // reach views underneath.
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        return;
                    }
                });
                // With a null container, nothing is attached, no show is reported and the close
                // button stays hidden.
                if (container != null) {
                    adParam.onADShow();
                    container.addADView(this, "plaque");
                    int delay=getShowDelay(adParam);
                    if(delay>0){
                        // The Handler is tied to the calling thread's looper, so showAd has to be
                        // called on a thread that has one, normally the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeView.setVisibility(View.VISIBLE);
                            }
                        },delay);
                    }else {
                        closeView.setVisibility(View.VISIBLE);
                    }

                    View buttonLayout = dialogLayout.findViewById(R.id.btn_layout);
                    // Scales the button area 1.0 to 0.8 to 1.0 on both axes over 1000 ms,
                    // repeating forever until closeAd cancels it.
                    buttonAnimator = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(buttonLayout, "scaleX", 1.0F, 0.8F, 1.0F);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(buttonLayout, "scaleY", 1.0F, 0.8F, 1.0F);
                    scaleX.setRepeatCount(ValueAnimator.INFINITE);
                    scaleY.setRepeatCount(ValueAnimator.INFINITE);
                    buttonAnimator.setDuration(1000);
                    buttonAnimator.play(scaleX).with(scaleY);
                    buttonAnimator.start();

                }
            }
        }
    }
}
