/*
 * Runs the subclass's run() repeatedly on a java.util.Timer thread; start cancels any earlier
 * timer first, so each instance has at most one active schedule.
 */
package com.zk.chameleon.channel.utils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimerUtil {
    private Timer mTimer = null;

    protected TimerUtil() {
    }

    /**
     * Delay and period are in milliseconds, and Timer rejects a negative delay or a non-positive
     * period.
     */
    public void start(long delay, long period) {
        stop();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerUtil.this.run();
            }
        }, delay, period);
    }

    public void run() {
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
