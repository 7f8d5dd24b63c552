/*
 * Drives ADManager, MiAgentManager and MiSdkInitializer with the test activity. The checks cover
 * where ads appear in SDKManager layers, what each OpenListener reports, the status reached, and
 * the reload that follows a close by 1000 ms. Helpers find views by content description or text,
 * read private fields reflectively and search all logs. Some tests reset singletons by reflection,
 * so the order of steps within a test matters.
 */
package com.ad.mi;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.testutil.AppTest;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gamelib.GameApi;
import gamelib.api.IRewardCall;

import static com.brilavan.ad.common.ADParam.ADItemStaus_Closed;
import static com.brilavan.ad.common.ADParam.ADItemStaus_LoadFail;
import static com.brilavan.ad.common.ADParam.ADItemStaus_LoadSuccess;
import static com.xiaomi.ad.mediation.MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
import static com.xiaomi.ad.mediation.MMAdConfig.Orientation.ORIENTATION_VERTICAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdJobsTest extends AppTest {
    private final List<String> res = new ArrayList<>();
    /**
     * Records each open result as the success flag joined to the code, for example true0 or
     * false-14.
     */
    private final ADManager.OpenListener rec = (ok, code) -> res.add(ok + code);

    private static ADManager am() {
        return ADManager.getInstance();
    }

    private static int status(String name) {
        return am().getADParam(name).getStatus();
    }

    private static boolean logged(String s) {
        // Searches logs of every tag, so a match may come from any component.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(s));
    }

    private View find(View v, String s) {
        // Depth-first search that returns the first view whose content description equals s, or a
        // TextView whose text equals s.
        if (s.equals(String.valueOf(v.getContentDescription())) || v instanceof TextView && s.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), s);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private View find(String s) {
        return find(activity.getWindow().getDecorView(), s);
    }

    /**
     * Reads a field declared on the object's own class; inherited fields are not found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void bannerShowsAtBottomClosesAndLoadsAgain() {
        am().openAD("banner", rec);
        idle();
        // The banner frame is the first child of the banner layer and sits at the bottom, centered
        // horizontally.
        FrameLayout layout = (FrameLayout) SDKManager.getInstance().getLayout("banner").getChildAt(0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
        assertNotNull(find(layout, "mi_banner title"));
        assertTrue(logged("onADShow name=banner"));
        assertEquals("[true0]", res.toString());
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "99");
        map.put("type", "banner");
        map.put("code", "mi_banner2");
        // A second banner param with id 99, opened directly through the agent, adds a second child
        // to the same banner layer.
        ADParam second = new ADParam(map);
        second.setStatus(ADParam.ADItemStaus_Opening);
        MiAgentManager.getInstance().openAd(second, new ADContainer(activity));
        idle();
        assertEquals(2, SDKManager.getInstance().getLayout("banner").getChildCount());
        // Closing the position removes both banners, not only the one that ADManager opened.
        am().closeAD("banner");
        assertEquals(0, SDKManager.getInstance().getLayout("banner").getChildCount());
        assertEquals(ADItemStaus_Closed, status("banner"));
        // After the 1000 ms delay from onADClosed, the reload has brought the status back to
        // LoadSuccess.
        idleFor(1000);
        assertEquals(ADItemStaus_LoadSuccess, status("banner"));
        // opened again after a close: it stays up
        am().openAD("banner", rec);
        idle();
        assertEquals(1, SDKManager.getInstance().getLayout("banner").getChildCount());
        assertEquals(ADParam.ADItemStaus_Opening, status("banner"));
    }

    @Test
    public void plaquesShowAfterDelayAndCloseByUser() {
        // Runs the same checks for both plaque positions, building each expected title from that
        // position's configured code.
        for (String n : new String[]{"plaque", "plaqueVideo"}) {
            res.clear();
            String title = am().getADParam(n).getCode() + " title";
            assertEquals(ADItemStaus_LoadSuccess, status(n));
            am().openAD(n, rec);
            // The plaque is absent at 499 ms and shown at 500 ms, so it appears half a second
            // after openAD.
            idleFor(499);
            assertNull(find(title));
            idleFor(1);
            assertNotNull(find(title));
            // Closing through the view with content description close reports true0, marks the
            // position Closed, and starts the reload.
            find("close").performClick();
            assertNull(find(title));
            assertEquals("[true0]", res.toString());
            assertEquals(ADItemStaus_Closed, status(n));
            idleFor(1000);
            assertEquals(ADItemStaus_LoadSuccess, status(n));
        }
    }

    @Test
    public void videoRewardsThroughGameApiUnlessSkipped() {
        List<String> got = new ArrayList<>();
        IRewardCall call = (ok, tag) -> got.add(ok + tag);
        // First reward: the video is ready before, not ready right after showing, and ready again
        // after the 1000 ms reload.
        assertTrue(GameApi.isVideoReady());
        GameApi.postShowVideo(call, "a");
        idle();
        assertFalse(GameApi.isVideoReady());
        idleFor(1000);
        assertTrue(GameApi.isVideoReady());
        // With skipVideo set, the second play is reported as false with tag b, and the log shows
        // code -17.
        MMRewardVideoAd.skipVideo = true;
        GameApi.postShowVideo(call, "b");
        idle();
        assertEquals("[truea, falseb]", got.toString());
        assertTrue(logged("video result false code = -17 tag = b"));
    }

    @Test
    public void orientationSettingDecidesAdConfigOrientation() throws Exception {
        // Reads the agents' cached configs by reflection: the video entry under position id 4 and
        // the plaque entry under position id 2.
        Object mam = MiAgentManager.getInstance();
        Map<?, ?> videos = (Map<?, ?>) field(field(mam, "videoAgent"), "videoAds");
        SparseArray<?> plaques = (SparseArray<?>) field(field(mam, "plaqueAgent"), "interstitialAds");
        int[] expected = {ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL};
        // The first pass expects horizontal. Each pass then sets the activity's manifest
        // orientation to portrait and reloads both positions, so the second pass expects vertical.
        for (int orientation : expected) {
            assertEquals(orientation, ((MMAdConfig) field(videos.get(4), "config")).videoOrientation);
            assertEquals(orientation, ((MMAdConfig) field(plaques.get(2), "config")).videoOrientation);
            ActivityInfo info = activity.getPackageManager().getActivityInfo(new ComponentName(activity, activity.getClass()), 0);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
            am().loadAD("video");
            am().loadAD("plaque");
            idle();
        }
    }

    @Test
    public void splashPositionLaunchSplashAndByCode() {
        // the launch splash of the start (openOrInit before SDK init): stand-in over the game's own splash view
        FrameLayout layer = SDKManager.getInstance().getLayout("splash");
        ViewGroup launch = (ViewGroup) layer.getChildAt(0);
        assertTrue(launch.getChildAt(0) instanceof LinearLayout);
        assertNotNull(find(launch.getChildAt(1), "mi_launch_splash title"));
        // After 3000 ms it is detached, and a success log with name null and id -1 remains.
        idleFor(3000);
        assertNull(launch.getParent());
        assertTrue(logged("open success name=null id=-1 type=splash"));

        // The configured splash position shows, reports true0 after 3000 ms, ends Closed, and
        // leaves the layer empty.
        am().openAD("splash", rec);
        idle();
        assertNotNull(find(layer, "mi_splash title"));
        idleFor(3000);
        assertEquals("[true0]", res.toString());
        assertEquals(ADItemStaus_Closed, status("splash"));
        assertEquals(0, layer.getChildCount());

        HashMap<String, String> map = new HashMap<>();
        map.put("id", "-1");
        map.put("code", "mi_init_splash");
        // Opening by code and calling openOrInit after init both show the game's LinearLayout
        // under the ad and detach it after 3000 ms.
        for (String code : new String[]{"mi_code_splash", "mi_init_splash"}) {
            if (code.equals("mi_code_splash")) {
                MiAgentManager.getInstance().openAdByCode(code, "2882303761520000001", "5762000000001", "splash");
            } else {
                MiAgentManager.getInstance().openOrInit(new ADParam(map), "splash");
            }
            ViewGroup shown = (ViewGroup) layer.getChildAt(0);
            assertTrue(shown.getChildAt(0) instanceof LinearLayout);
            assertNotNull(find(shown, code + " title"));
            idleFor(3000);
            assertNull(shown.getParent());
        }
    }

    @Test
    public void sdkInitRetriesAndShowsWhatWasOpenedBeforeIt() throws Exception {
        // Clears the initializer singleton so that init starts from scratch. The callback runs for
        // both an empty app id and a real one, and the initializer ends up inited.
        Field instance = MiSdkInitializer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        List<String> got = new ArrayList<>();
        for (String appId : new String[]{"", "2882303761520000001"}) {
            MiSdkInitializer.getInstance().init(appId, () -> got.add(appId));
            idle();
        }
        assertEquals(2, got.size());
        assertTrue(MiSdkInitializer.getInstance().isInited());
        instance.set(null, null);
        // One more init from scratch, this time with a null callback, is run through idle.
        MiSdkInitializer.getInstance().init("2882303761520000001", null);
        idle();

        // With a fresh initializer and agent, a by-code splash opened right after init still shows
        // once the main looper runs.
        instance.set(null, null);
        Field manager = MiAgentManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        MiAgentManager.getInstance().init("2882303761520000001");
        MiAgentManager.getInstance().openAdByCode("mi_code_splash", "2882303761520000001", "5762000000001", "splash");
        idle();
        assertNotNull(find(SDKManager.getInstance().getLayout("splash"), "mi_code_splash title"));
    }

    @Test
    public void releaseAdDropsViewsAndDataSoOpensFindNothingLoaded() {
        // Waits for the native plaque to finish loading so that the release acts on loaded data.
        waitFor(() -> status("natPlaque") == ADItemStaus_LoadSuccess);
        am().openAD("banner", null);
        idle();
        View banner = SDKManager.getInstance().getLayout("banner").getChildAt(0);
        String[] names = {"banner", "plaque", "video", "natPlaque"};
        for (String n : names) {
            MiAgentManager.getInstance().releaseAd(am().getADParam(n));
        }
        // releaseAd detaches the banner that was showing.
        assertNull(banner.getParent());
        for (int i = 1; i < names.length; i++) {
            am().openAD(names[i], rec);
        }
        idle();
        // After release, plaque and video answer -18 and natPlaque answers -10.
        assertEquals("[false-18, false-18, false-10]", res.toString());
    }

    @Test
    public void emptyCodeLoadFailsAndOpenWithoutActivityAnswers14() {
        // An empty code makes both plaque and video fail to load, and the log shows code -20 and
        // SDK code -100.
        for (String type : new String[]{"plaque", "video"}) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", "9");
            map.put("type", type);
            map.put("code", "");
            ADParam p = new ADParam(map);
            MiAgentManager.getInstance().loadAd(p);
            idle();
            assertEquals(ADItemStaus_LoadFail, p.getStatus());
            assertTrue(logged("type=" + type + " code=-20 msg= sdkCode=-100"));
        }
        // After the activity is destroyed, all four opens answer -14, the same code ADManager
        // itself uses when a native type has no activity.
        controller.pause().stop().destroy();
        for (String n : new String[]{"banner", "plaque", "video", "splash"}) {
            am().openAD(n, rec);
        }
        idle();
        assertEquals("[false-14, false-14, false-14, false-14]", res.toString());
    }
}
