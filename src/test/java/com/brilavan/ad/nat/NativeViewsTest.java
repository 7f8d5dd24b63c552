/*
 * Exercises the native ad views against ads loaded through the Mi agent, checking layout
 * parameters, shown text, bitmaps, click wiring and close behaviour. Each test either opens a
 * configured position through ADManager and inspects the view placed in that position's SDK layer,
 * or loads an ADParam with load(), builds a view straight from its NativeAdData and calls showAd
 * with a fresh ADContainer. The shared field result holds the latest open outcome as the boolean
 * joined to the code, such as "true0" or "false-19". listen clears it before each case that
 * expects a new outcome. The helpers all, texts and close walk the view tree depth first to reach
 * text and the close control.
 */
package com.brilavan.ad.nat;

import android.animation.ValueAnimator;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.mi.MiAgentManager;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.mediation.ad.manager.R;
import com.brilavan.testutil.AppTest;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NativeViewsTest extends AppTest {
    /**
     * The expected margins and size in embeddedViewBranches equal the bounding box of the two
     * clickRect entries: x runs from min(0, 50) = 0 to max(40, 250) = 250, and y runs from min(80,
     * 5) = 5 to max(90, 15) = 90, giving left 0, top 5, width 250 and height 85.
     */
    private static final String RECT = "{showRect:{x:10,y:20,w:100,h:50},clickRect:[{x:0,y:80,w:40,h:10},{x:50,y:5,w:200,h:10}]}";
    /**
     * Stays null until an open listener fires, then holds ok + code as one string, so true with
     * code 0 reads "true0".
     */
    private String result;

    /** A msg item loaded through the Mi agent and the MiMo stand-in, its native data in. */
    private ADParam load(String... kv) {
        // The item starts as id 50, type msg, code t, and kv is read as key/value pairs that
        // override or add entries. kv must hold an even count, because each step reads kv[i + 1].
        HashMap<String, String> m = new HashMap<>();
        m.put("id", "50");
        m.put("type", "msg");
        m.put("code", "t");
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        ADParam p = new ADParam(m);
        // Registered before loadAd, so result is null for this item until it reports an outcome.
        listen(p);
        MiAgentManager.getInstance().loadAd(p);
        // Loading finishes off the calling path, so this waits until native data is attached
        // before the item is handed back.
        waitFor(() -> p.getNativeAdData() != null);
        return p;
    }

    private void listen(ADParam p) {
        result = null;
        p.setOpenListener((ok, code) -> result = ok + code);
    }

    private void open(String name) {
        // openAD is called only once the position reports ready, and the idle that follows lets
        // the view be placed before any assertion runs.
        waitFor(() -> ADManager.getInstance().isAdReady(name));
        ADManager.getInstance().openAD(name, (ok, code) -> result = ok + code);
        idle();
    }

    private ADContainer box() {
        return new ADContainer(activity);
    }

    private FrameLayout layer(String name) {
        return SDKManager.getInstance().getLayout(name);
    }

    /**
     * Converts through the activity's density, so the expected sizes follow the test device's
     * display metrics.
     */
    private int dp(int v) {
        return DipUtils.dip2px(activity, v);
    }

    private static List<View> all(View v) {
        // Builds a pre-order list: the view itself, then each child's subtree in child order.
        // texts depends on this order, for example title, then description, then button.
        List<View> l = new ArrayList<>(List.of(v));
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) l.addAll(all(g.getChildAt(i)));
        return l;
    }

    private static String texts(View root) {
        StringBuilder s = new StringBuilder();
        for (View v : all(root)) if (v instanceof TextView t) s.append(t.getText()).append('|');
        return s.toString();
    }

    private static View close(View root) {
        // Returns the first view whose content description is exactly "close". get() throws when
        // there is none, which fails the calling test.
        return all(root).stream().filter(v -> "close".equals(v.getContentDescription())).findFirst().get();
    }

    private static Bitmap bitmap(View v) {
        // Assumes an ImageView holding a BitmapDrawable. Any other view or drawable fails with
        // ClassCastException, so each call also asserts the drawable type.
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    @Test
    public void embeddedViewShowsMsgPosition() {
        // The msg position is opened through ADManager, and its view is expected in the msg layer
        // at 300 by 260 with the big image, logo and a clickable button.
        open("msg");
        waitFor(() -> result != null);
        assertEquals("true0", result);
        NativeEmbeddedAdView v = (NativeEmbeddedAdView) layer("msg").getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        assertEquals(300, lp.width);
        assertEquals(260, lp.height);
        assertNotNull(bitmap(v.findViewById(R.id.img_big)));
        assertNotNull(v.findViewById(R.id.img_logo));
        assertTrue(v.findViewById(R.id.dialog_btn).hasOnClickListeners());
    }

    @Test
    public void embeddedViewBranches() {
        ADParam p = load();
        NativeAdData d = p.getNativeAdData();
        View media = new View(activity);
        // With a media view supplied, the view is expected to host it in fl_mediaViewContainer.
        d.setMediaView(media);
        NativeEmbeddedAdView v = new NativeEmbeddedAdView(activity, d);
        v.showAd(RECT, box());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        assertArrayEquals(new int[]{0, 5, 250, 85}, new int[]{lp.leftMargin, lp.topMargin, lp.width, lp.height});
        assertSame(v.findViewById(R.id.fl_mediaViewContainer), media.getParent());
        assertEquals("true0", result);
        // Text that is not JSON, and a showRect with no fields, must each report false-19 on the
        // item's listener.
        for (String json : new String[]{"x", "{showRect:{}}"}) {
            listen(p);
            new NativeEmbeddedAdView(activity, d).showAd(json, box());
            assertEquals("false-19", result);
        }
        d.setMediaView(null);
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The anonymous subclass overrides only getAdSource. With a big bitmap set and no media
        // view, that bitmap is shown unchanged and the source is the only text in the view.
        NativeAdData s = new NativeAdData(activity, p) {
            public String getAdSource() {
                return "src";
            }
        };
        s.setBigBitmap(b);
        v = new NativeEmbeddedAdView(activity, s);
        v.showAd(RECT, box());
        assertSame(b, bitmap(v.findViewById(R.id.img_big)));
        assertEquals("src|", texts(v));
        // An image URL that cannot be loaded makes the failure arrive later, hence the waitFor
        // before the assertion.
        d.setImageList(List.of("file:/no/such.png"));
        listen(p);
        new NativeEmbeddedAdView(activity, d).showAd(RECT, box());
        waitFor(() -> result != null);
        assertEquals("false-19", result);
    }

    @Test
    public void iconView() {
        // The x, y, width and height values pass into the icon's layout params unscaled, as the
        // next assertion shows.
        ADParam p = load("x", "10", "y", "20", "width", "100", "height", "120");
        NativeAdData d = p.getNativeAdData();
        NativeIconView v = new NativeIconView(activity, d);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        assertArrayEquals(new int[]{10, 20, 100, 120}, new int[]{lp.leftMargin, lp.topMargin, lp.width, lp.height});
        waitFor(() -> d.getBigBitmap() != null);
        assertSame(d.getBigBitmap(), bitmap(v.getChildAt(0)));
        FrameLayout.LayoutParams ip = (FrameLayout.LayoutParams) v.getChildAt(0).getLayoutParams();
        // The image child fills the icon's 100 by 120 area, centred, with a top margin of dp(2).
        assertArrayEquals(new int[]{100, 120, Gravity.CENTER, dp(2)}, new int[]{ip.width, ip.height, ip.gravity, ip.topMargin});
        assertNotNull(v.findViewById(R.id.img_logo));
        assertTrue(v.getChildAt(3) instanceof GifImageView);
        assertNotNull(v.getChildAt(3).getBackground());
        v.showAd(box());
        assertEquals("true0", result);
        assertSame(layer("icon"), v.getParent());
        assertTrue(v.hasOnClickListeners());
        // Child 1 acts as the close control: clicking it detaches the icon and marks the item
        // Closed.
        v.getChildAt(1).performClick();
        assertNull(v.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        // With the big bitmap and the image list cleared, a bitmap still arrives. Once the icon
        // URL is also cleared, construction adds no children and reports false-12.
        d.setBigBitmap(null);
        d.setImageList(null);
        new NativeIconView(activity, d);
        waitFor(() -> d.getBigBitmap() != null);
        d.setBigBitmap(null);
        d.setIconBitmapUrl(null);
        listen(p);
        assertEquals(0, new NativeIconView(activity, d).getChildCount());
        assertEquals("false-12", result);
    }

    @Test
    public void gifBannerView() {
        ADParam p = load("subStyle", "7");
        NativeAdData d = p.getNativeAdData();
        FrameLayout banner = layer("banner");
        // A narrow layer width of 10 lets the test see the layer widened while the banner shows
        // and restored to 10 after closing.
        banner.getLayoutParams().width = 10;
        NativeGifBannerView v = new NativeGifBannerView(activity, d);
        // A Glide Request in the tag shows that the background image is requested through Glide.
        assertTrue(v.findViewById(R.id.banner_bg).getTag() instanceof Request);
        v.showAd(p, box());
        assertSame(banner, v.getParent());
        // subStyle 7 gives a height of dp(80), and the layer is widened to six times that height.
        assertEquals(6 * dp(80), banner.getLayoutParams().width);
        assertEquals(dp(80), v.getLayoutParams().height);
        ViewGroup m = v.findViewById(R.id.fl_mediaViewContainer);
        waitFor(() -> m.getChildCount() > 0);
        assertSame(d.getBigBitmap(), bitmap(m.getChildAt(0)));
        assertTrue(v.getChildAt(0).hasOnClickListeners());
        close(v).performClick();
        assertNull(v.getParent());
        assertEquals(10, banner.getLayoutParams().width);
        // subStyle 8 gives dp(100) and subStyle 0 gives dp(50). In each case the width is six
        // times the height, and the big bitmap fills the media container.
        for (int[] c : new int[][]{{8, 100}, {0, 50}}) {
            p.setValue("subStyle", "" + c[0]);
            v = new NativeGifBannerView(activity, d);
            v.showAd(p, box());
            assertEquals(dp(c[1]), v.getLayoutParams().height);
            assertEquals(6 * dp(c[1]), v.getLayoutParams().width);
            assertSame(d.getBigBitmap(), bitmap(((ViewGroup) v.findViewById(R.id.fl_mediaViewContainer)).getChildAt(0)));
        }
        // a full-width banner layer is wide enough already: it stays full width
        banner.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        new NativeGifBannerView(activity, d).showAd(p, box());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);
    }

    @Test
    public void newYearBannerView() {
        ADParam p = load();
        NewYearBannerView v = new NewYearBannerView(activity, p.getNativeAdData());
        // showAd returns before the view is attached; it appears in the banner layer later, hence
        // the wait.
        v.showAd(p, box());
        assertNull(v.getParent());
        waitFor(() -> v.getParent() != null);
        assertSame(layer("banner"), v.getParent());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(dp(100), lp.height);
        assertEquals("true0", result);
        assertEquals("t title|t description|点击查看|", texts(v));
        assertNotNull(v.findViewById(R.id.img_big));
        assertTrue(v.findViewById(R.id.dialog_btn).hasOnClickListeners());
        Bitmap bg = bitmap(v.findViewWithTag("bgImage"));
        close(v).performClick();
        assertNull(v.getParent());
        // Closing recycles the background bitmap, so the closed view cannot draw it again.
        assertTrue(bg.isRecycled());

        // A fresh NativeAdData leaves title and description unset. The view then shows a fixed
        // heading, an empty description kept invisible, and the overridden button text.
        NativeAdData s = new NativeAdData(activity, p) {
            public String getButtonText() {
                return "下载";
            }
        };
        s.setBigBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        NewYearBannerView w = new NewYearBannerView(activity, s);
        assertEquals("猜你喜欢||下载|", texts(w));
        assertEquals(View.INVISIBLE, w.findViewById(R.id.dialog_text).getVisibility());
        TextView btn = w.findViewById(R.id.dialog_btn);
        // Download callbacks rewrite the button text in turn. A failed download brings back the
        // ad's own button text.
        s.getDownloadListener().downloadFinished();
        assertEquals("点击安装", btn.getText().toString());
        s.getDownloadListener().appInstalled();
        assertEquals("点击打开", btn.getText().toString());
        s.getDownloadListener().downloadFailed(1, "");
        assertEquals("下载", btn.getText().toString());
    }

    @Test
    public void ratioFrameLayoutMeasures() {
        RatioFrameLayout r = new RatioFrameLayout(activity);
        // With ratio 2, orientation 0 sets width to height × ratio (100 × 2 = 200). Orientation 1
        // sets height to width ÷ ratio (100 ÷ 2 = 50). Orientation -1 leaves the exact spec as it
        // is (999).
        r.setRatio(2);
        r.setScreenOrientation(0);
        r.measure(makeMeasureSpec(999, EXACTLY), makeMeasureSpec(100, EXACTLY));
        assertEquals(200, r.getMeasuredWidth());
        r.setScreenOrientation(1);
        r.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(999, EXACTLY));
        assertEquals(50, r.getMeasuredHeight());
        r.setScreenOrientation(-1);
        r.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(999, EXACTLY));
        assertEquals(999, r.getMeasuredHeight());
        RatioFrameLayout x = LayoutInflater.from(activity).inflate(R.layout.native_plaque_dialog17, null)
                .findViewById(R.id.fl_mediaViewContainer);
        // A height spec of 0 is UNSPECIFIED. The inflated container still reaches about 100 from
        // width 160, which matches a ratio of 1.6 within 1 pixel.
        x.measure(makeMeasureSpec(160, EXACTLY), 0);
        assertEquals(100, x.getMeasuredHeight(), 1);
    }

    @Test
    public void newYearPlaqueView() {
        ValueAnimator.setDurationScale(0); // the button's endless animator would run the clock on
        ADParam p = load("subStyle", "17");
        RatioFrameLayout.NewYearPlaqueView v = new RatioFrameLayout.NewYearPlaqueView(activity, p.getNativeAdData());
        // The plaque's children are added later, so the test waits for img_big before showing it.
        waitFor(() -> v.findViewById(R.id.img_big) != null);
        v.showAd(p, box());
        assertSame(layer("plaque"), v.getParent());
        assertEquals(1.6f, ((RatioFrameLayout) v.findViewById(R.id.fl_mediaViewContainer)).getRatio(), 0);
        assertEquals("t title|t description|点击查看|", texts(v));
        assertTrue(v.findViewById(R.id.dialog_layout).hasOnClickListeners());
        View c = v.findViewById(R.id.close_view);
        // The close control stays hidden for 1000 ms: it is still invisible at 999 ms and becomes
        // visible 1 ms later.
        assertEquals(View.INVISIBLE, c.getVisibility());
        idleFor(999);
        assertEquals(View.INVISIBLE, c.getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, c.getVisibility());
        // Nothing is reported while the plaque shows; clicking close reports true0 and detaches
        // the view.
        assertNull(result);
        c.performClick();
        assertEquals("true0", result);
        assertNull(v.getParent());

        // subStyle 3 is rewritten to 16 by the constructor, which brings ratio 1.78 and a two-line
        // button. xdelay 300 shortens the close delay to 300 ms.
        p.setValue("subStyle", "3");
        p.setValue("xdelay", "300");
        RatioFrameLayout.NewYearPlaqueView w = new RatioFrameLayout.NewYearPlaqueView(activity, p.getNativeAdData());
        assertEquals("16", p.getValue("subStyle"));
        assertEquals(1.78f, ((RatioFrameLayout) w.findViewById(R.id.fl_mediaViewContainer)).getRatio(), 0);
        assertEquals("点击\n查看", ((TextView) w.findViewById(R.id.dialog_btn)).getText().toString());
        w.showAd(p, box());
        idleFor(300);
        assertEquals(View.VISIBLE, w.findViewById(R.id.close_view).getVisibility());
    }

    @Test
    public void splashViewBranches() {
        ADParam p = load();
        NativeAdData d = p.getNativeAdData();
        // With no image list and no icon URL, construction alone reports false-12.
        d.setImageList(null);
        d.setIconBitmapUrl(null);
        new NativeSplashView(activity, d);
        assertEquals("false-12", result);
        // With id -1, the failure is also logged as ad_splash_loadfail under the tj-kafka tag.
        p.setValue("id", "-1");
        new NativeSplashView(activity, d);
        assertTrue(ShadowLog.getLogsForTag("tj-kafka").stream().anyMatch(l -> l.msg.contains("ad_splash_loadfail")));
        p.setValue("id", "50");
        listen(p);
        // an app label given as plain text, not as a resource
        ApplicationInfo ai = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // Clearing labelRes makes the app name come from nonLocalizedLabel.
        ai.labelRes = 0;
        ai.nonLocalizedLabel = "Game";
        View media = new View(activity);
        d.setMediaView(media);
        NativeSplashView v = new NativeSplashView(activity, d);
        v.showAd(p, box());
        assertSame(layer("natSplash"), v.getParent());
        RatioFrameLayout m = v.findViewById(R.id.fl_mediaViewContainer);
        assertSame(m, media.getParent());
        assertEquals("Game", ((TextView) v.findViewById(R.id.app_name)).getText().toString());
        assertEquals(1.6f, m.getRatio(), 0);
        TextView c = v.findViewById(R.id.close_view);
        // The skip countdown reads 4s after 200 ms and 3s after another 1000 ms. By 4200 ms in
        // all, the splash has closed itself and reported true0.
        idleFor(200);
        assertEquals("跳过4s", c.getText().toString());
        idleFor(1000);
        assertEquals("跳过3s", c.getText().toString());
        idleFor(3000);
        assertNull(v.getParent());
        assertEquals("true0", result);
    }

    @Test
    public void videoViewPlaysPath() throws Exception {
        List<String> calls = new ArrayList<>();
        NativeVideoView v = new NativeVideoView(activity);
        v.setCallback(new NativeVideoView.NativeVideoCallback() {
            public void onStart() {
                calls.add("start");
            }

            public void onPlay() {
                calls.add("play");
            }

            public void onPause() {
            }

            public void onCompletion() {
            }

            public void onError(String msg) {
                calls.add("error");
            }
        });
        // With no media path set, showAd reports only an error.
        v.showAd(null, null);
        assertEquals(List.of("error"), calls);
        String path = "file:///sdcard/ad.mp4";
        // The registered media info, with duration 1000 and preparation delay 0, lets the player
        // reach start and play at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        v.setMediaFilePath(path);
        v.showAd(null, null);
        assertEquals(List.of("error", "start", "play"), calls.subList(0, 3));
        assertTrue(v.getChildAt(0) instanceof SurfaceView);
        // The private field mediaPlayer is read by reflection, so renaming it breaks this test.
        Field f = NativeVideoView.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) f.get(v));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // calls on a released player throw, as on a device
        String gone = "file:///sdcard/gone.mp4";
        // addException makes setting this data source throw IOException, so the callbacks run
        // start and then error.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse(gone)), new IOException("gone"));
        v.setMediaFilePath(gone);
        v.showAd(null, null);
        assertEquals(List.of("start", "error"), calls.subList(3, calls.size()));
        // the surface goes away (view detached) before the ad is closed
        for (SurfaceHolder.Callback c : shadowOf((SurfaceView) v.getChildAt(0)).getFakeSurfaceHolder().getCallbacks()) c.surfaceDestroyed(null);
        // The player captured from the first path must end released (END), even after the surface
        // was destroyed first.
        v.closeAd();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void plaqueViewShowsNatPlaque() {
        open("natPlaque");
        // natPlaque adds its dimming layer as the last child of the content view, with the plaque
        // view inside it.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup dim = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        NativePlaqueView v = (NativePlaqueView) dim.getChildAt(0);
        assertEquals("mi_nat_plaque title|mi_nat_plaque description|", texts(v));
        // The media container is the second child of the view's first child: the image sits at
        // index 0 and the ad logo at index 1.
        ViewGroup media = (ViewGroup) ((ViewGroup) v.getChildAt(0)).getChildAt(1);
        waitFor(() -> ((ImageView) media.getChildAt(0)).getDrawable() != null);
        assertSame(((BitmapDrawable) activity.getDrawable(R.drawable.mi_adlogo)).getBitmap(), bitmap(media.getChildAt(1)));
        // the ad logo and the close button show: an opaque logo, a close shape with a size of its own
        assertEquals(255, Color.alpha(bitmap(media.getChildAt(1)).getPixel(0, 0)));
        assertTrue(((ImageView) close(v)).getDrawable().getIntrinsicWidth() > 0);
        assertTrue(v.hasOnClickListeners());
        close(v).performClick();
        // Closing removes the whole dimming layer, reports true0 and sets the item to Closed.
        assertNull(dim.getParent());
        assertEquals("true0", result);
        assertEquals(ADParam.ADItemStaus_Closed, ADManager.getInstance().getADParam("natPlaque").getStatus());
    }

    @Test
    public void bannerViewShowsNatBanner() {
        open("natBanner");
        waitFor(() -> result != null);
        assertEquals("true0", result);
        // The natBanner layer wraps the banner in a FrameLayout, and closing removes that wrapper
        // from the layer.
        ViewGroup fl = (ViewGroup) layer("natBanner").getChildAt(0);
        NativeBannerView v = (NativeBannerView) fl.getChildAt(0);
        assertEquals("mi_nat_banner title|mi_nat_banner description|", texts(v));
        ImageView image = (ImageView) ((ViewGroup) v.getChildAt(0)).getChildAt(0);
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(((ImageView) v.getChildAt(1)).getDrawable());
        assertTrue(v.hasOnClickListeners());
        close(v).performClick();
        assertNull(fl.getParent());
    }
}
