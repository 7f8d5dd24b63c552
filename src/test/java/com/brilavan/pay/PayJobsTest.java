/*
 * Runs MiAgent and MiApplicationAgent as the pay framework starts them with the app, while
 * MiCommplatform answers login, pay and exit with static codes that the tests set. Outcomes are
 * read from PayManager callbacks, from log lines such as "miLogin answers 0", and from
 * SDKManager's "loading" layout, which holds the login overlay. Main looper time is advanced with
 * idle and idleFor so delayed retries and overlays run without real waiting, and waitFor covers
 * answers that come from background threads. AccountRunnable and TrackRunnable are also driven
 * directly, one run call at a time.
 */
package com.brilavan.pay;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.testutil.AppTest;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MiAgent / MiApplicationAgent as the pay framework starts them, against the game center stand-in. */
public class PayJobsTest extends AppTest {
    /**
     * Gives startApp the running test's name before the app starts.
     */
    @Rule
    public TestName name = new TestName();

    /**
     * Filled by the pay callback; pay clears it first so each check sees one answer.
     */
    private final List<PayParams> results = new ArrayList<>();

    /** Tests named "failed..." start with the game center refusing the login. */
    @Override
    public void startApp() {
        // Set before super.startApp because the app start already logs in; tests named "failed..."
        // get code 1 for that first login.
        MiCommplatform.loginCode = name.getMethodName().startsWith("failed") ? 1 : 0;
        super.startApp();
    }

