/*
 * Routes load, open and close requests by the ADParam type ("msg", "natPlaque", "natBanner" or
 * "natSplash") to per-format methods, and passes splash work to NativeSplashAgent. Each feed
 * request here asks for one ad and hands the result to a listener class. That class reports to the
 * ADParam and may store data in the SparseArrays here, which are keyed by param id. Plaques and
 * messages are fetched at load time and banners only at open, so opening a plaque needs an earlier
 * successful load for the same id. Plaque sizing reads adHeight, which updateSize sets.
 */
package com.ad.mi;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativePlaqueView;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.core.kinetic.api.CoreManager;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class MiNativeAgent {
    /**
     * Pixel size used for plaque rendering and image scaling; it is 0 until updateSize runs.
     */
    int adHeight;
    private int adWidth;
    /**
     * Plaque heights in pixels, filled in once the first image downloads; a missing entry means
     * the plaque uses wrap-content height.
     */
    SparseArray<Integer> plaqueHeights = new SparseArray<>();
    /**
     * Loaded ad data, removed when a plaque opens or closes or a message closes.
     */
    SparseArray<NativeAdData> nativeAdDatas = new SparseArray<>();
    SparseArray<FrameLayout> adLayouts = new SparseArray<>();

    /**
     * Clears all state for this id, including any splash ad. The banner entry leaves the map only
     * if its layout still has a parent, and any Exception is swallowed.
     */
    public void releaseAd(ADParam param){
        try {
            int id = param.getId();
            NativeSplashAgent.getInstance().removeAd(id);
            plaqueHeights.remove(id);
            nativeAdDatas.remove(id);
            FrameLayout bannerView = adLayouts.get(id);
            if (null != bannerView && null != bannerView.getParent()){
                UIConmentUtil.removeView(bannerView);
                adLayouts.remove(id);
            }
        }catch (Exception e){
        }
    }

    public void openAd(final ADParam param, ADContainer container) {
        switch (param.getType()) {
            // Messages have no open step here, and unknown types are ignored.
            case "msg":
                break;
            case "natBanner":
                openBanner(param, container);
                break;
            case "natPlaque":
                openInterstitial(param, container);
                break;
        }
    }

    /**
     * The width is capped at the screen height, so adHeight is 90% of the shorter side; a 1080 x
     * 2340 portrait display and a 2340 x 1080 landscape display both give 1080 * 9 / 10 = 972.
     */
    public boolean updateSize(String... size) {
        Size realSize = DeviceUtil.getDisplaySize(CoreManager.getInstance().getApplication());
        adWidth = realSize.getWidth();
        int screenHeight = realSize.getHeight();
        adWidth = adWidth > screenHeight ? screenHeight : adWidth;
        if (adWidth > screenHeight) {
            adHeight = screenHeight * 9 / 10;
        } else {
            adHeight = adWidth * 9 / 10;
        }
        return true;
    }

    public void closeAd(ADParam param) {
        switch (param.getType()) {
            case "msg":
                closeMsg(param);
                break;
            case "natPlaque":
                closePlaque(param);
                break;
            case "natBanner":
                closeAllBanners(param);
                break;
        }
    }

    /**
     * Unlike the other formats, the SDK request is made here at open time; without the container's
     * activity it fails with "-14".
     */
    void openBanner(final ADParam param, final ADContainer container) {
        final Activity activity = container.getActivity();
        if (null == activity) {
            LogUtil.e("ad-Mi", "MiNativeAgent openBanner Activity is null");
            param.openFail("-14", "Activity is null", "", "");
            return;
        }
        LogUtil.i("ad-Mi", "MiNativeAgent openBanner" + param.getType());
        MMAdFeed mmAdFeed = new MMAdFeed(activity, param.getCode());
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);
        mmAdFeed.load(adConfig, new BannerLoadListener(this, param,  activity, container));
    }

    /**
     * Detaches every attached banner layout held by this agent, not only the one belonging to
     * param.
     */
    void closeAllBanners(ADParam param) {
        if (param != null) {
            FrameLayout bannerView = null;
            // Walks backwards so that removing an entry does not shift the indexes still to visit;
            // layouts without a parent stay in the map.
            for (int i = adLayouts.size() - 1; i >= 0; i--){
                int key = adLayouts.keyAt(i);
                bannerView = adLayouts.get(key);
                if (bannerView != null) {
                    ViewGroup parent = (ViewGroup) bannerView.getParent();
                    if (parent != null) {
                        parent.removeView(bannerView);
                        adLayouts.remove(key);
                    }
                }
            }
            param.setNativeDataClosedStatus();
        }
    }

    void openInterstitial(final ADParam param, final ADContainer container) {
        LogUtil.i("ad-Mi", "MiNativeAgent openInterstitial" + param.getType());
        // The data is taken out of the map before any check, so each load opens once and a second
        // open for the same id fails with "-10".
        final NativeAdData nativeAdData = nativeAdDatas.get(param.getId());
        nativeAdDatas.remove(param.getId());
        if (null != nativeAdData) {
            if (null != container && null != container.getActivity()) {
                final NativePlaqueView nativePlaqueView = new NativePlaqueView(container.getActivity());
                int height;
                // Uses the height measured from the plaque's image if it has arrived, and
                // wrap-content otherwise.
                if (plaqueHeights.size() > 0 && null != plaqueHeights.get(param.getId())) {
                    height = plaqueHeights.get(param.getId());
                } else {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                nativePlaqueView.renderView(nativeAdData, adHeight, height);
                // A close tap reports the open as successful and then marks the native data
                // closed.
                nativePlaqueView.setClickCloseListener(new NativePlaqueView.CloseClickListener() {
                    @Override
                    public void closeClicked() {
                        param.openSuccess();
                        param.setNativeDataClosedStatus();
                    }
                });
                List<View> nativeInfoViews = new ArrayList<>();
                nativeInfoViews.add(nativePlaqueView);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // The NativeAdData was given a PlaqueRegisterListener at load time, and its
                // registerAd takes the same kinds of arguments: a view group, a view list and
                // layout parameters.
                nativeAdData.registerView(nativePlaqueView, nativeInfoViews, params);
            } else {
                LogUtil.e("ad-Mi", "MiNativeAgent container is null or activity is null");
                param.openFail("-14", "container is null or activity is null", "", "");
            }
        } else {
            LogUtil.e("ad-Mi", "MiNativeAgent NativeAdData is null");
            param.openFail("-10", "NativeAdData is null", "", "");
        }
    }

    /**
     * Detaches only this id's layout; a layout without a parent stays stored.
     */
    void removeBanner(ADParam param){
        if (param != null){
            FrameLayout bannerView = adLayouts.get(param.getId());
            if (bannerView != null) {
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                if (parent != null) {
                    parent.removeView(bannerView);
                    adLayouts.remove(param.getId());
                }
            }
        }
    }

    /**
     * Closes the position through ADManager and drops the stored data, then reports the open as
     * successful before marking the param closed.
     */
    void closePlaque(ADParam param) {
        if (param != null) {
            ADManager.getInstance().closeAD(param.getPositionName());
            nativeAdDatas.remove(param.getId());
            param.openSuccess();
            param.setStatusClosed();
        }
    }

    void closeMsg(ADParam param) {
        LogUtil.i("ad-Mi", "MiNativeAgent closeMsg");
        if (null != param) {
            NativeAdData nativeAdData = nativeAdDatas.get(param.getId());
            if (null != nativeAdData) {
                // Expects the payload to be the SDK feed ad, which is destroyed before its data is
                // dropped.
                MMFeedAd mmFeedAd = (MMFeedAd) nativeAdData.getData();
                if (null != mmFeedAd) {
                    mmFeedAd.destroy();
                }
                nativeAdDatas.remove(param.getId());
            }
        }
    }

    public void loadAd(ADParam param) {
        String positionKey = param.getType();
        switch (positionKey) {
            case "msg":
                loadMsg(param);
                break;
            case "natPlaque":
                loadInterstitial(param);
                break;
            case "natBanner":
                loadBanner(param);
                break;
            case "natSplash":
                NativeSplashAgent.getInstance().loadSplash(param.getCode(), param);
                break;
        }
    }

    /**
     * No request is made here; success lets the later open go ahead, and openBanner does the
     * fetch.
     */
    void loadBanner(ADParam param) {
        param.setStatusLoadSuccess();
    }

    void loadInterstitial(final ADParam param) {
        // Uses CoreManager's current activity rather than a container; without one, the load fails
        // with "-14" before any request is made.
        Activity activity = CoreManager.getInstance().getActivity();
        if (null == activity) {
            LogUtil.e("ad-Mi", "MiNativeAgent loadIntersitial Activity is null");
            param.setStatusLoadFail("-14", "Activity is null", "", "");
            return;
        }
        MMAdFeed mmAdFeed = new MMAdFeed(activity, param.getCode());
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);
        mmAdFeed.load(adConfig, new PlaqueLoadListener(this, param, activity));
    }

    void loadMsg(final ADParam param) {
        Activity activity = CoreManager.getInstance().getActivity();
        if (null == activity) {
            LogUtil.e("ad-Mi", "MiNativeAgent loadMsg Activity is null");
            param.setStatusLoadFail("-14", "Activity is null", "", "");
            return;
        }
        MMAdFeed mmAdFeed = new MMAdFeed(activity, param.getCode());
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);
        // FeedLoadListener keeps this agent and param, which MsgCloseListener later uses to call
        // closeMsg.
        mmAdFeed.load(adConfig, new FeedLoadListener(this, param, activity));
    }

    public void loadSplash(final ADParam param){
        NativeSplashAgent.getInstance().loadSplash(param.getCode(), param);
    }
}
