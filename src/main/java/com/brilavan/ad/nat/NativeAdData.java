/*
 * Carries one native ad's material (texts, icon and image URLs, bitmaps, an optional media view)
 * together with the ADParam it was loaded for. Loaders fill it through setters and native views
 * read it to render. The listeners connect it to the ad SDK: registerView hands the rendered
 * container to the register listener, the media listener built in the constructor only logs video
 * events, and the download listener is stored for callers to fetch.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条原生广告的素材
 */
public class NativeAdData extends NativeData {
    private static final String TAG = "ad-manager";

    /**
     * Item this material belongs to; it may be null, which getCode handles.
     */
    private ADParam adParam;
    private Object data;
    private Bitmap adLogo;
    private String title;
    private String desc;
    private String iconUrl;
    /**
     * Never null: it starts empty and setImageList replaces null with an empty list, so views
     * iterate it without a null check.
     */
    private List<String> imageList = new ArrayList<>();
    private String renderType;
    private View mediaView;
    private Bitmap bigBitmap;
    private RegisterListener registerListener;
    private DownloadListener downloadListener;
    private MediaListener mediaListener;

    public NativeAdData(Context context, ADParam adParam) {
        this.adParam = adParam;
        // Each video callback only logs with the item's code; nothing else reacts to playback
        // here.
        mediaListener = new MediaListener() {
            @Override
            public void onVideoLoad() {
                LogUtil.i(TAG, "NativeAdData onVideoLoad " + getCode());
            }

            @Override
            public void onVideoAdStartPlay() {
                LogUtil.i(TAG, "NativeAdData onVideoAdStartPlay " + getCode());
            }

            @Override
            public void onVideoAdPaused() {
                LogUtil.i(TAG, "NativeAdData onVideoAdPaused " + getCode());
            }

            @Override
            public void onVideoAdContinuePlay() {
                LogUtil.i(TAG, "NativeAdData onVideoAdContinuePlay " + getCode());
            }

            @Override
            public void onVideoAdComplete() {
                LogUtil.i(TAG, "NativeAdData onVideoAdComplete " + getCode());
            }

            @Override
            public void onVideoError(int code, String msg) {
                LogUtil.e(TAG, "NativeAdData onVideoError " + getCode() + " code=" + code + " msg=" + msg);
            }
        };
    }

    /**
     * Null-safe lookup used in log lines, giving null when there is no ADParam.
     */
    private String getCode() {
        return adParam != null ? adParam.getCode() : null;
    }

    public ADParam getADParam() {
        return adParam;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public String getTitle() {
        return title;
    }

    public void setTittle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconBitmapUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList != null ? imageList : new ArrayList<String>();
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public Bitmap getBigBitmap() {
        return bigBitmap;
    }

    public void setBigBitmap(Bitmap bigBitmap) {
        this.bigBitmap = bigBitmap;
    }

    //小米素材不带按钮文案
    public String getButtonText() {
        // Always null here, so NativeBannerView falls back to its default button label.
        return null;
    }

    //小米素材不带广告来源
    public String getAdSource() {
        return null;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }

    /**
     * Only logs when no register listener is set. The params are turned into FrameLayout params:
     * FrameLayout params pass through unchanged, other margin params keep their margins, plain
     * params keep width and height, and null becomes match-parent both ways.
     */
    public void registerView(ViewGroup container, List<View> clickViews, ViewGroup.LayoutParams params) {
        if (registerListener == null) {
            LogUtil.e(TAG, "NativeAdData registerView no register listener " + getCode());
            return;
        }
        FrameLayout.LayoutParams frameParams;
        // FrameLayout params are tested first because they are also MarginLayoutParams; this
        // branch keeps the caller's own object rather than building a copy.
        if (params instanceof FrameLayout.LayoutParams) {
            frameParams = (FrameLayout.LayoutParams) params;
        } else if (params instanceof ViewGroup.MarginLayoutParams) {
            frameParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
        } else if (params != null) {
            frameParams = new FrameLayout.LayoutParams(params);
        } else {
            frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        registerListener.registerAd(container, clickViews, frameParams);
    }
}