    private static long count(String text) {
        // Counts lines containing text under any tag; lines with a null message are skipped.
        return ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains(text)).count();
    }

    private static Object field(Object o, String f) throws Exception {
        Field fd = o.getClass().getDeclaredField(f);
        fd.setAccessible(true);
        return fd.get(o);
    }

    private static MiAgent agent() {
        return (MiAgent) PayManagerImpl.getInstance().getPayAgent();
    }

    /**
     * Requires exactly one callback once the main looper has run the work that is due.
     */
    private PayParams pay(int id, int price) {
        results.clear();
        PayManager.getInstance().pay(id, price, results::add);
        idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    /**
     * After the start's login answers 0, the looper runs so the login-success event is reported,
     * exactly once.
     */
    private static void loggedIn() {
        waitFor(() -> count("miLogin answers 0") == 1);
        idle();
        assertEquals(1, count("eventid=app_login_succ"));
    }

    @Test
    public void applicationStartInitsGameCenter() {
        assertEquals("2882303761520000001", MiCommplatform.appInfo.getAppId());
        assertEquals("5762000000001", MiCommplatform.appInfo.getAppKey());
        Context app = RuntimeEnvironment.getApplication();
        // Removing wb_mi_appkey from the manifest metadata makes a fresh onCreate fail: appInfo
        // stays null and the init failure message is logged once.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("wb_mi_appkey");
        MiCommplatform.appInfo = null;
        new MiApplicationAgent().onCreate(RuntimeEnvironment.getApplication());
        assertNull(MiCommplatform.appInfo);
        assertEquals(1, count("渠道sdk初始化失败"));
    }

    @Test
    public void initReadsKeysOnce() throws Exception {
        assertTrue(agent().isInited());
        assertEquals("2882303761520000001", field(agent(), "appId"));
        assertEquals("secret0001", field(agent(), "appSecret"));
        assertEquals(1, count("onUserAgreed"));
        // A second init answers true without calling onUserAgreed again.
        assertTrue(agent().init(activity));
        assertEquals(1, count("onUserAgreed"));
    }

    @Test
    public void loginAtStartReportsEvents() {
        loggedIn();
        assertEquals(1, count("eventid=app_login_ui_pop"));
        // the login overlay is not put up after the login is in, also when it answers before the overlay's delay
        new MiAgent().init(activity);
        waitFor(() -> count("miLogin answers 0") == 2);
        idleFor(2500);
        assertEquals(0, SDKManager.getInstance().getLayout("loading").getChildCount());
    }

    @Test
    public void failedLoginRetriesShowsOverlayAndPayLogsInFirst() {
        waitFor(() -> count("miLogin answers 1") > 0);
        idle();
        // a pay whose login fails within the second after the start's failure is still answered
        results.clear();
        // The pay's own login also fails with code 1 and is answered within one second of looper
        // time.
        PayManager.getInstance().pay(1, 600, results::add);
        idleFor(1000);
        assertEquals(1, results.size());
        // With -18006, the retry two seconds later logs that code once and puts up the overlay, an
        // ImageView holding a LodingDrawable.
        MiCommplatform.loginCode = -18006;
        idleFor(2000);
        assertEquals(1, count("miLogin answers -18006"));
        FrameLayout loading = SDKManager.getInstance().getLayout("loading");
        assertEquals(1, loading.getChildCount());
        assertTrue(((ImageView) loading.getChildAt(0)).getDrawable() instanceof LodingDrawable);

        // While not logged in, exit shows the app's own dialog and never calls miAppExit.
        PayManager.getInstance().openExitGame();
        idle();
        assertEquals(0, count("miAppExit"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Login code 2 fails the pay with result 1 before any purchase, since lastBuyInfo stays
        // null.
        MiCommplatform.loginCode = 2;
        results.clear();
        PayManager.getInstance().pay(1, 600, results::add);
        idleFor(1000);
        assertEquals(1, results.get(0).getPayResult());
        assertNull(MiCommplatform.lastBuyInfo);

        // With login answering 0, the pay logs in first, reports app_login_succ once, clears the
        // overlay and buys mi_gold_60 for price 600.
        MiCommplatform.loginCode = 0;
        assertEquals(1, pay(1, 600).getPayResult());
        assertEquals(1, count("eventid=app_login_succ"));
        assertEquals(0, loading.getChildCount());
        assertEquals("mi_gold_60", MiCommplatform.lastBuyInfo.getProductCode());
    }

    @Test
    public void failedLoginWithoutForceTakesOverlayDown() throws Exception {
        waitFor(() -> count("miLogin answers 1") > 0);
        // With channelConfig "more" set to "0", the overlay is gone after three seconds.
        CoreManager.getInstance().getSettings().getJSONObject("channelConfig").put("more", "0");
        idleFor(3000);
        assertEquals(0, SDKManager.getInstance().getLayout("loading").getChildCount());
    }

    @Test
    public void loginSwitchAndDispatch() throws Exception {
        // A one-element array lets the lambda change the count.
        int[] calls = {0};
        CompletableFuture<Void> future = new CompletableFuture<>();
        AccountRunnable runnable = new AccountRunnable();
        runnable.setLoginListener(() -> calls[0]++);
        runnable.setFuture(future);
        // Runs 1 to 49 do nothing; the 50th calls the listener and cancels the future, ending the
        // repeating task.
        for (int i = 1; i < 50; i++) {
            runnable.run();
        }
        assertEquals(0, calls[0]);
        runnable.run();
        assertEquals(1, calls[0]);
        assertTrue(future.isCancelled());

        loggedIn();
        JSONObject channel = CoreManager.getInstance().getSettings().getJSONObject("channelConfig");
        AccountRunnable atStart = (AccountRunnable) field(agent(), "mAccountRunnable");
        // With no "login" key the start's runnable logs in again; with "0" it does not, and no
        // overlay appears.
        channel.remove("login");
        atStart.run();
        idle();
        assertEquals(2, count("miLogin answers 0"));
        channel.put("login", "0");
        atStart.run();
        idleFor(2000);
        assertEquals(2, count("miLogin answers 0"));
        assertEquals(0, SDKManager.getInstance().getLayout("loading").getChildCount());
    }

    @Test
    public void payThroughPayManager() {
        loggedIn();
        // The default payCode -18003 from AppTest gives result 1 with the failure reason; the buy
        // info carries the trade id as cp order id and "20086_" as cp user info.
        PayParams params = pay(1, 600);
        assertEquals(1, params.getPayResult());
        assertEquals("支付失败", params.getReason());
        assertEquals("mi_gold_60", MiCommplatform.lastBuyInfo.getProductCode());
        assertEquals(params.getTradeId(), MiCommplatform.lastBuyInfo.getCpOrderId());
        assertEquals("20086_", MiCommplatform.lastBuyInfo.getCpUserInfo());

        MiCommplatform.payCode = 0;
        // payCode 0 succeeds, and id 2 at price 1200 maps to mi_gold_130.
        params = pay(2, 1200);
        assertEquals(0, params.getPayResult());
        assertEquals("支付成功", params.getReason());
        assertEquals("mi_gold_130", MiCommplatform.lastBuyInfo.getProductCode());
        // Both -18004 and -12 give result 2.
        for (int code : new int[]{-18004, -12}) {
            MiCommplatform.payCode = code;
            assertEquals(2, pay(1, 600).getPayResult());
        }

        // A pay answered -102 logs in again and pays a second time, which succeeds because the
        // code has been set back to 0 before the looper ran; that makes two login answers and six
        // purchases so far (-18003, 0, -18004, -12, -102 and the retry).
        MiCommplatform.payCode = -102;
        results.clear();
        PayManager.getInstance().pay(1, 600, results::add);
        MiCommplatform.payCode = 0;
        idle();
        assertEquals(0, results.get(0).getPayResult());
        assertEquals(2, count("miLogin answers 0"));
        assertEquals(6, count("miUniPay mi_gold"));
        // When -102 persists, the retried pay fails with result 1.
        MiCommplatform.payCode = -102;
        assertEquals(1, pay(1, 600).getPayResult());

        // Unknown id 9 answers -3.
        assertEquals(-3, pay(9, 600).getPayResult());
        PayParams early = new PayParams();
        // A new agent that was never inited answers -2 at once.
        new MiAgent().pay(activity, early);
        assertEquals(-2, early.getPayResult());
    }

    @Test
    public void exitAsksGameCenterWhenLoggedIn() {
        loggedIn();
        // Once logged in, exit goes to miAppExit, and its -18006 answer still brings up a dialog.
        MiCommplatform.exitCode = -18006;
        PayManager.getInstance().openExitGame();
        idle();
        assertEquals(1, count("miAppExit answers -18006"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void showVerifyAnswersSuccess() {
        boolean[] ok = {false};
        // onSuccess has run by the time showVerify returns.
        agent().showVerify(activity, new OnRealNameVerifyProcessListener() {
            @Override
            public void onSuccess() {
                ok[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        assertTrue(ok[0]);
    }

    @Test
    public void trackRunnableReportsRealNameOnce() {
        // The top task is set to an activity of this package.
        String mi = "com.xiaomi.gamecenter.sdk.service";
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(mi, "com.xiaomi.gamecenter.sdk.ui.actlayout.ViewLoginVerify");
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        TrackRunnable absent = new TrackRunnable();
        CompletableFuture<Void> future = new CompletableFuture<>();
        absent.setFuture(future);
        // While the package is not installed, runs 1 to 299 report nothing and keep the future;
        // the 300th cancels it.
        for (int i = 1; i < 300; i++) {
            absent.run();
        }
        assertEquals(0, count("eventid=app_realname_pop"));
        assertFalse(future.isCancelled());
        absent.run();
        assertTrue(future.isCancelled());

        // Once the package is installed, the first run reports app_realname_pop and cancels the
        // future, and the second adds no report.
        PackageInfo info = new PackageInfo();
        info.packageName = mi;
        shadowOf(activity.getPackageManager()).installPackage(info);
        TrackRunnable track = new TrackRunnable();
        future = new CompletableFuture<>();
        track.setFuture(future);
        track.run();
        track.run();
        assertEquals(1, count("eventid=app_realname_pop"));
        assertTrue(future.isCancelled());
    }
}
