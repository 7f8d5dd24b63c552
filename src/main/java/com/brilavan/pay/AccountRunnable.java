package com.brilavan.pay;

import com.brilavan.core.common.utils.LogUtil;

import java.util.concurrent.Future;

/**
 * 账号监控者，用于调度处理监听到的渠道、用户。
 */
public class AccountRunnable implements Runnable {

    private String TAG = "pay-mi";
    private boolean isReceiveMMCChanel;
    private LoginListener mLoginkListener;
    private Future mFuture;

    /**
     * 最大等待次数
     */
    private final int MAX_WAITE_MILLI_TIMES = 50;

    /**
     * 当前循环次数
     */
    private int mCurrentTimes;

    public AccountRunnable() {
        mCurrentTimes = 0;
    }

    @Override
    public void run() {
        mCurrentTimes++;
        LogUtil.d(TAG, "run mCurrentTimes = " + mCurrentTimes + " isReceiveMMCChanel = " + isReceiveMMCChanel);
        /*
         * 以下情况才会将结果回调出去:
         * 1、在最大次数内，已收到渠道信息；
         * 2、达到最大次数，仍旧没有收到渠道信息。
         */
        if (isReceiveMMCChanel || mCurrentTimes >= MAX_WAITE_MILLI_TIMES) {
            dispatcherResultAndCancel();
        }
    }

    /**
     * 用户、渠道信息监听回调
     */
    public interface LoginListener {
        void onResult();
    }

    public void setLoginListener(LoginListener loginListener) {
        mLoginkListener = loginListener;
    }

    public void setFuture(Future future) {
        mFuture = future;
    }

    public void setReceiveMMCChanel(boolean hasReceiveMMCChanel) {
        isReceiveMMCChanel = hasReceiveMMCChanel;
    }

    private void dispatcherResultAndCancel() {
        LogUtil.d(TAG, "dispatcherResultAndCancel mi =" + mLoginkListener);
        if (mLoginkListener != null) {
            mLoginkListener.onResult();
        }
        if (mFuture != null) {
            mFuture.cancel(true);
        }
    }

}
