/*
 * Looks up string values by key in the channelConfig part of the app settings. It returns an empty
 * string before CoreManager.init has built the MMConfig, or when the key is absent.
 */
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.kinetic.api.CoreManager;

// 渠道配置读取（settings.channelConfig）
public class MmChnlManager {

    public static String getCLogin() {
        return getValueForKey("login");
    }

    public static String nativeGetValue(String key) {
        return getValueForKey(key);
    }

    public static String getValueForKey(String key) {
        CoreManager.MMConfig config = CoreManager.getInstance().getMMConfig();
        return config == null ? "" : config.getValue(key, "");
    }
}
