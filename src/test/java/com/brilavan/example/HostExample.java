/*
 * main runs the Robolectric test play through JUnitCore, prints any failure traces and exits with
 * 0 only on success. play builds the launcher activity and advances the main looper for start-up.
 * It then reads the steps from the host.args property and dispatches each step on the text before
 * its first colon. The listener classes print every ad callback with the same "[game]" prefix as
 * say, so ad, pay and app log lines come out interleaved in the order they happen.
 */
package com.brilavan.example;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.brilavan.ad.common.ADManager;
import com.brilavan.pay.manager.PayManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

import vx.vx.ads.AdRequest;
import vx.vx.ads.Interstitial;
import vx.vx.ads.RewardBasedVideo;
import vx.vx.ads.UnityAdListener;
import vx.vx.ads.UnityRewardBasedVideoAdListener;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host example: Robolectric plays Android and launches the launcher activity; then this class does what the
 * Unity game would do, one step per argument, printing the app's log and each result.
 * Steps: video, plaque, open:NAME, close:NAME, pay:ID:PRICE, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    public static void main(String[] args) {
        // Robolectric loads this class again in its own class loader: hand the steps over as a system property.
        System.setProperty("host.args", String.join(" ", args));
        // runClasses honours @RunWith, so play runs inside Robolectric's sandbox rather than in
        // main's class loader; this is why the steps travel through a system property.
        Result result = JUnitCore.runClasses(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void say(String text) {
        System.out.println("[game] " + text);
    }

    private static void run(long ms) {
        // Runs the main looper's tasks that fall due within ms of virtual time; no real time
        // passes here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void play() throws Exception {
        // Sends the app's Log output to standard output, so it appears among the "[game]" lines.
        ShadowLog.stream = System.out;
        say("launching the app");
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // 100 rounds of 50 ms virtual time (5 s in all) plus 20 ms of real sleep each. The sleeps
        // let background threads make progress while the looper advances.
        for (int i = 0; i < 100; i++) {
            run(50);
            Thread.sleep(20);
        }
        String steps = System.getProperty("host.args", "").trim();
        // An empty property gives no steps at all, rather than the single empty step that split
        // would produce.
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            // The open, close and pay steps read parts[1], and pay also reads parts[2]. Without
            // those fields the indexing throws and the run fails.
            String[] parts = step.split(":");
            say("step " + step);
            switch (parts[0]) {
                case "video":
                    RewardBasedVideo video = new RewardBasedVideo(activity, new VideoListener());
                    video.loadAd("video", new AdRequest());
                    // 10 ms lets the load callback arrive before isLoaded is read.
                    run(10);
                    say("video isLoaded=" + video.isLoaded());
                    video.show();
                    run(100);
                    break;
                case "plaque":
                    Interstitial interstitial = new Interstitial(activity, new PlaqueListener());
                    interstitial.loadAd(new AdRequest());
                    interstitial.show();
                    // 600 ms lets the interstitial appear before the player closes it.
                    run(600);
                    closeByUser(activity);
                    run(10);
                    break;
                case "open":
                    ADManager.getInstance().openAD(parts[1], new ADManager.OpenListener() {
                        @Override
                        public void onOpenResult(boolean success, String code) {
                            say("open " + parts[1] + " success=" + success + " code=" + code);
                        }
                    });
                    run(600);
                    break;
                case "close":
                    ADManager.getInstance().closeAD(parts[1]);
                    run(10);
                    say("closed " + parts[1] + ", status=" + ADManager.getInstance().getADParam(parts[1]).getStatus());
                    break;
                case "pay":
                    // A one-element array so the anonymous listener can set it from inside its
                    // callback.
                    final boolean[] done = {false};
                    PayManager.getInstance().pay(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                            new PayManager.PayResultListener() {
                                @Override
                                public void onPayResult(com.brilavan.pay.manager.PayParams params) {
                                    say("pay id=" + params.getPayId() + " result=" + params.getPayResult() + " reason=" + params.getReason());
                                    done[0] = true;
                                }
                            });
                    // Waits up to 200 rounds of 50 ms (10 s of virtual time) for the pay result,
                    // stopping as soon as it arrives.
                    for (int i = 0; i < 200 && !done[0]; i++) {
                        run(50);
                        Thread.sleep(10);
                    }
                    break;
                case "exit":
                    say("exit requested");
                    PayManager.getInstance().openExitGame();
                    run(100);
                    break;
                default:
                    say("unknown step " + step);
            }
        }
        say("done");
    }

    /** The player closes the full-screen ad with its close button. */
    private static void closeByUser(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any content description that contains "close", ignoring case.
        // The last match in traversal order is clicked, and nothing is done when there is no
        // match.
        activity.getWindow().getDecorView().findViewsWithText(found, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (!found.isEmpty()) {
            say("player closes the ad");
            found.get(found.size() - 1).performClick();
        }
    }

    /**
     * Prints each video callback; onAdLeftApplication is left silent.
     */
    private static class VideoListener implements UnityRewardBasedVideoAdListener {
        public void onAdLoaded() { say("video onAdLoaded"); }
        public void onAdStarted() { say("video onAdStarted"); }
        public void onAdOpened() { say("video onAdOpened"); }
        public void onAdClosed() { say("video onAdClosed"); }
        public void onAdLeftApplication() { }
        public void onAdRewarded(String unit, float amount) { say("video onAdRewarded " + unit + " " + amount); }
        public void onAdFailedToLoad(String error) { say("video onAdFailedToLoad " + error); }
        public void onAdCompleted() { say("video onAdCompleted"); }
    }

    private static class PlaqueListener implements UnityAdListener {
        public void onAdClosed() { say("interstitial onAdClosed"); }
        public void onAdFailedToLoad(String error) { say("interstitial onAdFailedToLoad " + error); }
        public void onAdLeftApplication() { }
        public void onAdLoaded() { say("interstitial onAdLoaded"); }
        public void onAdOpened() { say("interstitial onAdOpened"); }
    }
}
