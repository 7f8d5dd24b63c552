package vx.vx.ads;

public interface UnityAdLoaderListener {
    void onAdFailedToLoad(String loadAdError) ;
}
