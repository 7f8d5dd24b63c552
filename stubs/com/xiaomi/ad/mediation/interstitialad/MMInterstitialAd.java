// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.interstitialad;

public class MMInterstitialAd {
    private boolean destroyed;

    public void onDestroy() {
        destroyed = true;
    }
}
