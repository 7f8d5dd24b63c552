/*
 * Keeps the ad positions read from the core settings and drives each one through MiAgentManager.
 * init builds one ADParam per JSON position, stores it by position name and starts a load. openAD
 * goes ahead only for a position in LoadSuccess: it hands the position to the agent with a new
 * ADContainer, then renders native data itself for the natSplash, msg and yuans types. closeAD
 * asks the agent to close and tears down any view the framework built, and onADClosed schedules a
 * reload one second later on the main handler. The status held on each ADParam is the shared state
 * that gates every step.
 */
package com.brilavan.ad.common;

import android.app.Activity;

import com.ad.mi.MiAgentManager;
import com.brilavan.ad.nat.BaseNativeView;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeEmbeddedAdView;
import com.brilavan.ad.nat.NativeSplashView;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 广告位管理：读取配置的广告位，交给小米广告代理加载、打开、关闭
 */
public class ADManager {
    private static final String TAG = "ad-manager";

    private static ADManager instance;

    /**
     * Maps position name to parameters in the order the positions appear in the settings array; a
     * later position with the same name replaces the earlier value but keeps the earlier slot.
     */
    private LinkedHashMap<String, ADParam> positions = new LinkedHashMap<>();
    //框架自己渲染的原生广告视图，按广告位名
    private HashMap<String, BaseNativeView> nativeViews = new HashMap<>();
    //正在关闭的广告位，代理在关闭时会再调closeAD
    private Set<String> closingNames = new HashSet<>();

    /**
     * Callback for openAD. It is called at once with success false and code -1 when the position
     * is missing or not loaded; otherwise it is stored on the ADParam for later results.
     */
    public interface OpenListener {
        void onOpenResult(boolean success, String code);
    }

