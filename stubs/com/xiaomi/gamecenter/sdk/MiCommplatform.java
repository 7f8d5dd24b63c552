/*
 * Stand-in for the Xiaomi game center SDK's entry point (com.xiaomi.gamecenter.sdk.MiCommplatform),
 * a vendor SDK that is not in any public registry. Written from this project's callers only
 * (com.brilavan.pay.MiApplicationAgent, com.brilavan.pay.MiAgent). Every answer is posted on the
 * main looper, as the SDK answers from its own UI:
 * - Init reports done;
 * - miLogin answers success (0) with an account made up on the spot, or the code in loginCode;
 * - miUniPay answers payCode, by default -18003 (unpaid failure); a test may set 0 for a payment;
 * - miAppExit answers exitCode, by default 10001 (the user chose to exit).
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {

    private static final String TAG = "MiCommplatform";

    /** Test switch: code answered by miLogin; 0 = success with an account, anything else = that code, no account. */
    public static int loginCode = 0;
    /** Test switch: code answered by miUniPay; default -18003 (unpaid failure), 0 = paid. */
    public static int payCode = -18003;
    /** Test switch: code answered by miAppExit; default 10001 (the user's exit). */
    public static int exitCode = 10001;
    /** The last order handed to miUniPay. */
    public static MiBuyInfo lastBuyInfo;
    /** The app info handed to Init. */
    public static MiAppInfo appInfo;

    private static MiCommplatform instance;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public static void Init(Context context, MiAppInfo info, final OnInitProcessListener listener) {
        appInfo = info;
        Log.d(TAG, "Init appId = " + (info == null ? null : info.getAppId()));
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.finishInitProcess(new ArrayList<String>(), 0);
                }
            }
        });
    }

    public void onUserAgreed(Activity activity) {
        Log.d(TAG, "onUserAgreed");
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        Log.d(TAG, "miLogin answers " + code);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (code == 0) {
                    String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000000L));
                    String sessionId = UUID.randomUUID().toString().replace("-", "");
                    listener.finishLoginProcess(0, new MiAccountInfo(uid, sessionId));
                } else {
                    listener.finishLoginProcess(code, null);
                }
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        final int code = payCode;
        Log.d(TAG, "miUniPay " + (buyInfo == null ? null : buyInfo.getProductCode()) + " answers " + code);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.finishPayProcess(code);
                }
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        final int code = exitCode;
        Log.d(TAG, "miAppExit answers " + code);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExit(code);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
