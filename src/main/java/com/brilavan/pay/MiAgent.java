/*
 * Connects the game's payment layer to the MiCommplatform game-center SDK for login, payment and
 * exit. init reads the app credentials from metadata, registers the exit handler and channel
 * listener, and starts a 200 ms polling task whose listener decides whether to open the SDK login
 * on its own. login drives the SDK login; on success it hides the loading overlay, stores uid and
 * session, and starts a background request that posts them for validation and reports age and
 * real-name fields to TJManager. pay makes sure a login has succeeded, maps the pay id and price
 * to a fee item's product code, and payWithCode turns the SDK result code into a PayParams result
 * before onPayFinish. The flags isLoginSuccess, mEnableShowLoginLoading and
 * isQuitGameDialogShowing are shared by SDK callbacks, handler posts and executor threads.
 */
package com.brilavan.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.GlobalHandler;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.tj.TJManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Pay agent built on BasePayAgent; mFeeInfo, isInited, onInitFinish and onPayFinish come from the
 * base class and carry the fee lookup and result delivery used below.
 */
public class MiAgent extends BasePayAgent {
    /**
     * Fetched lazily from SDKManager under the key "loading" in showLoginLoading; if SDKManager
     * returns null the field stays null, and both showing and hiding the overlay then do nothing
     * visible.
     */
    private FrameLayout mLoginLoadingLayout;

    /**
     * Constants handed back unchanged by getPayType, getPayAttribute and getFeeInfoFileName at the
     * end of the class.
     */
    public static final int PAYTYPE = 106;
    public static final int PAYATTR = 3;
    public static final String PAYFILE = "feedata_mi.xml";    //付费点配置文件
    public static final String TAG = "pay-mi";

    /**
     * Result sink for login: success is delivered on the activity's UI thread, and failure is
     * delivered about one second after the SDK reports it, through HandlerUtil.
     */
    public interface MiLoginCallback {
        void onLoginSuccess(String param);

        void onLoginFail(int flag, String param);

        void onLoginCancel(String param);
    }

    /**
     * appId and appSecret are filled in init with "wb_" stripped; miUid and sessionId are set only
     * on a successful login and are then sent by requestServerUserInfo.
     */
    private String appId = null;
    private String appSecret = null;
    private String miUid = null;
    private String sessionId = null;
    /**
     * Set to true only in login's success branch and never set back to false here; it decides
     * whether pay logs in first and whether exit opens the SDK dialog.
     */
    private boolean isLoginSuccess = false;
    /**
     * Session validation endpoint that requestServerUserInfo posts the signed uid and session to.
     */
    private static String verifySessionUrl = "https://mis.migc.xiaomi.com/api/biz/service/loginvalidate";
    /**
     * Guards against opening a second SDK exit dialog; cleared by the exit callback, onResume and
     * onDestroy.
     */
    private boolean isQuitGameDialogShowing;
    /**
     * Starts true, is set to false by removeLoginLoading and set to true again before an automatic
     * doLogin; the overlay delayed by 2 s checks it, so a removal within those 2 s keeps the
     * overlay from ever appearing.
     */
    private boolean mEnableShowLoginLoading = true;

    /**
     * Single-thread schedulers: the login one runs mAccountRunnable every 200 ms from init, and
     * the track one runs mTrackRunnable from each login call; closeThread shuts the track one down
     * on exit.
     */
    private ScheduledExecutorService mLoginExecutor = Executors.newScheduledThreadPool(1);
    private ScheduledExecutorService mTrackExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Receives the channel flag from mMmcListener, its future from init and its listener from
     * setLoginCallback.
     */
    private AccountRunnable mAccountRunnable = new AccountRunnable();
    /**
     * Created lazily by delayTryTrack and cancelled by closeThread.
     */
    private TrackRunnable mTrackRunnable;

    /**
     * Registered in init; whatever flag arrives, it only marks the channel as received on
     * mAccountRunnable.
     */
    private CoreManager.MMCListener mMmcListener = new CoreManager.MMCListener() {
        @Override
        public void onResult(int flag) {
            LogUtil.d(TAG, "mMmcListener onResult");
            mAccountRunnable.setReceiveMMCChannel(true);
        }
    };

