package com.mirelio.mppt.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Polling clock of the connection. On the main looper it calls OnThree every 3 s, OnFive every
 * 5 s and OnFiveMinute every 5 minutes, from start() until stop().
 */
public class BleTimer {
    private static final long THREE = 3 * 1000;
    private static final long FIVE = 5 * 1000;
    private static final long FIVE_MINUTE = 5 * 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTimeReceive mOnTimeReceive;
    private boolean isStart;

    private final Runnable mThree = every(THREE, () -> mOnTimeReceive.OnThree());
    private final Runnable mFive = every(FIVE, () -> mOnTimeReceive.OnFive());
    private final Runnable mFiveMinute = every(FIVE_MINUTE, () -> mOnTimeReceive.OnFiveMinute());

    /** A tick that comes again after each period and calls the listener, if one is set. */
    private Runnable every(long period, Runnable tick) {
        return new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(this, period);
                if (mOnTimeReceive != null) {
                    tick.run();
                }
            }
        };
    }

    public void setOnTimeReceiveListener(OnTimeReceive onTimeReceive) {
        this.mOnTimeReceive = onTimeReceive;
    }

    public void start() {
        isStart = true;
        mHandler.postDelayed(mThree, THREE);
        mHandler.postDelayed(mFive, FIVE);
        mHandler.postDelayed(mFiveMinute, FIVE_MINUTE);
    }

    public void stop() {
        isStart = false;
        mHandler.removeCallbacks(mThree);
        mHandler.removeCallbacks(mFive);
        mHandler.removeCallbacks(mFiveMinute);
    }

    public boolean isStart() {
        return isStart;
    }

    public interface OnTimeReceive {
        void OnThree();

        void OnFive();

        void OnFiveMinute();
    }
}
