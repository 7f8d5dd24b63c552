/*
 * Gives the game its payment entry point. pay builds a PayParams with a fresh trade id, picks an
 * Activity from CoreManager and hands both to the channel agent; the result comes back through
 * onPayFinish to the listener most recently given to pay. Exit requests run a registered callback
 * or fall back to the default exit dialog in PayManagerImpl.
 */
package com.brilavan.pay.manager;

import android.app.Activity;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.kinetic.api.CoreManager;

/**
 * 游戏调用的支付门面：支付、退出游戏
 */
public class PayManager {

    private static final String TAG = "pay-manager";

    private static PayManager instance;

    /**
     * Shared by all calls and touched only inside the synchronized newTradeId.
     */
    private static int sTradeCounter = 0;

    private Runnable mOpenExitGameCallback;
    private PayResultListener mPayResultListener;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public interface PayResultListener {
        void onPayResult(PayParams params);
    }

    public void setOpenExitGameCallback(Runnable callback) {
        mOpenExitGameCallback = callback;
    }

    /**
     * 退出游戏：有渠道退出回调时执行它，否则弹出默认退出框
     */
    public void openExitGame() {
        LogUtil.d(TAG, "openExitGame, callback = " + mOpenExitGameCallback);
        if (mOpenExitGameCallback != null) {
            ThreadUtil.runOnUiThread(mOpenExitGameCallback);
        } else {
            PayManagerImpl.getInstance().openDefaultExit();
        }
    }

    public void pay(int payId, int payPrice, PayResultListener listener) {
        // The listener is stored for onPayFinish; each pay call replaces the previous one.
        mPayResultListener = listener;
        PayParams params = new PayParams();
        params.setPayId(payId);
        params.setPayPrice(payPrice);
        params.setTradeId(newTradeId());
        LogUtil.d(TAG, "pay id = " + payId + " price = " + payPrice + " tradeId = " + params.getTradeId());
        Activity activity = CoreManager.getInstance().getActivity();
        // Falls back to the most recent Activity when no first-created Activity is held.
        if (activity == null) {
            activity = CoreManager.getInstance().getCurrentActivity();
        }
        if (activity == null) {
            LogUtil.e(TAG, "pay: activity is null");
            params.setReason("支付失败");
            // Result 1 marks this local failure; the listener is told synchronously, before pay
            // returns.
            params.setPayResult(1);
            onPayFinish(params);
            return;
        }
        PayManagerImpl.getInstance().getPayAgent().pay(activity, params);
    }

    public void onPayFinish(PayParams params) {
        LogUtil.d(TAG, "onPayFinish id = " + params.getPayId() + " result = " + params.getPayResult() + " reason = " + params.getReason());
        if (mPayResultListener != null) {
            mPayResultListener.onPayResult(params);
        }
    }

    private static synchronized String newTradeId() {
        sTradeCounter++;
        // Appends the counter's digits to the millisecond time, so time 123456 and counter 7 give
        // 1234567; the counter tells apart ids made in the same millisecond.
        return String.valueOf(System.currentTimeMillis()) + sTradeCounter;
    }
}
