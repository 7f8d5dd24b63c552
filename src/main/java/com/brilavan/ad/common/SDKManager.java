/*
 * Keeps one full-screen FrameLayout per layer name and attaches it over the current Activity on
 * demand, so ad views of one kind share a layer. getLayout finds or rebuilds the layer and
 * addADView places a view into it; ADContainer routes through addADView. A single lazily created
 * instance holds the layer map.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.HashMap;

/**
 * 盖在当前 Activity 上的广告层，每个名字一层（banner、loading、splash、natSplash、msg ...）
 */
public class SDKManager {
    private static final String TAG = "ad-manager";

    private static SDKManager instance;

    private HashMap<String, FrameLayout> layouts = new HashMap<>();

    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public Application getApplication() {
        return CoreManager.getInstance().getApplication();
    }

    /**
     * Prefers the current activity, then the core activity, and returns null if neither exists. A
     * cached layer built for another activity is replaced, a detached one is added back as a
     * match-parent content view, and each call makes the layer visible again.
     */
    public FrameLayout getLayout(String name) {
        Activity activity = CoreManager.getInstance().getCurrentActivity();
        if (activity == null) {
            //还没有 resume 的时候用游戏的 Activity
            activity = CoreManager.getInstance().getActivity();
        }
        if (activity == null) {
            LogUtil.e(TAG, "SDKManager getLayout activity is null, name=" + name);
            return null;
        }
        FrameLayout layout = layouts.get(name);
        if (layout == null || layout.getContext() != activity) {
            layout = new FrameLayout(activity);
            layouts.put(name, layout);
        }
        if (layout.getParent() == null) {
            activity.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        layout.setVisibility(View.VISIBLE);
        return layout;
    }

    /**
     * A view that already has layout params keeps them; otherwise it fills the layer. When no
     * activity is available the view is dropped after logging.
     */
    public void addADView(View view, String type) {
        FrameLayout layout = getLayout(type);
        if (layout == null) {
            LogUtil.e(TAG, "SDKManager addADView layout is null, type=" + type);
            return;
        }
        if (view.getLayoutParams() != null) {
            layout.addView(view);
        } else {
            layout.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
