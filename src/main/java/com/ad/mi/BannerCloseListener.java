/*
 * Removes a native banner's layout through the agent when the user taps that banner's close
 * button.
 */
package com.ad.mi;

import com.brilavan.ad.nat.NativeBannerView;

class BannerCloseListener implements NativeBannerView.CloseClickListener { 
    final BannerLoadListener bannerLoadListener;
    BannerCloseListener( BannerLoadListener listener ){
        bannerLoadListener=listener;
    }

    @Override
    public void closeClicked() {
        bannerLoadListener.agent.removeBanner(bannerLoadListener.param);
    }
}
