/*
 * Base for tests that need the whole app. Before each test it builds the launcher activity, runs
 * it through setup under Robolectric and runs the main looper; after each test it nulls the static
 * self-typed fields of the listed singleton classes, clears SingletonParent's instance map and
 * resets the MiCommplatform and ad switches, so the next test starts a new app. idle, idleFor and
 * waitFor let delayed and background work finish without real waiting on the looper.
 */
package com.brilavan.testutil;

import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does (launcher activity) and drops the app's singletons after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Each class here is loaded by name after every test, so a listed class that cannot be found
     * fails the test.
     */
    private static final String[] SINGLETONS = {
            "com.ad.mi.MiAgentManager", "com.ad.mi.MiSdkInitializer", "com.ad.mi.MiSplashAgent", "com.ad.mi.NativeSplashAgent",
            "com.brilavan.core.kinetic.api.CoreManager", "com.brilavan.core.kinetic.config.ConfigVigame",
            "com.brilavan.ad.common.SDKManager", "com.brilavan.ad.common.ADManager", "com.brilavan.tj.TJManager",
            "com.brilavan.pay.manager.PayManager", "com.brilavan.pay.manager.PayManagerImpl", "celb.work.FakeManager"};

    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume; idle then runs what the
        // start posted.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void dropSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field f : cls.getDeclaredFields()) {
                // Only static fields whose type is the class itself are cleared; other static
                // state survives between tests.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field map = Class.forName("com.brilavan.core.common.pattern.SingletonParent").getDeclaredField("instances");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
        // Defaults the tests rely on: login answers 0, pay -18003, exit 10001.
        MiCommplatform.loginCode = 0;
        MiCommplatform.payCode = -18003;
        MiCommplatform.exitCode = 10001;
        MMRewardVideoAd.skipVideo = false;
        MMFeedAd.withImages = true;
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by ms. */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for background work (downloads, executors) while running the main looper. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Running the looper on each pass lets work that background threads post to it make
            // progress.
            idle();
            try {
                // A 10 ms pause between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
