/*
 * Tests the native ad paths for the natBanner, natPlaque, msg, yuans and natSplash positions.
 * ADManager renders natSplash, msg and yuans with its own views; natBanner and natPlaque views
 * appear through the agent. Each test waits until a position is ready, opens it through ADManager,
 * then finds the rendered view by class, by text or by a close content description. It then checks
 * placement, the listener result, the status, and log counts under the ad-manager and tj-kafka
 * tags.
 */
package com.ad.mi;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeBannerView;
import com.brilavan.ad.nat.NativeEmbeddedAdView;
import com.brilavan.ad.nat.NativePlaqueView;
import com.brilavan.ad.nat.NativeSplashView;
import com.brilavan.testutil.AppTest;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.*;

public class NativeAdJobsTest extends AppTest {
    private final List<String> res = new ArrayList<>();

    /**
     * Polls until ADManager reports LoadSuccess, then returns that position's param.
     */
    private ADParam ready(String name) {
        waitFor(() -> ADManager.getInstance().isAdReady(name));
        return ADManager.getInstance().getADParam(name);
    }

    /**
     * Opens with a listener that records the flag joined to the code, then runs pending
     * main-thread work.
     */
    private ADParam open(String name) {
        ADParam p = ready(name);
        ADManager.getInstance().openAD(name, (ok, code) -> res.add(ok + code));
        idle();
        return p;
    }

    /**
     * Depth-first search that returns the first view, the root included, that passes the
     * predicate.
     */
    private static View first(View root, Predicate<View> p) {
        if (p.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = first(((ViewGroup) root).getChildAt(i), p);
            if (v != null) return v;
        }
        return null;
    }

    private View find(Class<?> c) {
        return first(activity.getWindow().getDecorView(), c::isInstance);
    }

    private static Predicate<View> text(String s) {
        return v -> v instanceof TextView && s.equals(((TextView) v).getText().toString());
    }

    private static View close(View root) {
        return first(root, v -> "close".equals(v.getContentDescription()));
    }