    public static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    /**
     * Reads appid, appkey, an optional launchSplash and the positions array from the core
     * settings. When settings are null, nothing happens. When positions are missing, the launch
     * splash and agent init still run but no position is loaded.
     */
    public void init(Activity activity) {
        JSONObject settings = CoreManager.getInstance().getSettings();
        if (settings == null) {
            LogUtil.e(TAG, "ADManager init settings is null");
            return;
        }
        String appid = settings.optString("miAdAppid");
        String appkey = settings.optString("miAdAppkey");

        //启动开屏交给代理，SDK 初始化完成后按它的类型展示
        JSONObject launchSplash = settings.optJSONObject("launchSplash");
        if (launchSplash != null) {
            HashMap<String, String> map = new HashMap<>();
            // Id -1 sets the launch splash apart from configured positions, whose ids start at 1.
            map.put("id", "-1");
            map.put("type", launchSplash.optString("type"));
            map.put("code", launchSplash.optString("code"));
            map.put("appid", appid);
            map.put("appkey", appkey);
            map.put("adAgentName", "Mi");
            LogUtil.i(TAG, "ADManager open launch splash code=" + launchSplash.optString("code"));
            // The launch splash reaches openOrInit before the agent's init call below, so it is
            // opened or held ahead of initialization.
            MiAgentManager.getInstance().openOrInit(new ADParam(map), launchSplash.optString("type"));
        }

        // Runs after the launch splash is handed over and before any position load in the loop.
        MiAgentManager.getInstance().init(appid);

        JSONArray array = settings.optJSONArray("positions");
        if (array == null) {
            LogUtil.e(TAG, "ADManager init no positions");
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject position = array.optJSONObject(i);
            if (position == null) {
                continue;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("adAgentName", "Mi");
            map.put("appid", appid);
            map.put("appkey", appkey);
            // Only string values are copied. Numbers, booleans and nested objects in a position
            // entry are dropped, so such fields must be quoted in the settings.
            Iterator<String> keys = position.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = position.opt(key);
                if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
            // Id is the one-based array index, written after the copy so that any configured id
            // key is overwritten; for example, the third entry gets id 3.
            map.put("id", String.valueOf(i + 1));
            ADParam param = new ADParam(map);
            positions.put(param.getPositionName(), param);
            LogUtil.i(TAG, "ADManager load position name=" + param.getPositionName() + " type=" + param.getType());
            // Loading is set before loadAd so that openAD rejects the position until the agent
            // reports success.
            param.setStatus(ADParam.ADItemStaus_Loading);
            MiAgentManager.getInstance().loadAd(param);
        }
    }

    /**
     * Null-safe lookup that returns null for unknown names.
     */
    public ADParam getADParam(String name) {
        if (name == null) {
            return null;
        }
        return positions.get(name);
    }

    /**
     * Ready only in LoadSuccess; Loading, Opening, Closed or a missing position all give false.
     */
    public boolean isAdReady(String name) {
        ADParam param = getADParam(name);
        return param != null && param.getStatus() == ADParam.ADItemStaus_LoadSuccess;
    }

    /**
     * Reloads a known position and ignores unknown names; the delayed reload in onADClosed goes
     * through here.
     */
    public void loadAD(String name) {
        ADParam param = getADParam(name);
        if (param == null) {
            return;
        }
        LogUtil.i(TAG, "ADManager loadAD name=" + name);
        param.setStatus(ADParam.ADItemStaus_Loading);
        MiAgentManager.getInstance().loadAd(param);
    }

    public void openAD(String name, OpenListener listener) {
        ADParam param = getADParam(name);
        // A second open while the position is already showing also fails here, because its status
        // is then Opening, not LoadSuccess.
        if (param == null || param.getStatus() != ADParam.ADItemStaus_LoadSuccess) {
            LogUtil.e(TAG, "ADManager openAD not ready name=" + name);
            if (listener != null) {
                listener.onOpenResult(false, "-1");
            }
            return;
        }
        LogUtil.i(TAG, "ADManager openAD name=" + name);
        // Opening and the listener are set before openAd so that agent callbacks made during the
        // call see the position as opening.
        param.setStatus(ADParam.ADItemStaus_Opening);
        param.setOpenListener(listener);
        Activity activity = CoreManager.getInstance().getCurrentActivity();
        // A fresh container for each open. The activity may be null at this point; it is checked
        // only for the native types below.
        ADContainer container = new ADContainer(activity);
        MiAgentManager.getInstance().openAd(param, container);

        //代理留给框架渲染的原生数据
        NativeAdData data = param.getNativeAdData();
        String type = param.getType();
        // Checking status after openAd skips framework rendering when the agent already failed or
        // closed the position during that call.
        if (data == null || param.getStatus() != ADParam.ADItemStaus_Opening) {
            return;
        }
        // natSplash gets a full splash view, while msg and yuans get an embedded view placed by
        // the position's rect value; other types stay with the agent.
        if ("natSplash".equals(type) || "msg".equals(type) || "yuans".equals(type)) {
            if (activity == null) {
                param.openFail("-14", "activity is null", "", "");
                return;
            }
            if ("natSplash".equals(type)) {
                NativeSplashView splashView = new NativeSplashView(activity, data);
                // Stored by name so that closeAD can find and close the view later.
                nativeViews.put(name, splashView);
                splashView.showAd(param, container);
            } else {
                NativeEmbeddedAdView embeddedAdView = new NativeEmbeddedAdView(activity, data);
                nativeViews.put(name, embeddedAdView);
                embeddedAdView.showAd(param.getValue("rect"), container);
            }
        }
    }

    public void closeAD(String name) {
        ADParam param = getADParam(name);
        // Only an Opening position is closed. The closingNames guard stops re-entry when the agent
        // calls closeAD again from inside closeAd.
        if (param == null || param.getStatus() != ADParam.ADItemStaus_Opening || closingNames.contains(name)) {
            return;
        }
        LogUtil.i(TAG, "ADManager closeAD name=" + name);
        closingNames.add(name);
        try {
            MiAgentManager.getInstance().closeAd(param);
            BaseNativeView view = nativeViews.remove(name);
            if (view != null) {
                view.closeAd();
            }
            // Sets the closed state only when the agent's close did not already set it, so the
            // state is set once.
            if (param.getStatus() != ADParam.ADItemStaus_Closed) {
                param.setStatusClosed();
            }
        } finally {
            // Cleared in finally, so an exception from the agent or the view does not block later
            // closes of this name.
            closingNames.remove(name);
        }
    }

    /**
     * Schedules loadAD for this position 1000 ms later on the main-thread handler. A param with no
     * position name, such as the launch splash, gets no reload.
     */
    public void onADClosed(ADParam param) {
        final String name = param.getPositionName();
        if (name == null) {
            return;
        }
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAD(name);
            }
        }, 1000);
    }
}
