package vx.vx.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String s);

    void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s2);
}