    /**
     * Counts the log lines under the tag whose message contains every given part.
     */
    private static long logs(String tag, String... parts) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> {
            for (String s : parts) if (!l.msg.contains(s)) return false;
            return true;
        }).count();
    }

    @Test
    public void natBannerShowsAtBottomReportsClickAndCloses() {
        open("natBanner");
        assertEquals(List.of("true0"), res);
        View v = find(NativeBannerView.class);
        // The banner view sits in a holder that is a direct child of the natBanner layer.
        View holder = (View) v.getParent();
        assertSame(SDKManager.getInstance().getLayout("natBanner"), holder.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity);
        assertNotNull(first(v, text("mi_nat_banner title")));
        assertNotNull(first(v, text("mi_nat_banner description")));
        // A click on the banner body is logged exactly once as a click for natBanner.
        v.performClick();
        assertEquals(1, logs("ad-manager", "onClicked name=natBanner"));
        // Closing from the view's close control detaches the whole holder.
        close(v).performClick();
        assertNull(holder.getParent());
        // two more banners up: closing the position takes both down
        for (String id : new String[]{"97", "98"}) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", id);
            map.put("type", "natBanner");
            map.put("code", "mi_nat_banner" + id);
            ADParam p = new ADParam(map);
            p.setStatus(ADParam.ADItemStaus_Opening);
            MiAgentManager.getInstance().openAd(p, new ADContainer(activity));
        }
        idle();
        assertEquals(2, SDKManager.getInstance().getLayout("natBanner").getChildCount());
        // Closing the position takes down both extra banners, leaving the layer empty.
        ADManager.getInstance().closeAD("natBanner");
        assertEquals(0, SDKManager.getInstance().getLayout("natBanner").getChildCount());
    }

    @Test
    public void natPlaqueDialogCloseReportsSuccessAndClosed() {
        ADParam p = open("natPlaque");
        View v = find(NativePlaqueView.class);
        assertNotNull(first(v, text("mi_nat_plaque title")));
        // The plaque sits in a dim layer added directly to the activity's content view, not to an
        // SDKManager layer.
        View dim = (View) v.getParent();
        assertSame(activity.findViewById(android.R.id.content), dim.getParent());
        // No result arrives until the user closes; closing then reports true0 and marks the
        // position Closed.
        assertTrue(res.isEmpty());
        close(v).performClick();
        assertEquals(List.of("true0"), res);
        assertNull(dim.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
    }

    @Test
    public void msgLoadsOpensAtRectClicksAndCloses() {
        // The loaded feed data carries a title, a description, exactly one image and a non-empty
        // icon URL.
        NativeAdData d = ready("msg").getNativeAdData();
        assertEquals("mi_msg title", d.getTitle());
        assertEquals("mi_msg description", d.getDesc());
        assertEquals(1, d.getImageList().size());
        assertFalse(d.getIconUrl().isEmpty());
        ADParam p = open("msg");
        // The msg result can arrive after idle returns, so it is polled.
        waitFor(() -> !res.isEmpty());
        assertEquals(List.of("true0"), res);
        View v = find(NativeEmbeddedAdView.class);
        assertSame(SDKManager.getInstance().getLayout("msg"), v.getParent());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        // The view's margins and size follow the position's rect value: left 0, top 0, 300 wide
        // and 260 high.
        assertArrayEquals(new int[]{0, 0, 300, 260}, new int[]{lp.leftMargin, lp.topMargin, lp.width, lp.height});
        assertNotNull(((ImageView) v.findViewById(R.id.img_big)).getDrawable());
        View media = v.findViewById(R.id.fl_mediaViewContainer);
        media.performClick();
        assertEquals(1, logs("ad-manager", "onClicked name=msg"));
        ADManager.getInstance().closeAD("msg");
        assertNull(v.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        // After the close, a click on the retained media view adds no click log.
        media.performClick();
        assertEquals("destroyed ad reports no click", 1, logs("ad-manager", "onClicked name=msg"));
    }

    @Test
    public void msgWithoutImagesFailsToLoad() {
        ready("msg");
        // With images turned off, the next load of msg fails with code -12.
        MMFeedAd.withImages = false;
        ADManager.getInstance().loadAD("msg");
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, ADManager.getInstance().getADParam("msg").getStatus());
        assertEquals(1, logs("ad-manager", "load fail name=msg", "code=-12 "));
    }

    @Test
    public void yuansTemplateShownAndDismissClosesIt() throws Exception {
        // yuans is template-rendered with render type model, and closing it destroys the
        // underlying template ad.
        assertEquals("model", ready("yuans").getNativeAdData().getRenderType());
        ADParam p = open("yuans");
        assertEquals(List.of("true0"), res);
        View v = find(NativeEmbeddedAdView.class);
        assertNotNull(first(v, text("mi_yuans title")));
        close(v).performClick();
        assertNull(v.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        Field destroyed = MMTemplateAd.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(p.getNativeAdData().getData()));
    }

    @Test
    public void natSplashShowsCountsDownAndCloses() {
        assertNotNull(ready("natSplash").getNativeAdData().getBigBitmap());
        ADParam p = open("natSplash");
        View v = find(NativeSplashView.class);
        assertSame(SDKManager.getInstance().getLayout("natSplash"), v.getParent());
        String[] texts = {"mi_nat_splash title", "mi_nat_splash description", "点击查看", "Brilavan Game", "1.0.0"};
        for (String s : texts) assertNotNull(s, first(v, text(s)));
        assertNotNull(((ImageView) v.findViewById(R.id.app_icon)).getDrawable());
        // At 1450 ms the skip label reads 3 s. No result arrives until the countdown ends; 2600 ms
        // later success has been reported and the view has removed itself.
        idleFor(1450);
        assertEquals("跳过3s", ((TextView) v.findViewById(R.id.close_view)).getText().toString());
        assertTrue(res.isEmpty());
        idleFor(2600);
        assertEquals(List.of("true0"), res);
        assertNull(v.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
    }

    @Test
    public void natSplashByCodeShowsWhenLoadedAndTracksOnClose() {
        // A natSplash opened by code shows in the natSplash layer once its ad has loaded, even
        // though no position was opened.
        MiAgentManager.getInstance().openAdByCode("mi_code", "2882303761520000001", "5762000000001", "natSplash");
        waitFor(() -> find(NativeSplashView.class) != null);
        View v = find(NativeSplashView.class);
        assertSame(SDKManager.getInstance().getLayout("natSplash"), v.getParent());
        // The close event is not tracked while the splash is showing; after 4100 ms the splash is
        // gone, and load success, show and close have each been logged exactly once.
        assertEquals(0, logs("tj-kafka", "ad_splash_close", "code=mi_code"));
        idleFor(4100);
        assertNull(v.getParent());
        for (String e : new String[]{"loadsucc", "show", "close"}) {
            assertEquals(e, 1, logs("tj-kafka", "eventid=ad_splash_" + e, "code=mi_code"));
        }
    }
}
