/*
 * Pairs the Activity an ad was opened from with a way to place ad views, which go into the
 * SDKManager layer named by the type string.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;

/**
 * 广告展示的容器：打开广告时的 Activity，视图放进 SDKManager 对应类型的层
 */
public class ADContainer {
    private Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addADView(View view, String type) {
        SDKManager.getInstance().addADView(view, type);
    }
}
