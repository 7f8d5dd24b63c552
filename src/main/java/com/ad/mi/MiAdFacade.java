/*
 * Forwards splash requests to the shared MiSplashAgent singleton and updates an ADParam's status.
 * showSplash shows into the default splash layout and show shows into a given container; close
 * marks the param closed and asks ADManager to close its position.
 */
package com.ad.mi;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;

/**
 * 小米广告SDK适配封装类
 **/
public class MiAdFacade {
    public MiAdFacade() {
    }

    public void markLoadSuccess(ADParam adParam) {
        adParam.setStatusLoadSuccess();
    }

    public void showSplash(ADParam adParam) {
        MiSplashAgent.getInstance().showDefault(adParam);
    }

    public void close(ADParam adParam) {
        // A null param is ignored, so nothing is closed.
        if (adParam != null) {
            adParam.setStatusClosed();
            ADManager.getInstance().closeAD(adParam.getPositionName());
        }
    }

    public boolean isSupported(String... methods) {
        return true;
    }

    public void preload(ADParam adParam) {
        MiSplashAgent.getInstance().preload(adParam);
    }

    public void show(ADParam adParam, ADContainer adContainer) {
        MiSplashAgent.getInstance().show(adParam, adContainer);
    }

}
