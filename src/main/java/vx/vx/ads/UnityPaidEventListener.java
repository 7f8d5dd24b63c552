package vx.vx.ads;

public interface UnityPaidEventListener {
    void onPaidEvent(int precisonType, long microVal, String currencyStr);
}
