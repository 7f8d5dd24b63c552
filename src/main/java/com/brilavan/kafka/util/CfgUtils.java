/*
 * Turns the channel config entry cfg into a boolean; any value other than the exact string 1, a
 * missing entry included, means disabled.
 */
package com.brilavan.kafka.util;

import com.brilavan.core.kinetic.jni.MmChnlManager;

/**
 * 渠道配置开关
 */
public class CfgUtils {

    /**
     * 是否拉取远程配置（事件黑名单），渠道配置 cfg = "1" 时开启
     */
    public static boolean isCfgEnable() {
        return "1".equals(MmChnlManager.getValueForKey("cfg"));
    }
}
