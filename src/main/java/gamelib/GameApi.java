/*
 * Lets game code check and open ads through ADManager under two fixed position names, "video" and
 * "plaque". Both open calls post to the UI thread and return at once, and the outcome arrives
 * later in an OpenListener. For video, the success flag is forwarded to the IRewardCall together
 * with the caller's tag, so results can be matched to requests. The interstitial result is only
 * logged.
 */
package gamelib;

import com.brilavan.ad.common.ADManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;

import gamelib.api.IRewardCall;

/**
 * 游戏侧的广告入口
 */
public class GameApi {

    private static final String TAG = "GameApi";

    /**
     * This checks the same "video" position that postShowVideo opens, so the two names must stay
     * in step.
     */
    public static boolean isVideoReady() {
        return ADManager.getInstance().isAdReady("video");
    }

    // Opens the video position; the open result (rewarded or not) goes back to the caller with its tag
    public static void postShowVideo(final IRewardCall call, final String tag) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "postShowVideo " + tag);
                ADManager.getInstance().openAD("video", new ADManager.OpenListener() {
                    @Override
                    public void onOpenResult(boolean success, String code) {
                        LogUtil.i(TAG, "video result " + success + " code = " + code + " tag = " + tag);
                        // A null call is allowed: the video still opens and its result is only
                        // logged.
                        if (call != null) {
                            // success becomes the allow flag, and the code string goes only to the
                            // log.
                            call.onReward(success, tag);
                        }
                    }
                });
            }
        });
    }

    // Opens the interstitial position
    public static void showRateAds(final int type) {
        LogUtil.i(TAG, "showRateAds " + type);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The type argument is only logged; it does not change which position opens.
                ADManager.getInstance().openAD("plaque", new ADManager.OpenListener() {
                    @Override
                    public void onOpenResult(boolean success, String code) {
                        LogUtil.i(TAG, "showRateAds " + type + " result " + success + " code = " + code);
                    }
                });
            }
        });
    }
}
