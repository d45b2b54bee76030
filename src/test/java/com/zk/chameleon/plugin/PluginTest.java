/*
 * Checks how ZKChannelInterface fans Activity lifecycle hooks out to the loaded channel and to
 * ThirdPluginManager's static plugin list. setUp uses reflection to reach the private static
 * pluginsList. It builds a dynamic-proxy plugin that records each invoked method name into
 * pluginCalls, and it resets ZKChannelInterface's static isOpen. The channel side is a
 * RecordingChannel that appends to channelCalls. Tests add the proxy to the shared list and set
 * the static _channelAPI themselves. tearDown takes the proxy back out because the list is static
 * and outlives the test instance.
 */
package com.zk.chameleon.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final List<String> channelCalls = new ArrayList<>();
    private final List<String> pluginCalls = new ArrayList<>();
    private List<ThirdPluginInterface> plugins;
    private ThirdPluginInterface plugin;
    private Activity activity;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        Field list = ThirdPluginManager.class.getDeclaredField("pluginsList");
        list.setAccessible(true);
        // This is the live static list, not a copy, so adding to plugins registers a plugin with
        // the manager directly.
        plugins = (List<ThirdPluginInterface>) list.get(null);
        // The handler returns null for every method; the hooks under test return nothing, so null
        // is all a call needs.
        plugin = (ThirdPluginInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ThirdPluginInterface.class}, (proxy, method, args) -> {
                    pluginCalls.add(method.getName());
                    return null;
                });
        Field isOpen = ZKChannelInterface.class.getDeclaredField("isOpen");
        isOpen.setAccessible(true);
        // Sets the static isOpen field to the same value before every test, since a static field
        // keeps whatever an earlier test left in it.
        isOpen.set(null, "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Removal is by identity, so other entries in the static list stay untouched and the next
        // test again starts with the proxy absent.
        plugins.removeIf(p -> p == plugin);
    }

    // The Application's start reads enableFunc; JPush "0" starts with no plugins.
    @Test
    public void startReadsEnableFuncAndRegistersNoPlugin() {
        // Before any call, no log line under the ThirdPluginManager tag may contain that text;
        // together with the empty list, this shows that the startup read of enableFunc registered
        // nothing.
        assertFalse(ShadowLog.getLogsForTag("===ThirdPluginManager").stream()
                .anyMatch(log -> log.msg.contains("极光")));
        assertTrue(plugins.isEmpty());
        // Calling appAttachBaseContext again must still leave the list empty.
        ThirdPluginManager.getInstance().appAttachBaseContext(RuntimeEnvironment.getApplication());
        assertTrue(plugins.isEmpty());
    }

    // Every lifecycle hook reaches the channel and the registered plugins.
    @Test
    public void lifecycleHooksReachChannelAndPlugins() {
        // The recorder is put straight into the public static channel field, so no channel loading
        // takes place.
        ZKChannelInterface._channelAPI = new RecordingChannel();
        plugins.add(plugin);
        Intent intent = new Intent();
        ZKChannelInterface.onCreate(activity, null);
        ZKChannelInterface.onStart(activity);
        ZKChannelInterface.onRestart(activity);
        ZKChannelInterface.onResume(activity);
        ZKChannelInterface.onPause(activity);
        ZKChannelInterface.onStop(activity);
        ZKChannelInterface.onDestroy(activity);
        ZKChannelInterface.onActivityResult(activity, 1, 2, intent);
        ZKChannelInterface.onNewIntent(activity, intent);
        ZKChannelInterface.onRequestPermissionsResult(activity, 3, new String[0], new int[0]);
        ZKChannelInterface.onConfigurationChanged(activity, new Configuration());
        ZKChannelInterface.onBackPressed(activity);
        ZKChannelInterface.onSaveInstanceState(activity, new Bundle());
        // Eleven hooks reach plugins; onBackPressed and onSaveInstanceState are missing from this
        // list, so those two go only to the channel.
        List<String> forwarded = Arrays.asList("onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop",
                "onDestroy", "onActivityResult", "onNewIntent", "onRequestPermissionsResult", "onConfigurationChanged");
        assertEquals(forwarded, pluginCalls);
        List<String> all = new ArrayList<>(forwarded);
        all.addAll(Arrays.asList("onBackPressed", "onSaveInstanceState"));
        // The channel sees all thirteen calls in the order they were made: the eleven shared
        // hooks, then the two channel-only ones.
        assertEquals(all, channelCalls);
    }

    // Without a loaded channel the guarded hooks still reach the plugins.
    @Test
    public void hooksWithoutChannelStillReachPlugins() {
        // With no channel the hooks must not throw; the three plugin hooks still arrive, and
        // onBackPressed, which plugins never receive, leaves pluginCalls unchanged.
        ZKChannelInterface._channelAPI = null;
        plugins.add(plugin);
        ZKChannelInterface.onStart(activity);
        ZKChannelInterface.onResume(activity);
        ZKChannelInterface.onPause(activity);
        ZKChannelInterface.onBackPressed(activity);
        assertEquals(Arrays.asList("onStart", "onResume", "onPause"), pluginCalls);
    }

    /**
     * Non-static so its overrides can append to this test's channelCalls; the abstract account,
     * pay and report methods are empty or return false because only the lifecycle overrides are
     * observed.
     */
    private class RecordingChannel extends ChannelAPI {
        @Override
        public void init(Activity activity, IDispatcherCb cb) {
        }

        @Override
        public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        }

        @Override
        public void logout(Activity activity, IDispatcherCb cb) {
        }

        @Override
        public boolean onLoginRsp(ZKChannelUserInfo userInfo) {
            return false;
        }

        @Override
        public void buy(Activity activity, String cpOrderId, int totalCharge, String notifyUrl, String productId,
                        String productName, int productAmount, String productDesc, String roleId, String roleName,
                        String serverId, String extendInfo, IDispatcherCb cb) {
        }

        @Override
        public void buy(Activity activity, String cpOrderId, int total_charge, String notifyUrl, String productId,
                        String productName, int productAmount, String productDesc, String roleId, String roleName,
                        String roleLevel, int balance, String vipLevel, String unionName, String serverName,
                        String serverId, String extendInfo, IDispatcherCb cb) {
        }

        @Override
        public void exit(Activity activity, IDispatcherCb cb) {
        }

        @Override
        public boolean logReport(Activity activity, InfomationType logType, JSONObject parma) {
            return false;
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            channelCalls.add("onCreate");
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            channelCalls.add("onRequestPermissionsResult");
        }

        @Override
        public void onStart(Activity activity) {
            channelCalls.add("onStart");
        }

        @Override
        public void onPause(Activity activity) {
            channelCalls.add("onPause");
        }

        @Override
        public void onResume(Activity activity) {
            channelCalls.add("onResume");
        }

        @Override
        public void onStop(Activity activity) {
            channelCalls.add("onStop");
        }

        @Override
        public void onDestroy(Activity activity) {
            channelCalls.add("onDestroy");
        }

        @Override
        public void onRestart(Activity activity) {
            channelCalls.add("onRestart");
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            channelCalls.add("onActivityResult");
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            channelCalls.add("onNewIntent");
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            channelCalls.add("onConfigurationChanged");
        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {
            channelCalls.add("onSaveInstanceState");
        }

        @Override
        public void onBackPressed(Activity activity) {
            channelCalls.add("onBackPressed");
        }
    }
}
