/*
 * Callback through which GameApi reports whether a video grants its reward, together with the
 * request's tag.
 */
package gamelib.api;

public interface IRewardCall {
    void onReward(boolean allow, String tag);
}