    /**
     * Installed as PayManager's exit-game callback. After a successful login it opens the SDK exit
     * dialog: status 10001 stops tracking and kills the app, -18006 falls back to the default
     * exit, and any other status only clears the flag so the game keeps running. Without a login
     * it goes straight to the default exit.
     */
    private Runnable mExitGameRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(TAG, "setOpenExitGameCallback：" + isQuitGameDialogShowing);
            // Returns early so a repeated exit request does not stack a second SDK dialog on top
            // of the open one.
            if (isQuitGameDialogShowing) {
                return;
            }
            if (isLoginSuccess) {
                isQuitGameDialogShowing = true;
                MiCommplatform.getInstance().miAppExit(CoreManager.getInstance().getActivity(), new OnExitListner() {
                    @Override
                    public void onExit(int stat) {
                        LogUtil.d(TAG, "调用小米退出0,code=" + stat + ",isLoginSuccess:" + isLoginSuccess);
                        // Cleared before branching so that, when the game continues, the next exit
                        // request can open the dialog again.
                        isQuitGameDialogShowing = false;
                        if (stat == 10001) {//退出
                            LogUtil.d(TAG, "调用小米退出1");
                            closeThread();
                            forceExit(CoreManager.getInstance().getActivity());
                        } else if (stat == -18006) {
                            defaultExit();
                        }
                    }
                });
            } else {
                defaultExit();
            }
        }
    };

    /**
     * Cancels the tracking runnable, then calls shutdownNow to interrupt any run in progress; it
     * is called only just before forceExit, so the executor is not needed afterwards.
     */
    private void closeThread() {
        LogUtil.d(TAG, "closeThread");
        if (mTrackExecutor != null && !mTrackExecutor.isShutdown()) {
            LogUtil.d(TAG, "shutdownNow mTrackExecutor");
            if (mTrackRunnable != null) {
                mTrackRunnable.cancel(true);
            }
            mTrackExecutor.shutdownNow();
        }
    }

    /**
     * Finishes the activity, removes every app task so the app leaves the recents list, kills each
     * listed running process other than its own, then kills its own process and calls System.exit.
     */
    private void forceExit(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        LogUtil.d(TAG, "activity finish");
        activity.finish();
        // getAppTasks exists only from API 21, so older devices skip the task removal and rely on
        // the process kills alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
            if (appTasks != null) {
                for (ActivityManager.AppTask appTask : appTasks) {
                    LogUtil.i(TAG, "appTasks item =" + appTask.getTaskInfo());
                    appTask.finishAndRemoveTask();
                }
            }
        }

        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            LogUtil.d(TAG, "info processName = " + info.processName);
            // Skips its own pid here so the other processes are killed before this process ends
            // itself.
            if (info.pid != android.os.Process.myPid()) {
                LogUtil.d(TAG, "info pid = " + info.processName);
                android.os.Process.killProcess(info.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Registers a callback that kills this process, and only then calls openDefaultExit, so the
     * callback is already set when the default exit flow starts.
     */
    void defaultExit() {
        PayManagerImpl.getInstance().setDefaultExitCallback(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        PayManagerImpl.getInstance().openDefaultExit();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Clearing the flag on resume means a later exit request is not blocked by a stale value.
        if (isQuitGameDialogShowing) {
            isQuitGameDialogShowing = false;
        }
    }

    /**
     * 初始化SDK
     */
    @Override
    public boolean init(Context context) {
        // When isInited already reports true, returns before any listener is registered or any
        // task is scheduled a second time.
        if (isInited()) {
            return true;
        }

        // Both values come from modifyMeta; replace removes every "wb_", e.g. "wb_123" becomes
        // "123", and null or empty values are left as they are.
        appId = PayManagerImpl.getInstance().modifyMeta("wb_mi_appid");
        appSecret = PayManagerImpl.getInstance().modifyMeta("wb_mi_appsecret");
        if (appId != null && appId.length() > 0) {
            appId = appId.replace("wb_", "");
        }
        if (appSecret != null && appSecret.length() > 0) {
            appSecret = appSecret.replace("wb_", "");
        }

        //同意协议
        MiCommplatform.getInstance().onUserAgreed(CoreManager.getInstance().getActivity());

        // The exit, channel and login hooks are set before the poll is scheduled with zero delay,
        // so its first run already has the login listener.
        PayManager.getInstance().setOpenExitGameCallback(mExitGameRunnable);
        CoreManager.getInstance().addMMCListener(mMmcListener);
        setLoginCallback();
        ScheduledFuture future = mLoginExecutor.scheduleWithFixedDelay(mAccountRunnable, 0, 200, TimeUnit.MILLISECONDS);
        mAccountRunnable.setFuture(future);
        // Shows the overlay 2 s later unless the login outcome has already cleared
        // mEnableShowLoginLoading.
        delayShowLoading();
        // If the fee config fails to load this returns false, but the SDK hooks and the 200 ms
        // poll set up above remain registered.
        boolean ret = initFeeInfo(context);
        if (ret) {
            onInitFinish();
            // 初始化成功
            return true;
        }
        return false;
    }

    private void delayShowLoading() {
        GlobalHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoginLoading();
            }
        }, 2000);
    }

    /**
     * Puts a full-size ImageView showing a LodingDrawable with the text "登录中" into the shared
     * layout; its click listener makes it clickable, so it takes taps instead of the views
     * underneath.
     */
    private void showLoginLoading() {
        LogUtil.d(TAG, "showLoginLoading :" + mEnableShowLoginLoading);
        if (!mEnableShowLoginLoading) {
            return;
        }
        if (mLoginLoadingLayout == null) {
            mLoginLoadingLayout = SDKManager.getInstance().getLayout("loading");
        }
        if (mLoginLoadingLayout == null) {
            LogUtil.d(TAG, "mLoginLoadingLayout is null");
            return;
        }

        // Clears earlier children first so repeated calls show a single overlay, not a stack of
        // them.
        mLoginLoadingLayout.removeAllViews();
        ImageView iv = new ImageView(CoreManager.getInstance().getContext());
        iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "click");
            }
        });
        iv.setImageDrawable(new LodingDrawable(CoreManager.getInstance().getActivity(), "登录中"));
        LogUtil.d(TAG, "show login loading");
        mLoginLoadingLayout.addView(iv);
    }

    /**
     * The flag is cleared at once so a pending delayed show returns early; the view removal itself
     * is posted to GlobalHandler, and it also sets the layout to GONE.
     */
    private void removeLoginLoading() {
        mEnableShowLoginLoading = false;
        LogUtil.d(TAG, "removeLoginLoading :" + mEnableShowLoginLoading + " mLoginLoadingLayout = " + mLoginLoadingLayout);
        GlobalHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mLoginLoadingLayout == null) {
                    return;
                }
                LogUtil.d(TAG, "hide login loading");
                mLoginLoadingLayout.removeAllViews();
                mLoginLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The listener asks for a login when the channel login value is 1 or -1 (-1 is also what an
     * empty value gives); any other value, e.g. 0, just hides the overlay.
     */
    private void setLoginCallback() {
        mAccountRunnable.setLoginListener(new AccountRunnable.LoginListener() {
            @Override
            public void onResult() {
                int login = isNeedShowLoginDialog();
                LogUtil.d(TAG, "setLoginListener onResult login = " + login);
                if (login == 1 || login == -1) {
                    mEnableShowLoginLoading = true;
                    Activity activity = CoreManager.getInstance().getActivity();
                    doLogin(activity);
                } else {
                    removeLoginLoading();
                }
            }
        });
    }

    /**
     * Logs in only when the current activity's full class name equals the configured open activity
     * or the launcher activity; otherwise it hides the overlay. Each failure retries through
     * doLogin for as long as forceLoginOpen returns true, about one second apart because of
     * login's delayed failure callback.
     */
    private void doLogin(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.d(TAG, "小米登录失败，activity不存在或已经finish");
            return;
        }
        String openActivity = ConfigVigame.getInstance().getGameOpenActivity();
        String simpleName = activity.getClass().getName();
        String launchName = getLaunchName(activity, activity.getPackageName());
        LogUtil.d(TAG, "openActivity = " + openActivity + " simpleName = " + simpleName + " launchName = " + launchName);

        if (openActivity.equals(simpleName) || launchName.equals(simpleName)) {
            login(activity, new MiLoginCallback() {
                @Override
                public void onLoginSuccess(String param) {
                    LogUtil.d(TAG, "Login success reson = " + param);
                }

                @Override
                public void onLoginFail(int flag, String param) {
                    LogUtil.d(TAG, "Login Fail");
                    if (forceLoginOpen()) {
                        doLogin(activity);
                    } else {
                        removeLoginLoading();
                    }
                }

                @Override
                public void onLoginCancel(String param) {
                    LogUtil.d(TAG, "Login Cancel");
                }
            });
        } else {
            LogUtil.d(TAG, "return login");
            removeLoginLoading();
        }
    }

    /**
     * Returns the class name of the first activity that answers ACTION_MAIN with CATEGORY_LAUNCHER
     * for the package, or null when the package is not found; the loop only logs the matches.
     */
    private String getLaunchName(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);

        for (ResolveInfo info : resolveInfos) {
            LogUtil.d(TAG, "resolveInfo:" + info);
        }
        ResolveInfo resolveInfo = resolveInfos.iterator().next();
        if (resolveInfo != null) {
            return resolveInfo.activityInfo.name;
        }
        return null;
    }

    /**
     * A null or empty channel value gives -1; otherwise the string is parsed, e.g. "0" gives 0 and
     * "1" gives 1.
     */
    private int isNeedShowLoginDialog() {
        String loginStr = MmChnlManager.getCLogin();
        int loginValue = -1;
        if (!TextUtils.isEmpty(loginStr)) {
            loginValue = Integer.parseInt(loginStr);
        }
        LogUtil.d(TAG, "login   str = " + loginValue);
        return loginValue;
    }

    /**
     * True when the "more" value is empty or exactly "1"; e.g. "0" returns false and ends the
     * retry loop in doLogin.
     */
    private boolean forceLoginOpen() {
        String loginStr = MmChnlManager.nativeGetValue("more");
        LogUtil.i(TAG, "forceLoginOpen = " + loginStr);
        return TextUtils.isEmpty(loginStr) || loginStr.equals("1");
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    /**
     * If init has not finished the result is -2; after a successful login it pays at once;
     * otherwise it logs in first, and a failed or cancelled login finishes with result 1 and the
     * reason "支付失败".
     */
    @Override
    public void pay(final Activity activity, final PayParams payParams) {
        if (!isInited()) {
            LogUtil.d(TAG, "pay isInited:false");
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }

        if (isLoginSuccess) {
            LogUtil.d(TAG, "pay isLoginSuccess");
            pay(activity, payParams, true);
        } else {
            LogUtil.d(TAG, "pay login");
            login(activity, new MiLoginCallback() {
                @Override
                public void onLoginSuccess(String param) {
                    pay(activity, payParams, true);
                }

                @Override
                public void onLoginFail(int flag, String param) {
                    payParams.setReason("支付失败");
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                }

                @Override
                public void onLoginCancel(String param) {
                    payParams.setReason("支付失败");
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                }
            });
        }
    }

    /**
     * Looks up the fee item by pay id and price, copies its code and description into payParams,
     * and builds a single-unit order whose order id is the trade id and whose user info is the
     * project id and IMEI joined by "_", e.g. project 12 and IMEI X give "12_X".
     */
    private void pay(Activity activity, PayParams payParams, boolean isAutoLogin) {
        FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payParams.getPayId(), payParams.getPayPrice());
        if (feeItem != null) {
            LogUtil.d(TAG, "fee id:" + feeItem.getID());
            // MiBuyInfo是购买时需要传入的订单信息：
            // setCpOrderId：设置商户的订单号
            // setProductCode：设置计费点代码
            // setCount：设置购买的数量
            // setCpUserInfo：设置商户的用户信息
            String paycode = feeItem.getCode();
            String paydesc = feeItem.getDesc();

            payParams.setPayCode(paycode);
            payParams.setPayDesc(paydesc);

            if (paycode != null) {
                MiBuyInfo miBuy = new MiBuyInfo();
                miBuy.setCpOrderId(payParams.getTradeId());
                miBuy.setProductCode(paycode);
                miBuy.setCount(1);
                miBuy.setCpUserInfo(Utils.get_prjid() + "_" + Utils.get_imei());
                LogUtil.d(TAG, "PayCode:" + paycode);
                LogUtil.d(TAG, "PayDesc:" + paydesc);
                LogUtil.d(TAG, "ProductCode:" + paycode);
                LogUtil.d(TAG, "getTradeId: " + payParams.getTradeId());
                LogUtil.d(TAG, "CpUserInfo:" + Utils.get_prjid() + "_" + Utils.get_imei());
                payWithCode(activity, payParams, miBuy, true);
                return;
            }
        }
        // Reached both when no fee item matches and when the matched item has no code, and both
        // finish with result -3.
        payParams.setPayResult(-3);
        onPayFinish(payParams);
    }

    /**
     * Maps SDK codes to results: 0 gives 0, -18004 or -12 gives 2 (cancel), and any other code
     * except -102 gives 1. On -102 with isAutoLogin set it logs in and retries once with
     * isAutoLogin false, so a second -102 ends as failure 1 and cannot loop.
     */
    private void payWithCode(final Activity activity, final PayParams payParams, final MiBuyInfo miBuy, final boolean isAutoLogin) {
        MiCommplatform.getInstance().miUniPay(activity, miBuy, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                LogUtil.d(TAG, "payWithCode code = " + code);
                switch (code) {
                    case 0:
                        payParams.setReason("支付成功");
                        payParams.setPayResult(0);
                        onPayFinish(payParams);
                        break;
                    case -18004:
                    case -12:
                        payParams.setReason("支付取消");
                        payParams.setPayResult(2);
                        onPayFinish(payParams);
                        break;
                    case -102:
                        // 需要登录小米账号，登录后重试一次
                        if (isAutoLogin) {
                            login(activity, new MiLoginCallback() {
                                @Override
                                public void onLoginSuccess(String param) {
                                    payWithCode(activity, payParams, miBuy, false);
                                }

                                @Override
                                public void onLoginFail(int flag, String param) {
                                    payParams.setReason("支付失败，需要登录小米账号");
                                    payParams.setPayResult(1);
                                    onPayFinish(payParams);
                                }

                                @Override
                                public void onLoginCancel(String param) {
                                    payParams.setReason("支付失败，需要登录小米账号");
                                    payParams.setPayResult(1);
                                    onPayFinish(payParams);
                                }
                            });
                        } else {
                            payParams.setReason("支付失败，需要登录小米账号");
                            payParams.setPayResult(1);
                            onPayFinish(payParams);
                        }
                        break;
                    default:
                        payParams.setReason("支付失败");
                        payParams.setPayResult(1);
                        onPayFinish(payParams);
                        break;
                }
            }
        });
    }

    /**
     * Each call schedules tracking, sends the "app_login_ui_pop" event and opens the SDK login.
     * Code -18006 returns with no callback, so the caller is not notified; 0 takes the success
     * path; any other code reports failure after one second.
     */
    private void login(final Activity activity, final MiLoginCallback miLoginCallback) {
        LogUtil.d(TAG, "mi login");
        delayTryTrack();
        LogUtil.d(TAG, "-track app_login_ui_pop");
        TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_login_ui_pop");
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            // Belongs to this listener instance, so one is made for each login call; it drops
            // extra failure reports that arrive during the one-second delay.
            private boolean logging = false;

            @Override
            public void finishLoginProcess(int code, MiAccountInfo info) {
                LogUtil.d(TAG, "finishLoginProcess code = " + code);
                switch (code) {
                    case -18006:
                        return;//do nothing

                    case 0:
                        LogUtil.d(TAG, "login success");
                        removeLoginLoading();
                        LogUtil.d(TAG, "-track app_login_succ");
                        TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_login_succ");
                        miUid = info.getUid(); // 用户ID
                        sessionId = info.getSessionId();
                        isLoginSuccess = true;
                        // The callback runs on the UI thread, while requestServerUserInfo, started
                        // right after, works on its own thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (miLoginCallback != null) {
                                    miLoginCallback.onLoginSuccess("");
                                }
                            }
                        });
                        requestServerUserInfo();
                        break;

                    default:
                        if (miLoginCallback != null && !logging) {
                            logging = true;
                            HandlerUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Reset before the callback runs so a failure reported after
                                    // the delay can be passed on again.
                                    logging = false;

                                    miLoginCallback.onLoginFail(code, "code:" + code);
                                }
                            }, 1000);
                        }

                        break;
                }
            }
        });
    }

    /**
     * Each call adds another schedule of the same runnable, first after 8 s and then every second;
     * setFuture keeps only the most recent future.
     */
    private void delayTryTrack() {
        if (mTrackRunnable == null) {
            mTrackRunnable = new TrackRunnable();
        }
        ScheduledFuture future = mTrackExecutor.scheduleWithFixedDelay(mTrackRunnable, 8, 1, TimeUnit.SECONDS);
        mTrackRunnable.setFuture(future);
    }

    /**
     * On a new thread, sorts appId, uid and session into a query string with MiUtil, signs it with
     * appSecret and posts it with "&signature=" appended. An empty reply or any exception ends
     * without an event; otherwise TJManager gets "app_userinfo_post" with adult, realname, a fixed
     * sex of "-1" and the age when it is positive.
     */
    private void requestServerUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appId", appId);
                params.put("uid", miUid);
                params.put("session", sessionId);
                String paramStr = MiUtil.getSortQueryString(params);
                try {
                    String signature = MiUtil.getSign(params, appSecret);
                    String result = post(verifySessionUrl, paramStr + "&signature=" + signature);
                    LogUtil.d(TAG, "result = " + result);
                    String adult = "-1";
                    String realname = "-1";
                    int age = 0;
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject js = new JSONObject(result);
                    int errorCode = js.optInt("errcode", -1);
                    // Age is read even when errcode is not 200; optInt gives 0 when the field is
                    // missing, so no age is reported.
                    age = js.optInt("age");
                    LogUtil.d(TAG, "age = " + age);
                    // Only errcode 200 changes the defaults: adult 407 gives "1"/"1", 408 gives
                    // "0"/"1", 409 gives "-1"/"0", and any other value keeps both at "-1". E.g.
                    // {"errcode":200,"adult":408,"age":16} reports adult "0", realname "1" and age
                    // "16".
                    if (200 == errorCode) {
                        switch (js.optInt("adult", -1)) {
                            case 407:
                                adult = "1";
                                realname = "1";
                                break;
                            case 408:
                                adult = "0";
                                realname = "1";
                                break;
                            case 409:
                                adult = "-1";
                                realname = "0";
                                break;
                        }
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("adult", adult);
                    map.put("realname", realname);
                    map.put("sex", "-1");
                    if (age > 0) {
                        map.put("age", String.valueOf(age));
                    }
                    LogUtil.d(TAG, "-track app_userinfo_post");
                    TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_userinfo_post", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 直接回调实名认证成功
     */
    public void showVerify(final Activity activity, final OnRealNameVerifyProcessListener listener) {
        listener.onSuccess();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Cleared for the same reason as in onResume, so a new activity is not blocked from
        // opening the exit dialog.
        isQuitGameDialogShowing = false;
    }

    /**
     * Sends a form POST with 10 s connect and read timeouts and returns the body with "\n" after
     * each line. A status other than 200, or any exception, returns an empty string, never null.
     * writeBytes sends only the low eight bits of each char, so the body must be plain ASCII.
     */
    private String post(String url, String params) {
        StringBuilder response = new StringBuilder("");
        HttpURLConnection urlConnection = null;
        try {
            URL url2 = new URL(url);
            urlConnection = (HttpURLConnection) url2.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            urlConnection.setRequestProperty("contentType", "UTF-8");
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(10000); //连接超时
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            dos.writeBytes(params);
            dos.flush();
            dos.close();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    response.append(line).append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response.toString();

    }


    /**
     * Returns PAYTYPE; the two getters after it likewise return PAYATTR and PAYFILE unchanged.
     */
    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    /*
     * 获取支付属性
     */
    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    /*
   * 获取支付点配置文件名
   */
    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }


}
