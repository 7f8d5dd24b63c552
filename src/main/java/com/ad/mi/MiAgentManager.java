/*
 * Routes ad requests to one agent per ad format, chosen by the ADParam type string, and holds
 * requests back until the mediation SDK has initialized. Before init, loadAd queues params by id,
 * and openOrInit keeps a single pending param and type and starts init. initSdk starts init at
 * most once. Its callback shows the pending param through showAd and replays every queued load.
 * The agents are all built in the constructor and shared by every routing method.
 */
package com.ad.mi;

import android.app.Activity;
import android.text.TextUtils;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class MiAgentManager {

    private static MiAgentManager instance;

    /**
     * Loads queued before init, keyed by ad id as a string; a second load with the same id
     * replaces the first.
     */
    private Map<String, ADParam> pendingParams = new HashMap<>();
    /**
     * The single request saved by openOrInit; a later call made before init finishes overwrites
     * it.
     */
    private ADParam pendingParam;
    private String pendingType;
    /**
     * Set once and never cleared, so each manager starts at most one init attempt.
     */
    private boolean initStarted;

    //banner
    private MiBannerAgent bannerAgent = new MiBannerAgent();
    //插屏
    private MiInterstitialAgent interstitialAgent  ;
    private XiaomiMsgAgent yuansAgent ;
    //原生
    private MiNativeAgent nativeAgent ;
    //开屏
    private MiAdFacade splashAgent ;
    //视频
    private MiRewardVideoAgent videoAgent;
    //插屏广告
    private PlaqueVideoAgent plaqueAgent;

    /**
     * Creates every agent and runs a setup call on each. MiBannerAgent.init reads the display size
     * through CoreManager, so the application must already be registered there.
     */
    public MiAgentManager() {
        bannerAgent.init();
        interstitialAgent  = new MiInterstitialAgent();
        interstitialAgent.init();

        yuansAgent = new XiaomiMsgAgent();
        yuansAgent.isAvailable();

        nativeAgent = new MiNativeAgent();
        nativeAgent.updateSize();

        splashAgent = new MiAdFacade();
        splashAgent.isSupported();

        videoAgent = new MiRewardVideoAgent();
        videoAgent.isSupported();

        plaqueAgent = new PlaqueVideoAgent();
        plaqueAgent.isAvailable();
    }

    /**
     * Creates the shared instance lazily, without locking.
     */
    public static MiAgentManager getInstance() {
        if (instance == null) {
            instance = new MiAgentManager();
        }
        return instance;
    }

    public void onActivity(Activity activity) {
    }

    public boolean init(String... params) {
        // Uses the first argument as the app id, so calling with no arguments throws. It returns
        // true at once, before init has finished.
        initSdk(params[0]);
        return true;
    }

    /**
     * Passes the param to every agent whatever its type, so each agent must cope with ids it never
     * stored.
     */
    public void releaseAd(ADParam adParam) {
        bannerAgent.removeBanner(adParam);

        //插屏
        interstitialAgent.destroyAd(adParam);

        yuansAgent.releaseAd(adParam);

        nativeAgent.releaseAd(adParam);

        splashAgent.preload(adParam);

        videoAgent.destroyAd(adParam);

        plaqueAgent.destroyAd(adParam);
    }

    public void loadAd(ADParam adParam) {

        String type = adParam.getType();
        // Returns after queueing, so the switch below only runs once the SDK is initialized.
        if(!MiSdkInitializer.getInstance().isInited()){
            pendingParams.put(String.valueOf(adParam.getId()), adParam);
            return;
        }
        LogUtil.i("ad-Mi", "MiAgentManager loadAD type " + type + " -- adParam:" + adParam.getId() + "  ,mADParamMap.size : "+pendingParams.size());
        // Unknown types are ignored; a null type makes the string switch throw
        // NullPointerException.
        switch (type) {
            case "banner":
                // Banners are only marked as loaded here; the real load happens when
                // MiBannerAgent.openBanner runs.
                bannerAgent.markLoaded(adParam);
                break;
            case "plaque":
                LogUtil.i("ad-Mi", "MiAgentManager -------- loadAD type " + type + " -- adParam:" + adParam.getId() + " -- code:" + adParam.getCode());
                // "plaque" and "plaqueVideo" both go to plaqueAgent.
                plaqueAgent.loadInterstitial(adParam);
                break;

            case "natBanner":
            case "natSplash":
            case "natPlaque":
            case "msg":
                nativeAgent.loadAd(adParam);
                break;
            case "yuans":
                yuansAgent.loadAd(adParam);
                break;
            case "splash":
                splashAgent.markLoadSuccess(adParam);
                break;
            case "video":
                LogUtil.i("ad-Mi", "MiAgentManager -------- loadAD type " + type + " -- adParam:" + adParam.getId() + " -- code:" + adParam.getCode());
                videoAgent.loadVideo(adParam);

                break;
            case "plaqueVideo":
                LogUtil.i("ad-Mi", "MiAgentManager -------- loadAD type " + type + " -- adParam:" + adParam.getId() + " -- code:" + adParam.getCode());
                plaqueAgent.loadInterstitial(adParam);
                break;

        }
    }

    /**
     * Unlike loadAd, this routes without checking init. Unknown types are ignored, and a null type
     * throws.
     */
    public void closeAd(ADParam adParam) {

        String type = adParam.getType();
        LogUtil.i("ad-Mi", "MiAgentManager close type " + type);
        switch (type) {
            case "banner":
                bannerAgent.closeBanner(adParam);
                break;
            case "natBanner":
            case "natSplash":
            case "natPlaque":
            case "msg":
                nativeAgent.closeAd(adParam);
                break;
            case "plaqueVideo":
            case "plaque":
                plaqueAgent.closeAd(adParam);
                break;
            case "yuans":
                yuansAgent.closeAd(adParam);
                break;
            case "splash":
                splashAgent.close(adParam);
                break;
            case "video":
                videoAgent.onVideoClosed(adParam);
                break;

        }
    }


    /**
     * No init check is made here. "plaque" and "plaqueVideo" both go to
     * plaqueAgent.showInterstitial, and banners are opened after MiBannerAgent's delay.
     */
    public void openAd(ADParam adParam, ADContainer adContainer) {

        String type = adParam.getType();

        switch (type) {
            case "banner":
                bannerAgent.openBannerDelayed(adParam, adContainer);
                break;
            case "plaque":
                LogUtil.i("ad-Mi", "MiAgentManager open type " + type + " -- adParam:" + adParam.getId() + " -- code:" + adParam.getCode());
                plaqueAgent.showInterstitial(adParam, adContainer);
                break;
            case "natSplash":
            case "msg":
            case "natPlaque":
            case "natBanner":
                nativeAgent.openAd(adParam, adContainer);
                break;
            case "yuans":
                yuansAgent.bindContainer(adParam, adContainer);
                break;
            case "splash":
                splashAgent.show(adParam, adContainer);
                break;
            case "video":
                LogUtil.i("ad-Mi", "MiAgentManager open type " + type + " -- adParam:" + adParam.getId() + " -- code:" + adParam.getCode());
                videoAgent.showVideo(adParam, adContainer);
                break;
            case "plaqueVideo":
                LogUtil.i("ad-Mi", "MiAgentManager open type " + type + " -- adParam:" + adParam.getId() + " -- code:" + adParam.getCode());
                plaqueAgent.showInterstitial(adParam, adContainer);
                break;

        }
    }

    /**
     * Builds a standalone param from the given values with id "-1" and agent name "Mi", then
     * either shows it or starts init.
     */
    public void openAdByCode(String code, String appid, String appkey, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("appid", appid);
        params.put("appkey", appkey);
        params.put("type", type);
        params.put("adAgentName", "Mi");
        params.put("id", "-1");
        ADParam adParam = new ADParam(params);
        openOrInit(adParam, type);
    }


    /**
     * The app id for init comes from the param itself, not from init(String...).
     */
    public void openOrInit(ADParam adParam, String type) {
        if (!MiSdkInitializer.getInstance().isInited()) {
            pendingParam = adParam;
            pendingType = type;
            String appId = adParam.getAppid();
            initSdk(appId);
            return;
        }
        showAd(adParam, type);
    }
    /**
     * Only "splash" goes to splashAgent; every other type, including null, is sent to
     * nativeAgent.loadSplash.
     */
    private void showAd(ADParam adParam,String type) {
        if (TextUtils.equals(type, "splash")) {
            splashAgent.showSplash(adParam);
        } else {
            nativeAgent.loadSplash(adParam);
        }
    }

    /**
     * Does nothing when the SDK is already initialized or an attempt has been started.
     */
    void initSdk(String appId) {
        if (!MiSdkInitializer.getInstance().isInited() && !initStarted) {
            initStarted = true;
            MiSdkInitializer.getInstance().init(appId, new MiSdkInitializer.InitCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.i("ad-Mi", "MiAgentManager xiaomi init sdk onSuccess -- mADParamMap：" + pendingParams.size());
                    ADParam adParam = pendingParam;
                    if (adParam != null) {
                        showAd(adParam, pendingType);
                    }
                    if (pendingParams != null && pendingParams.size() > 0) {
                        for (ADParam adParam1 : pendingParams.values()) {
                            // Each replayed load checks isInited again. After a failed init it
                            // only re-puts the same key, which replaces the value, and the map is
                            // cleared just after.
                            loadAd(adParam1);
                        }
                        pendingParams.clear();
                    }
                }
            });
        }
    }
}
