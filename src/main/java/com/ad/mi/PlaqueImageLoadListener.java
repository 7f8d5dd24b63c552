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
    public void onLoadSuccess(String url, Bitmap b) {
        if (null != b) {
            int iconHeight = DipUtils.dip2px(plaqueLoadListener.activity, 30);
            iconHeight += b.getHeight() * plaqueLoadListener.agent.adHeight / b.getWidth();
            plaqueLoadListener.agent.plaqueHeights.put(plaqueLoadListener.param.getId(), iconHeight);
        }
    }

    @Override
    public void onLoadFail(String url, String msg) {

    }
}
