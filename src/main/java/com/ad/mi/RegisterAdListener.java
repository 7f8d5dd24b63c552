/*
 * Routes the framework's register call for a native ad to one of two paths: a template ad, whose
 * container is recorded under its parameter id and then shown by the agent, or a feed ad, which is
 * bound to the caller's views through registerView. The path is fixed by the constructor used,
 * since the template constructor leaves the feed fields null and the feed constructor leaves the
 * loader null.
 */
package com.ad.mi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.utils.LogUtil;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

class RegisterAdListener implements NativeData.RegisterListener {
    final TemplateLoadListener loader;
    final FeedLoadListener feedLoadListener;
    final MMFeedAd ad;
    final NativeAdData data;

    RegisterAdListener(TemplateLoadListener loadListener)
    {
        loader=loadListener;
        feedLoadListener = null;
        ad = null;
        data = null;
    }

    RegisterAdListener(FeedLoadListener feedListener, MMFeedAd ad, NativeAdData data) {
        loader = null;
        this.feedLoadListener = feedListener;
        this.ad = ad;
        this.data = data;
    }

    @Override
    public void registerAd(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams params) {
        // A non-null loader marks the template path; the container is stored before showing so
        // that a later close or removal can find it by the same id.
        if (loader != null) {
            LogUtil.e("ad-Mi","MiMsgAgent ==registerAd==");
            loader.agent.containerViews.put(loader.param.getId(), container);
            loader.agent.showTemplateAd(loader.param, container);
        } else {
            registerFeedAd(container, clickViews, params);
        }
    }

    /**
     * Builds the interaction and creative view lists for the layout in use, then registers them
     * with click events going to a listener that holds this object and the outer view group.
     */
    private void registerFeedAd(ViewGroup viewGroup, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        LogUtil.e("ad-Mi", "MiNativeAgent ==registerAd==");
        List<View> interactionViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        ViewGroup container = viewGroup;
        View mediaViewContainer = viewGroup;
        View creativeButton = null;
        // Dialog layout: register inside its container and use the action button as the creative view
        if (viewGroup.findViewById(R.id.re_layout) != null) {
            creativeButton = viewGroup.findViewById(R.id.dialog_btn);
            if (creativeButton == null) {
                creativeButton = viewGroup.findViewById(R.id.dialog_dy_btn);
            }
            if (creativeButton != null) {
                // Clicks on the button itself are turned off; it is handed to the ad as the
                // creative view instead.
                creativeButton.setClickable(false);
            }
            container = (ViewGroup) viewGroup.findViewById(R.id.dialog_container);
            if (container == null) {
                container = (ViewGroup) viewGroup.findViewById(R.id.dialog_layout);
            }
            // This replaces the default of the whole view group, and is null if the layout has no
            // such view.
            mediaViewContainer = viewGroup.findViewById(R.id.fl_mediaViewContainer);
            interactionViews.addAll(clickViews);
            creativeViews.add(creativeButton);
        } else {
            // In any other layout, every click view counts as both an interaction view and a
            // creative view.
            interactionViews.addAll(clickViews);
            creativeViews.addAll(clickViews);
        }
        ad.registerView(feedLoadListener.activity, container, mediaViewContainer, interactionViews, creativeViews, layoutParams,
                new MsgInteractionListener(this, viewGroup), new VideoForwarder(this));
    }
}
