/*
 * Lifecycle and account hooks for a plugin: application start-up, each activity event, and then
 * init, login, logout, pay and exit, each of which reports through a ZKChannelUnionCallBack.
 */
package com.zk.chameleon.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zk.chameleon.channel.ZKAgentPayInfo;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.ZKChannelUserInfo;

import org.json.JSONObject;

/**
 * The hooks a third-party plugin receives from ThirdPluginManager.
 */
public interface ThirdPluginInterface {

    /**
     * The two application hooks take a Context rather than an Activity, because attachBaseContext
     * and onCreate of an Application run before any activity exists.
     */
    void appAttachBaseContext(Context context);

    void appCreate(Context context);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * These three calls carry no Activity, so an implementation that needs one must keep it from
     * an earlier hook.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void init(Context context, ZKChannelUnionCallBack zkChannelUnionCallBack);

    /**
     * Only login gives its callback a type, with a JSONObject result; the other calls use the raw
     * type.
     */
    void login(Context context, ZKChannelUnionCallBack<JSONObject> zkChannelUnionCallBack);

    void logout(Context context, ZKChannelUnionCallBack zkChannelUnionCallBack);

    void pay(Context context, ZKAgentPayInfo payInfo, ZKChannelUnionCallBack callBack);

    void exit(Context context, ZKChannelUnionCallBack callBack);

    void onLoginRsp(Context context, ZKChannelUserInfo userInfo);
}
