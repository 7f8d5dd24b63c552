/*
 * Loads and shows template message ads for the ad framework, keyed by each request's parameter id.
 * loadAd posts the request to the UI thread, and the load listener stores the resulting native
 * data in nativeAds. When the framework registers a container, the register listener records it in
 * containerViews and calls showTemplateAd, which takes the data out of the map and forwards show,
 * click, dismiss and error events to the parameter. Closing takes the stored container off screen,
 * and releaseAd drops both map entries.
 */
package com.ad.mi;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

public class XiaomiMsgAgent {
    /**
     * Loaded ads waiting to be shown, by parameter id; an entry goes once showTemplateAd uses it
     * or the ad is released.
     */
    SparseArray<NativeAdData> nativeAds = new SparseArray<NativeAdData>();
    /**
     * Containers the ads were registered in, by parameter id, kept so a close can take the view
     * off screen.
     */
    SparseArray<ViewGroup> containerViews = new SparseArray<>();

    public XiaomiMsgAgent()
    {

    }

    public boolean isAvailable(String... params)
    {
        return true;
    }

    public void bindContainer(final ADParam param, final ADContainer container)
    {

    }

    public void closeAd(final ADParam param)
    {
        removeMsgView(param);
    }

    public void releaseAd(final ADParam param)
    {
        try {
            int id = param.getId();
            nativeAds.remove(id);
            containerViews.remove(id);
        }catch (Exception e){

        }
    }

    void showTemplateAd(final ADParam param, final ViewGroup container)
    {
        NativeAdData nativeAd = nativeAds.get(param.getId());
        // The entry is taken out before showing, so the map no longer holds this ad after it is
        // shown.
        nativeAds.remove(param.getId());
        MMTemplateAd templateAd = (MMTemplateAd) nativeAd.getData();
        templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            //模板广告渲染失败
            @Override
            public void onAdRenderFailed() {
                LogUtil.e("ad-Mi","MiMsgAgent MSG open on Ad render fail");
                param.openFail("-10","MSG open on Ad render fail","","");
            }
            //模板广告被点击
            @Override
            public void onAdClicked() {
                LogUtil.i("ad-Mi","MiMsgAgent MSG clicked");
                param.onClicked();
            }
            //模板广告展示
            @Override
            public void onAdShow() {
                LogUtil.i("ad-Mi","MiMsgAgent MSG opened");
                param.onADShow();
            }
            //模板广告关闭
            @Override
            public void onAdDismissed() {
                LogUtil.i("ad-Mi","MiMsgAgent MSG close");
                // A dismissal closes the whole position through the ad manager rather than
                // removing the view here.
                ADManager.getInstance().closeAD(param.getPositionName());

            }
            //模板广告加载
            @Override
            public void onAdLoaded() {
                LogUtil.i("ad-Mi","MiMsgAgent MSG open on Ad loaded");
            }
            //展示广告错误回调
            @Override
            public void onError(MMAdError mmAdError) {
                LogUtil.e("ad-Mi","MiMsgAgent MSG open error,"+"errorCode="+mmAdError.errorCode+",externalErrorCode="+mmAdError.externalErrorCode+",errorMsg="+mmAdError.errorMessage);
                param.openFail("-20", "", String.valueOf(mmAdError.errorCode), "externalErrorCode=" + mmAdError.externalErrorCode + ",errorMsg=" + mmAdError.errorMessage);
            }
        });
    }

    void removeMsgView(final ADParam param)
    {
        LogUtil.i("ad-Mi","MiMsgAgent closeMsg");
        if(param != null){
            ViewGroup viewGroup = containerViews.get(param.getId());
            // Takes the container stored at register time off screen, then forgets it for this id.
            UIConmentUtil.removeView(viewGroup);
            containerViews.remove(param.getId());
        }
    }

    public void loadAd(final ADParam param)
    {
        // The request creates a FrameLayout, so it is posted to the UI thread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestTemplate(param);
            }
        });
    }

    void requestTemplate(final ADParam param) {
        Activity activity = CoreManager.getInstance().getActivity();
        // Without a current activity neither the ad nor its container can be built, so the load
        // fails with status -14.
        if (activity == null) {
            LogUtil.e("ad-Mi","MiMsgAgent loadMsg failed activity is null");
            param.setStatusLoadFail("-14","activity is null","","");
            return;
        }
        LogUtil.i("ad-Mi","MiMsgAgent loadMsg code="+param.getCode());
        MMAdTemplate templateAd = new MMAdTemplate(activity, param.getCode());
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.adCount = 1;
        // The same frame is passed to the load listener, which sets it as the native data's media
        // view.
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setMinimumHeight(50);
        adConfig.setTemplateContainer(frameLayout);  //模板广告的容器
        templateAd.load(adConfig, new TemplateLoadListener(this,param,frameLayout));
    }
}
