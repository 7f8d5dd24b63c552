package vx.vx.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowClick(String s);

    void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState);

    void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s2);

    void onUnityAdsShowStart(String s);
}
