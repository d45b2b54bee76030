/*
 * Contract each channel implementation fulfils: account calls, payment, exit, event reports and
 * forwarded Activity lifecycle calls, with results returned through IDispatcherCb. ChannelManager
 * loads implementations by class name, so a subclass needs a public no-argument constructor.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class ChannelAPI {
    public String loginExtra;

    public abstract void init(Activity activity, IDispatcherCb cb);

    public abstract void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

    public abstract void logout(Activity activity, IDispatcherCb cb);

    public abstract boolean onLoginRsp(ZKChannelUserInfo userInfo);

    public abstract void buy(Activity activity, String cpOrderId, int totalCharge, String notifyUrl, String productId, String productName,
                             int productAmount, String productDesc,
                             String roleId, String roleName, String serverId, String extendInfo, IDispatcherCb cb);

    /**
     * Adds serverName to the 13-argument buy, drops it and forwards everything else. A subclass
     * must override this overload for serverName to be used.
     */
    public void buy(Activity activity, String cpOrderId, int totalCharge, String notifyUrl, String productId, String productName,
                    int productAmount, String productDesc,
                    String roleId, String roleName, String serverName, String serverId, String extendInfo, IDispatcherCb cb) {
        buy(activity, cpOrderId, totalCharge, notifyUrl, productId, productName, productAmount, productDesc,
                roleId, roleName, serverId, extendInfo, cb);
    }

    /**
     * The fullest order form, with role level, balance, VIP level, union name and server name.
     * Neither other overload forwards to it, so subclasses implement it separately.
     */
    public abstract void buy(Activity activity, String cpOrderId, int total_charge, String notifyUrl, String productId, String productName,
                             int productAmount, String productDesc,
                             String roleId, String roleName, String roleLevel, int balance,
                             String vipLevel, String unionName, String serverName, String serverId, String extendInfo, IDispatcherCb cb);

    public abstract void exit(Activity activity, IDispatcherCb cb);

    /**
     * Receives one event kind and its JSON details; the boolean is the implementation's own
     * result.
     */
    public abstract boolean logReport(Activity activity, InfomationType logType, JSONObject parma);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * Lets the host forward permission results, which a channel that asks for permissions needs in
     * order to finish its request.
     */
    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onStart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onBackPressed(Activity activity);
}
