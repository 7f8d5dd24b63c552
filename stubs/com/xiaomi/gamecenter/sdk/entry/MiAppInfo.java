/*
 * Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk), a vendor SDK that is
 * not in any public registry. Written from this project's callers only (com.brilavan.pay.MiApplicationAgent).
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId;
    private String appKey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
