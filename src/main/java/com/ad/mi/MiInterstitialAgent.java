/*
 * Holds interstitial ads by ad id so destroyAd can release them; init does no work and returns
 * true.
 */
package com.ad.mi;

import android.util.SparseArray;

import com.brilavan.ad.common.ADParam;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

/**
 * 插屏广告
 */
public class MiInterstitialAgent {


    private SparseArray<MMInterstitialAd> interstitials = new SparseArray<>();


    public void destroyAd(ADParam adParam) {
        try {
            int id = adParam.getId();
            MMInterstitialAd interstitialAd = interstitials.get(id);
            interstitials.remove(id);
            // An unknown id gives null, and the resulting exception is swallowed.
            interstitialAd.onDestroy();
        } catch (Exception e) {

        }
    }

    public boolean init(String... params) {
        return true;
    }
}
