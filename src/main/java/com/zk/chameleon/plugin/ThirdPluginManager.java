/*
 * Forwards application, activity and channel-SDK events to optional third-party plugins. Plugins
 * are registered only in appAttachBaseContext, which reads the SDK config and loads the push
 * plugin by reflection when it is enabled. Every other method passes its arguments to each
 * registered plugin in registration order. Because the list is filled only there, the other calls
 * do nothing until appAttachBaseContext has added a plugin.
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
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPluginManager implements ThirdPluginInterface {

    /**
     * volatile lets the double-checked creation in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile ThirdPluginManager manager;

    /**
     * Static and never cleared, so a registered plugin stays for the whole process and is shared
     * by every caller of the manager.
     */
    private static final List<ThirdPluginInterface> pluginsList = new CopyOnWriteArrayList<ThirdPluginInterface>();

    public static ThirdPluginManager getInstance() {
        if (manager == null) {
            synchronized (ThirdPluginManager.class) {
                if (manager == null) {
                    manager = new ThirdPluginManager();
                }
            }
        }
        return manager;
    }

    @Override
    public void appAttachBaseContext(Context context) {
        try {
            // The expected config has an "enableFunc" field holding a JSON string whose "JPush"
            // member is a flag. For example, {"enableFunc":"{\"JPush\":\"1\"}"} loads the plugin.
            // A missing field raises JSONException, which is caught below and leaves the list
            // unchanged.
            JSONObject jsonObject = SdkInfo.getInstance().getZKConfigJson(context);
            JSONObject funcObject = new JSONObject(jsonObject.getString("enableFunc"));
            String jGFlag = funcObject.getString("JPush");
            // Only the value "1" registers the plugin, and any other value registers nothing.
            switch (jGFlag) {
                case "1": {
                    LogUtil.d("===ThirdPluginManager", "目前支持的插件有：极光");
                    // The class is resolved by name only when the flag is "1", and newInstance
                    // needs a public no-argument constructor.
                    ThirdPluginInterface instance = (ThirdPluginInterface) Class.forName("com.zk.chameleon.plugin.jgplugin.JPlushPlugin").newInstance();
                    // The plugin is added before its own appAttachBaseContext call. Calling this
                    // method again with the flag on adds a second instance, and both then receive
                    // every forwarded event.
                    pluginsList.add(instance);
                    instance.appAttachBaseContext(context);
                    break;
                }
                default:
                    break;
            }
        } catch (JSONException | ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appCreate(Context context) {
        // Like every forwarder below, this loops by index over the current list. A plugin that
        // throws stops delivery to the plugins after it.
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).appCreate(context);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onNewIntent(activity, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void init(Context context, ZKChannelUnionCallBack zkChannelUnionCallBack) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).init(context, zkChannelUnionCallBack);
        }
    }

    @Override
    public void login(Context context, ZKChannelUnionCallBack<JSONObject> zkChannelUnionCallBack) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).login(context, zkChannelUnionCallBack);
        }
    }

    @Override
    public void logout(Context context, ZKChannelUnionCallBack zkChannelUnionCallBack) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).logout(context, zkChannelUnionCallBack);
        }
    }

    @Override
    public void pay(Context context, ZKAgentPayInfo payInfo, ZKChannelUnionCallBack callBack) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).pay(context, payInfo, callBack);
        }
    }

    @Override
    public void exit(Context context, ZKChannelUnionCallBack callBack) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).exit(context, callBack);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onStart(activity);
        }
    }

    @Override
    public void onLoginRsp(Context context, ZKChannelUserInfo userInfo) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onLoginRsp(context, userInfo);
        }
    }
}
