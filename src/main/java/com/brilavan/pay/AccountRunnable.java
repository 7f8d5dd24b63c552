/*
 * Polls, once per run call, whether channel info has arrived. It reports to the listener when the
 * info is there, or after 50 runs without it, and then cancels the Future it was given. The caller
 * must pass that Future through setFuture and flip the flag through setReceiveMMCChannel; run only
 * reads them.
 */
package com.brilavan.pay;

import com.brilavan.core.common.utils.LogUtil;

import java.util.concurrent.Future;

/**
 * 账号监控者，用于调度处理监听到的渠道、用户。
 */
public class AccountRunnable implements Runnable {

    private String TAG = "pay-mi";
    private boolean isReceiveMMCChannel;
    private LoginListener mLoginListener;
    private Future mFuture;

    /**
     * 最大等待次数
     */
    private final int MAX_WAIT_TIMES = 50;

    /**
     * 当前循环次数
     */
    private int mCurrentTimes;

    public AccountRunnable() {
        mCurrentTimes = 0;
    }

    @Override
    public void run() {
        // Counted before the check, so the 50th call dispatches even if the flag is still false.
        mCurrentTimes++;
        LogUtil.d(TAG, "run mCurrentTimes = " + mCurrentTimes + " isReceiveMMCChannel = " + isReceiveMMCChannel);
        /*
         * 以下情况才会将结果回调出去:
         * 1、在最大次数内，已收到渠道信息；
         * 2、达到最大次数，仍旧没有收到渠道信息。
         */
        if (isReceiveMMCChannel || mCurrentTimes >= MAX_WAIT_TIMES) {
            dispatchResultAndCancel();
        }
    }

    /**
     * 用户、渠道信息监听回调
     */
    public interface LoginListener {
        void onResult();
    }

    public void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    public void setFuture(Future future) {
        mFuture = future;
    }

    public void setReceiveMMCChannel(boolean hasReceiveMMCChannel) {
        isReceiveMMCChannel = hasReceiveMMCChannel;
    }

    private void dispatchResultAndCancel() {
        LogUtil.d(TAG, "dispatchResultAndCancel mi =" + mLoginListener);
        if (mLoginListener != null) {
            mLoginListener.onResult();
        }
        // With no Future set, nothing stops later runs, and each of them would call onResult
        // again.
        if (mFuture != null) {
            mFuture.cancel(true);
        }
    }

}
