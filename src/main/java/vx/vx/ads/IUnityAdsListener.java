package vx.vx.ads;

public interface IUnityAdsListener {
    void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s);

    void onUnityAdsFinish(String s, UnityAds.FinishState finishState);

    void onUnityAdsReady(String s);

    void onUnityAdsStart(String s);
}
