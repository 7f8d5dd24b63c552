/*
 * Handles the close of a loaded template ad's native data by dropping its container from the
 * agent's map and destroying the ad, whichever of the two is present.
 */
package com.ad.mi;

import com.brilavan.ad.common.ADParam;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

class NativeCloseListener implements ADParam.NativeDataColseListener {
    final MMTemplateAd templateAd;
    final TemplateLoadListener loader;
    NativeCloseListener(TemplateLoadListener loadListener,MMTemplateAd ad)
    {
        loader=loadListener;
        templateAd=ad;
    }
    @Override
    public void nativeClose() {
        if (loader.param != null) {
            loader.agent.containerViews.remove(loader.param.getId());
        }
        if (templateAd != null) {
            templateAd.destroy();
        }
    }
}
