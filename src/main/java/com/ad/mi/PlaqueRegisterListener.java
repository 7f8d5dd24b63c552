/*
 * Registers a loaded plaque's view with the SDK once that view exists. It pairs the SDK ad and its
 * NativeAdData with interaction and video listeners that report back through the load listener.
 */
package com.ad.mi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.List;

class PlaqueRegisterListener implements NativeData.RegisterListener {
    final PlaqueLoadListener plaqueLoadListener;
    final MMFeedAd ad;
    final NativeAdData data;
    PlaqueRegisterListener(PlaqueLoadListener listener,MMFeedAd ad1,NativeAdData data1){
        plaqueLoadListener=listener;
        ad=ad1;
        data=data1;
    }

    @Override
    public void registerAd(ViewGroup clickView, List<View> sdkViews, FrameLayout.LayoutParams params) {
        // The click view serves as both the container and the clicked view, and one list fills
        // both view lists.
        ad.registerView(plaqueLoadListener.activity, clickView ,clickView ,sdkViews, sdkViews, params,
                new PlaqueInteractionListener(this),new PlaqueVideoListener(this));
    }
}
