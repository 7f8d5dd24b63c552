/*
 * Load options that also store an ad markup string.
 */
package vx.vx.ads;

public class UnityAdsLoadOptions extends UnityAdsBaseOptions {
    private String AD_MARKUP = "adMarkup";

    public void setAdMarkup(String adMarkup) {
        set(AD_MARKUP, adMarkup);
    }
}
