/*
 * Receives a paid event with a precision type, an amount and a currency string.
 */
package vx.vx.ads;

public interface UnityPaidEventListener {
    void onPaidEvent(int precisionType, long microVal, String currencyStr);
}
