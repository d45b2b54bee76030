package com.zk.chameleon.channel;

import android.util.Log;

public class ChannelManager {
    private static ChannelManager sInstance;

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelManager();
        }
        return sInstance;
    }

    /**
     * Loads the ChannelAPI implementation by its class name. Returns null when it cannot be made.
     */
    public ChannelAPI loadChannelAPI(String className) {
        try {
            return (ChannelAPI) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e(Constants.TAG, "loadChannelAPI fail:" + className + ", " + e.toString());
            return null;
        }
    }
}
