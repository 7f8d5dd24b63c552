/*
 * Drives the ad facade classes (Interstitial, RewardBasedVideo, UnityRewardedAd, UnityAppOpenAd,
 * UnityAdsLoadOptions) against the app's ADManager and records which listener methods are called,
 * and in what order. Each listener is a dynamic proxy that adds the method's name to calls, so one
 * helper fits every listener interface. Tests wait on ADManager.isAdReady for the "plaque" and
 * "video" positions before showing.
 */
package vx.vx.ads;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.testutil.AppTest;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

public class UnityFacadeTest extends AppTest {
    /**
     * Callbacks can arrive from other threads while the test reads the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T rec(Class<T> c) {
        // Returning null suits the void callbacks these interfaces declare.
        return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (p, m, a) -> {
            calls.add(m.getName());
            return null;
        });
    }

    private static void ready(String name) {
        waitFor(() -> ADManager.getInstance().isAdReady(name));
    }

    @Test
    public void interstitialLoadsAndShowsThePlaquePosition() {
        // Each listener type gets its own loaded callback; their order is not fixed, hence
        // containsAll.
        new Interstitial(activity, rec(UnityAdListener.class)).create("a");
        new Interstitial(activity, rec(UnityInterstitialAdCallback.class)).create("b");
        waitFor(() -> calls.size() == 2);
        assertTrue(calls.containsAll(List.of("onAdLoaded", "onInterstitialAdLoaded")));
        calls.clear();
        // loadAd(AdRequest) answers synchronously.
        new Interstitial(activity, rec(UnityInterstitialAdCallback.class)).loadAd(new AdRequest());
        assertEquals(List.of("onInterstitialAdLoaded"), calls);
        calls.clear();
        Interstitial ad = new Interstitial(activity, rec(UnityAdListener.class));
        ad.loadAd("id", new AdRequest());
        // Once the plaque position is ready, show opens and closes within the call, and ADManager
        // then holds the position's status as Opening.
        ready("plaque");
        ad.show();
        assertEquals(List.of("onAdLoaded", "onAdOpened", "onAdClosed"), calls);
        assertEquals(ADParam.ADItemStaus_Opening, ADManager.getInstance().getADParam("plaque").getStatus());
        calls.clear();
        // Showing without a load gives only showed and dismissed.
        new Interstitial(activity, rec(UnityInterstitialAdCallback.class)).show();
        assertEquals(List.of("onAdShowedFullScreenContent", "onAdDismissedFullScreenContent"), calls);
    }

    @Test
    public void rewardBasedVideoLoadsShowsAndRewards() {
        RewardBasedVideo video = new RewardBasedVideo(activity, rec(UnityRewardBasedVideoAdListener.class));
        video.loadAd("id", new AdRequest());
        assertEquals(List.of("onAdLoaded"), calls);
        ready("video");
        assertTrue(video.isLoaded());
        calls.clear();
        video.show();
        idle();
        assertEquals(List.of("onAdStarted", "onAdCompleted", "onAdRewarded", "onAdClosed"), calls);
        // After a show the video is no longer loaded until 1.1 s of looper time has passed and the
        // position is ready again.
        assertFalse(video.isLoaded());
        idleFor(1100);
        ready("video");
        // A skipped video still starts, completes and closes, but brings no reward.
        MMRewardVideoAd.skipVideo = true;
        calls.clear();
        video.show();
        idle();
        assertEquals("skipped: no reward", List.of("onAdStarted", "onAdCompleted", "onAdClosed"), calls);
    }

    @Test
    public void unityRewardedAdShowsAndRewards() {
        UnityRewardedAd ad = new UnityRewardedAd(activity, rec(UnityRewardedAdCallback.class));
        ready("video");
        ad.show();
        idle();
        assertEquals(List.of("onAdShowedFullScreenContent", "onUserEarnedReward", "onAdImpression",
                "onAdDismissedFullScreenContent"), calls);
        calls.clear();
        ad.show();
        idle();
        // With no new video ready, the second show gives only showed and dismissed.
        assertEquals("no video ready", List.of("onAdShowedFullScreenContent", "onAdDismissedFullScreenContent"), calls);
    }

    @Test
    public void unityAppOpenAdLoadsAndShows() {
        UnityAppOpenAd ad = new UnityAppOpenAd(activity, rec(UnityAppOpenAdCallback.class));
        // Load and show both answer synchronously, in the order called.
        ad.loadAd("id", new AdRequest(), 1);
        ad.show();
        assertEquals(List.of("onAppOpenAdLoaded", "onAdShowedFullScreenContent", "onAdDismissedFullScreenContent"), calls);
    }

    @Test
    public void optionsPutSetValuesIntoData() {
        UnityAdsLoadOptions options = new UnityAdsLoadOptions();
        options.setObjectId("obj");
        options.setAdMarkup("markup");
        // A null value or a null key adds nothing, so the data holds only objectId and adMarkup.
        options.set("skipped", null);
        options.set(null, "skipped");
        assertEquals("{\"objectId\":\"obj\",\"adMarkup\":\"markup\"}", options.getData().toString());
    }
}
