/*
 * Current time in whole epoch seconds, as a number or as decimal text.
 */
package com.zk.chameleon.channel.utils;

public class TimeUtil {
    /**
     * Seconds since the epoch.
     */
    public static long unixTime() {
        // Integer division drops the milliseconds, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }
}
