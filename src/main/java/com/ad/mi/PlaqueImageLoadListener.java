/*
 * Records a plaque's display height once its first image downloads: 30 dp plus the image height
 * scaled to a width of the agent's adHeight. For example, a 1280 x 720 bitmap with adHeight 972
 * adds 720 * 972 / 1280 = 546 pixels. A failed download stores nothing, so the plaque opens at
 * wrap-content height.
 */
package com.ad.mi;

import android.graphics.Bitmap;

import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;

class PlaqueImageLoadListener implements NewPictureLoader.PictureBitmapListener {
    final PlaqueLoadListener plaqueLoadListener;
    PlaqueImageLoadListener( PlaqueLoadListener listener){
        plaqueLoadListener=listener;
    }

    @Override
    public void onLoadSuccess(String url, Bitmap bitmap) {
        if (null != bitmap) {
            int plaqueHeight = DipUtils.dip2px(plaqueLoadListener.activity, 30);
            plaqueHeight += bitmap.getHeight() * plaqueLoadListener.agent.adHeight / bitmap.getWidth();
            plaqueLoadListener.agent.plaqueHeights.put(plaqueLoadListener.param.getId(), plaqueHeight);
        }
    }

    @Override
    public void onLoadFail(String url, String msg) {

    }
}
