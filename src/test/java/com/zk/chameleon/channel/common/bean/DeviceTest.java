/*
 * Exercises the device-information layer through the channel entry points and the helpers behind
 * them, with Robolectric shadows supplying the system-service values. setUp clears the static
 * singletons that DeviceInfo, PreferenceUtil and ZKChannelInterface hold, so each test starts from
 * nothing. tearDown stops the local PublisherServer when a test started one. The init test feeds
 * in known memory, battery, network, Wi-Fi and build values, then compares them with what reaches
 * the server and with DeviceInfo's collected extra data. The other tests each drive one helper
 * with controlled inputs.
 */
package com.zk.chameleon.channel.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.galratro.core.manager.SdkActivityStackManager;
import com.google.gson.Gson;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelPermission;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.log.Logcat;
import com.zk.chameleon.oaid.HwOaid;
import com.zk.test.SdkTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private Application app;
    /**
     * Set only by tests that need HTTP and null otherwise, which is why tearDown checks it before
     * stopping.
     */
    private PublisherServer server;

    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test a new Application, so the static caches cleared below would
        // otherwise still point at an earlier test's objects.
        app = RuntimeEnvironment.getApplication();
        reset(DeviceInfo.class, "sInstance");
        reset(PreferenceUtil.class, "sharedPreferences");
        // Clearing context and isInit lets init see an uninitialised interface in every test.
        ZKChannelInterface.context = null;
        ZKChannelInterface.isInit = false;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Nulls a static field by reflection. field.set with a null target only works on static
     * fields, so this helper suits the singletons and caches it is used on.
     */
    private static void reset(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    // init collects the device's values into the extra data and the init and activate requests send them.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void initSendsTheDevicesValues() throws Exception {
        // requests(path) returns the JSON bodies the server received on a path, and the assertions
        // below read them back.
        server = SdkTest.startServer();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096L << 20 is 4096 MiB, or 4,294,967,296 bytes, and 1024L << 20 is 1,073,741,824 bytes.
        // The long literal keeps the shift from overflowing int.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1024L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);
        // The broadcast is sticky, so a reader that registers for ACTION_BATTERY_CHANGED
        // afterwards still receives it. The temperature 312 is in tenths of a degree Celsius
        // (31.2), and the raw 312 is expected back.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        // An active, connected Wi-Fi network, which the sent wifi_info reports with type wifi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // An RSSI of -50 dBm is expected to come out as signal level 4 in wifi_info.
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        WifiConfiguration home = new WifiConfiguration();
        // WifiConfiguration takes the SSID in double quotes. The collected w_list is expected to
        // hold the name without them, as plain Home.
        home.SSID = "\"Home\"";
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).addNetwork(home);
        ShadowBuild.setHardware("ranchu");
        // A running adbd is what isADB reads further down, where it is expected as 1.
        ShadowSystemProperties.override("init.svc.adbd", "running");
        // Stored before init, so the oaid read during init is this value in both requests.
        PreferenceUtil.putString(app, "zkOaid", "oaid-77");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        ZKChannelInterface.onCreate(activity, null);
        // Both callbacks record the code, so a failure shows up as a non-zero first result rather
        // than as a hang.
        ZKChannelInterface.init(activity, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                results.add(code);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(code);
            }
        });
        // The wait needs both the callback's code and the activate request, since the assertions
        // read both.
        SdkTest.await(() -> !results.isEmpty() && server.requests("/activate/init").size() == 1);
        assertEquals(0, (int) results.get(0));

        // Robolectric runs on the host JVM, so NetworkInterface sees the real machine. The
        // expected vpn flag is 1 only when the host has tun0 or ppp0 up with an address.
        int vpn = hasUpInterface("tun0") || hasUpInterface("ppp0") ? 1 : 0;
        JSONObject extra = server.requests("/v2/sdkinit").get(0).getJSONObject("extra");
        // client_info arrives as a JSON string inside the body, so it is parsed a second time.
        JSONObject client = new JSONObject(server.requests("/activate/init").get(0).getString("client_info"));
        for (JSONObject sent : new JSONObject[]{extra, client}) {
            // 360 by 640 dp at xhdpi (density 2) gives 720 by 1280 pixels, sent as width|height.
            assertEquals("720|1280", sent.getString("screen_size"));
            assertEquals("oaid-77", sent.getString("oaid"));
            assertEquals("UNKNOWN", sent.getString("device_id"));
            assertEquals("UNKNOWN", sent.getString("imei"));
            assertEquals("wifi", sent.getJSONObject("wifi_info").getString("type"));
            assertEquals(-50, sent.getJSONObject("wifi_info").getInt("rssi"));
            assertEquals(4, sent.getJSONObject("wifi_info").getInt("level"));
            assertEquals(vpn, sent.getInt("vpn"));
            assertEquals(app.getPackageName(), sent.getString("package_name"));
        }

        DeviceInfo info = DeviceInfo.getInstance();
        // Memory, battery, user_type and the network list fill in after the requests go out, so
        // they get their own wait. A user_type of -1 or an empty w_list counts as not yet filled.
        SdkTest.await(() -> {
            Map<String, Object> collected = info.getExtraData();
            return collected.get("memory") != null && collected.get("battery") != null && (int) collected.get("user_type") != -1
                    && !((List<?>) collected.get("w_list")).isEmpty();
        });
        assertEquals("[\"Home\"]", new Gson().toJson(info.getExtraData().get("w_list")));
        // Round-tripping the map through Gson and JSONObject reads nested values without knowing
        // the map's value classes.
        JSONObject data = new JSONObject(new Gson().toJson(info.getExtraData()));
        assertEquals(4096L << 20, data.getJSONObject("memory").getLong("totalMem"));
        assertEquals(1024L << 20, data.getJSONObject("memory").getLong("availMem"));
        JSONObject battery = data.getJSONObject("battery");
        assertEquals(77, battery.getInt("level"));
        assertTrue(battery.getBoolean("charging"));
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, battery.getInt("plugged"));
        assertEquals(312, battery.getInt("temperature"));
        assertEquals(4, data.getInt("user_type"));
        assertEquals(1, info.isADB());
        assertEquals("oaid-77", info.getClientInfo().get("oaid"));
        assertEquals("720|1280", info.getClientInfo().get("screen_size"));
    }

    /**
     * True when the named interface exists on the host, is up and has at least one address.
     * getByName returns null for a name the host doesn't have.
     */
    private static boolean hasUpInterface(String name) throws Exception {
        NetworkInterface nif = NetworkInterface.getByName(name);
        return nif != null && nif.isUp() && !nif.getInterfaceAddresses().isEmpty();
    }

    // Below API 29 the ids come from the secure settings and read the same on every call; a found MAC is kept.
    @Test
    public void identifiersBelowApi29() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission helper gets a resumed activity and a listener with an empty body, so its
        // outcome is ignored.
        ZKChannelPermission.requestPermission(activity, state -> { }, "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        DeviceInfo info = DeviceInfo.getInstance();
        // init may fill the static caches, so they are nulled right after it and each getter below
        // must compute its value again.
        info.init(app);
        String[] caches = {"mAndroidId", "uuid", "mac"};
        for (String name : caches) {
            reset(DeviceInfo.class, name);
        }
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final and is set by reflection to take the below-29 path. It is
        // restored in finally, so a failed assertion doesn't leave it at 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            assertEquals("a1b2c3d4", info.getAndroidID());
            String first = info.getDeviceUUID();
            assertNotEquals("UNKNOWN", first);
            // The second call must equal the first; a fresh random value on each call would fail
            // here.
            assertEquals(first, info.getDeviceUUID());
            // Injecting mac directly checks that a cached MAC is returned as it is.
            ReflectionHelpers.setStaticField(DeviceInfo.class, "mac", "AA:BB:CC:DD:EE:FF");
            assertEquals("AA:BB:CC:DD:EE:FF", info.getMAC());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            for (String name : caches) {
                reset(DeviceInfo.class, name);
            }
        }
    }

    // The emulator count follows the device's signs, and adb follows the adbd service.
    @Test
    public void emulatorSignsAndAdb() {
        Context context = app;
        // A real-device profile: vendor hardware and model, a non-empty baseband, a light sensor,
        // a camera flash and a stopped adbd. None of these should count as an emulator sign.
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setModel("Pixel 8");
        ShadowSystemProperties.override("gsm.version.baseband", "g5300");
        ShadowSystemProperties.override("init.svc.adbd", "stopped");
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        List<String> found = new ArrayList<>();
        EmulatorCheckUtil check = EmulatorCheckUtil.getSingleInstance();
        // readSysProperty reports each sign it finds through the callback and returns whether it
        // judged the device an emulator.
        assertFalse(check.readSysProperty(context, found::add));
        assertEquals(0, check.getSuspectCount());
        assertEquals(0, AdbCMD.haveADB() ? 1 : 0);

        // Model, hardware and baseband change while the sensor and the flash stay the same, giving
        // three signs, one for each changed property.
        ShadowBuild.setModel("sdk_gphone64_x86_64");
        ShadowBuild.setHardware("ranchu");
        ShadowSystemProperties.override("gsm.version.baseband", "");
        assertTrue(check.readSysProperty(context, found::add));
        assertEquals(3, check.getSuspectCount());
        // The first reported sign names the model together with its value.
        assertTrue(found.get(0).contains("model=sdk_gphone64_x86_64"));
    }

    // On a HUAWEI device HwOaid stores the advertising id as zkOaid; other brands are not asked.
    @Test
    public void hwOaidStoresTheHuaweiId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // A brand other than HUAWEI must leave zkOaid unset, which getString reads as an empty
        // string.
        ShadowBuild.setBrand("xiaomi");
        HwOaid.getHwOaid(app);
        assertEquals("", PreferenceUtil.getString(app, "zkOaid"));

        ShadowBuild.setBrand("HUAWEI");
        HwOaid.getHwOaid(app);
        // The id is read from the advertising-id client directly, and the wait then lets the
        // stored value catch up with it.
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        SdkTest.await(() -> id.equals(PreferenceUtil.getString(app, "zkOaid")));
    }

    // Logcat.getlog appends each dump to ZKlog.txt.
    @Test
    public void getlogAppendsToZKlog() throws Exception {
        File log = new File(app.getFilesDir(), "ZKlog.txt");
        // Deleting the file first makes the first length the size of exactly one dump.
        log.delete();
        Logcat.getlog(app);
        long first = log.length();
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("logcat -d -v threadtime *:V"));
        Logcat.getlog(app);
        // A second dump doubling the length shows the file is appended to, not rewritten.
        assertEquals(2 * first, log.length());
    }

    // SdkActivityStackManager pops activities and dialogs last in, first out.
    @Test
    public void activityStackPushesAndPops() {
        SdkActivityStackManager stack = SdkActivityStackManager.getInstance();
        // The manager is a singleton, so it is drained of anything left by other tests before this
        // test counts.
        while (stack.popActivity() != null) {
        }
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        stack.pushActivity(first);
        stack.pushActivity(second);
        // popActivity returns a holder whose get() yields the activity; the activity pushed last
        // comes out first.
        assertSame(second, stack.popActivity().get());
        assertSame(first, stack.popActivity().get());
        // An empty stack answers null rather than throwing.
        assertNull(stack.popActivity());
    }
}
