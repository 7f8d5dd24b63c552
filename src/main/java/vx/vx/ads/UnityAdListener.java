package vx.vx.ads;

public interface UnityAdListener {
    public abstract void onAdClosed();

    public abstract void onAdFailedToLoad(String str);

    public abstract void onAdLeftApplication();

    public abstract void onAdLoaded();

    public abstract void onAdOpened();
}
