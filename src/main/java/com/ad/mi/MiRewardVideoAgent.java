/*
 * Loads and shows rewarded videos through the mediation SDK, keyed by ADParam id. loadVideo builds
 * an MMAdConfig sized for the configured screen orientation and, on success, stores the loaded ad
 * in videoAds and marks the param loaded. showVideo looks that ad up by the same id, attaches an
 * interaction listener and shows it on the current activity, so load must succeed before show.
 * Completion or reward events set the shared isVideoRewarded flag, and on close onVideoClosed
 * reports success or failure from that flag and drops the map entry.
 */
package com.ad.mi;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MiRewardVideoAgent {
    private String logTag = "MiVideoAgent";
    /**
     * Maps ADParam id to its loaded ad; an entry appears on load success and goes away on close,
     * while destroyAd leaves the key with a null value.
     */
    private HashMap<Integer, MMRewardVideoAd> videoAds = new HashMap<>();
    /**
     * One flag for all ads: reset to false at each show, set true on video complete or reward,
     * read when the ad closes.
     */
    private boolean isVideoRewarded;

    public void destroyAd(final ADParam adParam) {
        try {
            int adId = adParam.getId();
            // Any exception, including one from a null adParam, is swallowed. The value is nulled
            // before destroy, so a later showVideo for this id takes the null branch and fails
            // with -18.
            MMRewardVideoAd rewardVideoAd = videoAds.get(adId);
            if (rewardVideoAd != null) {
                videoAds.put(adId, null);
                rewardVideoAd.destroy();
            }
        } catch (Exception ignored) {
        }
    }
    public void showVideo(final ADParam adParam, ADContainer container) {

        MMRewardVideoAd rewardVideoAd = videoAds.get(adParam.getId());

        // An activity check failing here reports -14 before the stored ad is used.
        final Activity activity = CoreManager.getInstance().getCurrentActivity();
        if (activity == null) {
            LogUtil.e("ad-Mi", logTag + " activity is null");
            adParam.openFail("-14", "activity is null", "","");
            return;
        }

        if (rewardVideoAd!=null) {
            // Reset before showing so a reward from an earlier ad cannot count for this one.
            isVideoRewarded = false;
            rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    LogUtil.e("ad-Mi", logTag + " Video interaction error,errorCode=" + mmAdError.errorCode
                            + ",externalErrorCode=" + mmAdError.externalErrorCode + ",errorMsg=" + mmAdError.errorMessage
                    );
                    // Display errors use -20 with the SDK error code as the third argument and
                    // external code plus message as the fourth.
                    adParam.openFail("-20", "", "" + mmAdError.errorCode, "externalErrorCode=" + mmAdError.externalErrorCode + ",errorMsg=" + mmAdError.errorMessage);
                }

                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtil.i("ad-Mi", logTag + " Video onAdShown");
                    adParam.onADShow();
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtil.i("ad-Mi", logTag + " Video onAdVideoComplete");
                    // Reaching the end of the video counts as rewarded, the same as onAdReward.
                    isVideoRewarded = true;
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtil.i("ad-Mi", logTag + " Video onAdClosed");
                    // Close handling is shared in onVideoClosed, which picks success or failure
                    // from the flag.
                    onVideoClosed(adParam);
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtil.i("ad-Mi", logTag + " Video onAdClicked");
                    adParam.onClicked();
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    LogUtil.i("ad-Mi", logTag + " Video onAdReward");
                    isVideoRewarded = true;
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    // Skipping only logs; if the video had not completed, the flag stays false and
                    // close reports -17.
                    LogUtil.i("ad-Mi", logTag + " Video onAdVideoSkipped");
                }
            });
            rewardVideoAd.showAd(activity);
        } else {
            LogUtil.e("ad-Mi", logTag + "MMRewardVideoAd is null");
            adParam.openFail("-18", "MMRewardVideoAd is null", "","");
        }
    }
    public boolean isSupported(String... methods) {
        return true;
    }
    /**
     * Example: video plays to the end, onAdVideoComplete sets the flag, close gives openSuccess;
     * closed early with no complete or reward gives openFail -17. Either way the param is marked
     * closed and its map entry removed.
     */
    public void onVideoClosed(ADParam adParam) {
        if (adParam != null) {
            if (isVideoRewarded) {
                adParam.openSuccess();
            } else {
                adParam.openFail("-17", "video not end", "","");
            }
            LogUtil.i("ad-Mi", logTag + " Video onAdClosed,isVideoReward:" + isVideoRewarded);
            adParam.setStatusClosed();
            if (videoAds != null && videoAds.size() > 0) {
                for (Iterator<Map.Entry<Integer, MMRewardVideoAd>> it = videoAds.entrySet().iterator(); it.hasNext(); ) {
                    // The Integer key is unboxed to compare by value with the int id; removal goes
                    // through the iterator so the map can change while it is traversed.
                    if (it.next().getKey() == adParam.getId()) {
                        it.remove();
                    }
                }
            }
        }
    }
    public void loadVideo(final ADParam adParam) {
        // Loading uses getActivity, while showVideo uses getCurrentActivity; a missing activity
        // marks the load failed with -14.
        final Activity activity = CoreManager.getInstance().getActivity();
        if (activity == null) {
            LogUtil.e("ad-Mi", logTag + " loadVideo Activity is null");
            adParam.setStatusLoadFail("-14", "Activity is null", "","");
            return;
        }
        // The ad is built on the application context with the param's ad code.
        MMAdRewardVideo mAdRewardVideoAd = new MMAdRewardVideo(activity.getApplication(), adParam.getCode());
        LogUtil.i("ad-Mi", logTag + " loadVideo");
        //激励视频参数
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.imageWidth = 1080;
        mAdConfig.imageHeight = 1920;
        mAdConfig.rewardCount = 5;
        mAdConfig.rewardName = "金币";
        mAdConfig.userId = "test1234";
        // 屏幕方向为0时按横屏处理
        boolean isHorizontal = ConfigVigame.getInstance().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        // Landscape uses 1920x1080 for both image and view; any other orientation uses 1080x1920.
        if (isHorizontal) {
            mAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            mAdConfig.imageHeight = 1080;
            mAdConfig.imageWidth = 1920;
            mAdConfig.viewWidth = 1920;
            mAdConfig.viewHeight = 1080;
        } else {
            mAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            mAdConfig.imageHeight = 1920;
            mAdConfig.imageWidth = 1080;
            mAdConfig.viewWidth = 1080;
            mAdConfig.viewHeight = 1920;
        }
        mAdConfig.setRewardVideoActivity(activity);
        mAdRewardVideoAd.load(mAdConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                LogUtil.i("ad-Mi", logTag + " Video load success");
                // The ad is stored before the param is told it loaded, so it is already in the map
                // when the status changes.
                videoAds.put(adParam.getId(), mmRewardVideoAd);
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                LogUtil.e("ad-Mi", logTag + " Video load error,errorCode=" + mmAdError.errorCode
                        + ",externalErrorCode=" + mmAdError.externalErrorCode + ",errorMsg=" + mmAdError.errorMessage
                );
                // Load failures use -20 with the SDK error code and external code plus message.
                adParam.setStatusLoadFail("-20", "", "" + mmAdError.errorCode, "externalErrorCode=" + mmAdError.externalErrorCode + ",errorMsg=" + mmAdError.errorMessage);

            }
        });
    }
}
