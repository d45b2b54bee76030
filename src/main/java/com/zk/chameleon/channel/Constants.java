/*
 * Holds the shared log tag that ChannelManager uses for load errors.
 */
package com.zk.chameleon.channel;

public class Constants {
    public static final String TAG = "UnionSDK";
}
