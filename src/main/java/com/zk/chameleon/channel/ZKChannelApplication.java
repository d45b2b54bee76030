package com.zk.chameleon.channel;

import android.app.Application;
import android.content.Context;

import com.zk.chameleon.plugin.ThirdPluginManager;

/**
 * The start: loads the channel and registers the plugins before any SDK screen runs.
 */
public class ZKChannelApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ThirdPluginManager.getInstance().appAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZKChannelInterface.loadChannelImp(this);
        ThirdPluginManager.getInstance().appCreate(this);
    }
}
