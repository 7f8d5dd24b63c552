/*
 * Holds one ad item's string settings and tracks its life cycle from idle through loading, loaded,
 * opening and closed. Typed getters read a private copy of the caller's map and give -1 for
 * missing or non-numeric integers. Closing an item with a real id tells ADManager, and open
 * results go to the listener set before opening. Native material arrives through
 * setNativeDataLoadSuccess, where id -1 items show it at once as a splash. The static splashTrack
 * reports splash events through TJManager.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.text.TextUtils;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeSplashView;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.tj.TJManager;

import java.util.HashMap;
import java.util.Locale;

/**
 * 一个广告项（一个广告位，或按代码直接打开的 id 为 -1 的项）
 */
public class ADParam {
    private static final String TAG = "ad-manager";

    /**
     * Status codes held in the status field; new items start at Idle.
     */
    public static final int ADItemStaus_Idle = 0;
    public static final int ADItemStaus_Loading = 1;
    public static final int ADItemStaus_LoadSuccess = 2;
    public static final int ADItemStaus_LoadFail = 3;
    public static final int ADItemStaus_Opening = 4;
    public static final int ADItemStaus_Closed = 5;

    public enum EVENTStatus {
        LOADFAIL, LOADSUCC, SHOW, SELFSHOW, CLICKED, CLOSE
    }

    public interface NativeDataColseListener {
        void nativeClose();
    }

    private HashMap<String, String> values = new HashMap<>();
    private int status = ADItemStaus_Idle;
    private ADManager.OpenListener openListener;
    private NativeAdData nativeAdData;
    private NativeDataColseListener mNativeDataColseListener;

    /**
     * Copies the entries so later changes to the caller's map don't reach this item; a null map
     * leaves it empty.
     */
    public ADParam(HashMap<String, String> params) {
        if (params != null) {
            values.putAll(params);
        }
    }

    public int getId() {
        return getIntValue("id");
    }

    public String getType() {
        return getValue("type");
    }

    public String getCode() {
        return getValue("code");
    }

    public String getAppid() {
        return getValue("appid");
    }

    public String getAppkey() {
        return getValue("appkey");
    }

    public String getPositionName() {
        return getValue("name");
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * Returns -1 for a missing, empty or unparsable value; surrounding spaces are trimmed first,
     * so " 12 " gives 12 and "12a" gives -1.
     */
    public int getIntValue(String key) {
        String value = values.get(key);
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public int getSubstyle() {
        return getIntValue("subStyle");
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusLoadSuccess() {
        LogUtil.i(TAG, "load success " + describe());
        status = ADItemStaus_LoadSuccess;
    }

    public void setStatusLoadFail(String code, String msg) {
        setStatusLoadFail(code, msg, "", "");
    }

    public void setStatusLoadFail(String code, String msg, String sdkCode, String sdkMsg) {
        LogUtil.e(TAG, "load fail " + describe() + " code=" + code + " msg=" + msg + " sdkCode=" + sdkCode + " sdkMsg=" + sdkMsg);
        status = ADItemStaus_LoadFail;
    }

    /**
     * A second call returns early, so ADManager hears of each close only once. Items with id -1
     * skip ADManager entirely.
     */
    public void setStatusClosed() {
        if (status == ADItemStaus_Closed) {
            return;
        }
        LogUtil.i(TAG, "closed " + describe());
        status = ADItemStaus_Closed;
        if (getId() != -1) {
            ADManager.getInstance().onADClosed(this);
        }
    }

    public void setOpenListener(ADManager.OpenListener listener) {
        openListener = listener;
    }

    /**
     * The listener is taken and cleared before the callback runs, so it receives one result and
     * any listener the callback sets stays in place.
     */
    public void openSuccess() {
        LogUtil.i(TAG, "open success " + describe());
        ADManager.OpenListener listener = openListener;
        openListener = null;
        if (listener != null) {
            listener.onOpenResult(true, "0");
        }
    }

    public void openFail(String code, String msg) {
        openFail(code, msg, "", "");
    }

    /**
     * Besides reporting failure with the given code, an item still in Opening is moved to Closed,
     * which also notifies ADManager for items with a real id.
     */
    public void openFail(String code, String msg, String sdkCode, String sdkMsg) {
        LogUtil.e(TAG, "open fail " + describe() + " code=" + code + " msg=" + msg + " sdkCode=" + sdkCode + " sdkMsg=" + sdkMsg);
        ADManager.OpenListener listener = openListener;
        openListener = null;
        if (listener != null) {
            listener.onOpenResult(false, code);
        }
        if (status == ADItemStaus_Opening) {
            setStatusClosed();
        }
    }

    public void onADShow() {
        LogUtil.i(TAG, "onADShow " + describe());
    }

    public void onClicked() {
        LogUtil.i(TAG, "onClicked " + describe());
    }

    public void onDataLoaded() {
        LogUtil.i(TAG, "onDataLoaded " + describe());
    }

    public NativeAdData getNativeAdData() {
        return nativeAdData;
    }

    /**
     * Stores the data and marks the item loaded; for an id -1 item it then shows the data as a
     * NativeSplashView on the core activity, or logs and stops if there is none.
     */
    public void setNativeDataLoadSuccess(NativeAdData data) {
        nativeAdData = data;
        setStatusLoadSuccess();
        if (getId() == -1) {
            // 按代码打开的项：数据一到就展示
            Activity activity = CoreManager.getInstance().getActivity();
            if (activity == null) {
                LogUtil.e(TAG, "native splash activity is null " + describe());
                return;
            }
            new NativeSplashView(activity, data).showAd(this, null);
        }
    }

    /**
     * Marks the item closed first, then calls the close listener if one was set through
     * setmNativeDataColseListener.
     */
    public void setNativeDataClosedStatus() {
        setStatusClosed();
        if (mNativeDataColseListener != null) {
            mNativeDataColseListener.nativeClose();
        }
    }

    public void setmNativeDataColseListener(NativeDataColseListener listener) {
        mNativeDataColseListener = listener;
    }

    public static void splashTrack(String agent, EVENTStatus status, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("agent", agent);
        map.put("code", code);
        TJManager.getInstance().event(CoreManager.getInstance().getApplication(),
                "ad_splash_" + status.name().toLowerCase(Locale.US), map);
    }

    private String describe() {
        return "name=" + getPositionName() + " id=" + getId() + " type=" + getType();
    }
}
