package com.zk.chameleon.channel.common.bean;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.permission.ZKPermissionManager;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of device, app and network details assembled into the report maps below.
 * Identifier caches are static, so they outlive any single instance; call init() once before any
 * method that reads mContext.
 */
public class DeviceInfo {
    private static DeviceInfo sInstance = null;
    private Context mContext;
    private static String mAndroidId;
    private static String mImei;
    private static String mIMSI;
    private static String mac;
    private static String uuid;
    private SignalBean signalBean;
    private MemoryBean memoryBean;
    private BatteryBean batteryBean;
    private int userType = -1;
    private long firstInstallTime = -1;

    private long packageTime = -1;//本应用首次安装时间

    // Filled by getWifiList's thread while the report maps may read it.
    List<String> wifiList = new CopyOnWriteArrayList<String>();

    public long getPackageTime() {
        return packageTime;
    }

    /**
     * Returns null unless getInstance() has already created the singleton. Only the application
     * context is kept, so no Activity is retained by the static instance.
     */
    public DeviceInfo init(Context context) {
        if (sInstance != null) {
            mContext = context.getApplicationContext();
            return sInstance;
        } else {
            return null;
        }
    }

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    /**
     * Starts every collector whose result the report maps read. Memory, battery and user type fill
     * in on background threads, so call this well before getExtraData(); until they finish those
     * entries are null or -1.
     */
    public void prepareExtraData(){
        getWifiList(mContext);
        getMemory();
        getBattery();
        getAppList();
        getUserType();
        getWifi();
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String nameWithoutManufacturer;
        if (model.startsWith(manufacturer)) {
            // model already contains manufacturer as a prefix
            nameWithoutManufacturer = capitalize(model);
        } else {
            // concat manufacturer and model
            nameWithoutManufacturer = capitalize(manufacturer) + " " + model;
        }
        // Names of 40 characters or fewer are kept whole; longer ones are cut to their first 39
        // characters, so a 45-character name comes back with 39.
        if (!TextUtils.isEmpty(nameWithoutManufacturer) && nameWithoutManufacturer.length() > 40)
            nameWithoutManufacturer = nameWithoutManufacturer.substring(0, 39);
        return nameWithoutManufacturer;
    }

    public String getAppListStrCn(){
        return app_list_str_cn;
    }
    public String getAppListStr(){
        return app_list_str;
    }
    public String getDeviceUUID(){
        LogUtil.d("===getDeviceUUID","uuid: "+uuid);
        // A cached id ends the call immediately, so the telephony lookup below runs only while
        // uuid is unset.
        if(uuid != null && !"".equals(uuid)){
            return uuid;
        }
        // On API 29+ the value is fixed to "UNKNOWN" and cached, and telephony is never queried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uuid = "UNKNOWN";
            return uuid;
        }
        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial;
        boolean isGranted = ZKPermissionManager.getSingleInstance().getPermissiom("init_with_imei")
                .checkPermissionCompatible(Manifest.permission.READ_PHONE_STATE);
        if (isGranted) {
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Granted");
            // Concatenating with "" turns a null id into the text "null" rather than throwing.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        } else {
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Denied");
            tmDevice = "";
            tmSerial = "";
        }
        final String androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Most significant 64 bits come from the ANDROID_ID hash; the device id hash is shifted
        // into the upper half of the low word, and the SIM serial hash is OR-ed into it.
        uuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode()).toString();
        return uuid;
    }

    public String getIMEI() {
        LogUtil.d("===getIMEI","mImei: "+mImei);
        if(mImei != null && !"".equals(mImei)){
            return mImei;
        }

        // Not cached on API 29+, so each call repeats only this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "UNKNOWN";
        }

        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei="UNKNOWN";
        boolean isGranted = ZKPermissionManager.getSingleInstance().getPermissiom("init_with_imei")
                .checkPermissionCompatible(Manifest.permission.READ_PHONE_STATE);
        if (isGranted) {
            LogUtil.d("getIMEI READ_PHONE_STATE Granted");
            imei=tm.getDeviceId();
        } else {
            LogUtil.d("getIMEI READ_PHONE_STATE Denied");
        }
        // A null or empty result caches lowercase "unknown", which is non-empty. Later calls
        // return it without asking again, even if the permission is granted later.
        if (imei != null && ! imei.isEmpty()){
            mImei = imei;
        }else{
            mImei = "unknown";
        }
        return mImei;
    }

    public String getIMSI() {
        LogUtil.d("===getIMSI","mIMSI: "+mIMSI);
        if(mIMSI != null && !"".equals(mIMSI)){
            return mIMSI;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "UNKNOWN";
        }

        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi="UNKNOWN";

        boolean isGranted = ZKPermissionManager.getSingleInstance().getPermissiom("init_with_imei")
                .checkPermissionCompatible(Manifest.permission.READ_PHONE_STATE);
        if (isGranted) {
            LogUtil.d("getIMSI READ_PHONE_STATE Granted");
            imsi=tm.getSubscriberId();
        } else {
            LogUtil.d("getIMSI READ_PHONE_STATE Denied");
        }

        // Same caching as getIMEI(): a missing IMSI is remembered as "unknown" for the life of the
        // process.
        if (imsi != null && ! imsi.isEmpty()){
            mIMSI = imsi;
        }else{
            mIMSI = "unknown";
        }
        return mIMSI;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public Point getDisplay() {
        Point point = new Point();
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point;
    }

    public String getAppName() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private static  String app_list_str;
    private static  String app_list_str_cn;

    /**
     * Falls back to 1 when the package cannot be found.
     */
    public  int getVersionCode(){
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
            return 1;
        }
    }

    /**
     *  获取app的版本号
     */
    public String getVersionName() {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo;
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void getAppList() {
        LogUtil.d("===getAppList","app_list_str: "+app_list_str+"_app_list_str_cn: "+app_list_str_cn);
        // Both lists must be filled before the scan is skipped; if either is null, everything is
        // collected again.
        if(app_list_str != null && app_list_str_cn != null){
            return;
        }
        // run() executes the body on the calling thread, so both lists and both install times are
        // set when this method returns. The caller blocks for the whole package scan.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> allApps = mContext.getPackageManager().queryIntentActivities(intent, 0);
                List<String> applist = new ArrayList<String>();
                List<String> applistcn = new ArrayList<String>();
                for (ResolveInfo resolveInfo : allApps) {
                    // firstInstallTime becomes the report's "d_time" and stays -1 if this package
                    // has no launcher activity.
                    if(resolveInfo.activityInfo.packageName.equals("com.android.mms")){
                        try{
                            PackageInfo pkinfo = mContext.getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0);
                            firstInstallTime = pkinfo.firstInstallTime;
                        }catch(PackageManager.NameNotFoundException e){
                            e.printStackTrace();
                        }
                    }
                    if(resolveInfo.activityInfo.packageName.equals(mContext.getPackageName())){
                        try{
                            PackageInfo pkinfo = mContext.getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0);
                            // packageTime is set only if this app itself exposes a launcher
                            // activity.
                            packageTime = pkinfo.firstInstallTime;
                        }catch(PackageManager.NameNotFoundException e){
                            e.printStackTrace();
                        }
                    }
                    applist.add(resolveInfo.activityInfo.packageName);
                    applistcn.add(resolveInfo.loadLabel(mContext.getPackageManager()).toString());
                }
                // Names and labels share one index order, so position i in both JSON arrays
                // describes the same activity.
                app_list_str = new Gson().toJson(applist);
                app_list_str_cn = new Gson().toJson(applistcn);
            }
        }).run();
    }

    public String getMAC() {
        LogUtil.d("===getMAC","mac: "+mac);
        if(mac == null || "".equals(mac)){
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : interfaces) {
                    // Only the interface named wlan0 counts; without one, execution reaches the
                    // fixed fallback below.
                    if (nif.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null) {
                            return "";
                        }
                        StringBuilder macText = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte prints as two uppercase hex digits plus a colon, e.g. six
                            // bytes give "AA:BB:CC:DD:EE:FF:" before the last colon is removed.
                            macText.append(String.format("%02X:", b));
                        }
                        if (macText.length() > 0) {
                            macText.deleteCharAt(macText.length() - 1);
                        }
                        mac = macText.toString();
                        return mac;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Without a cached or found wlan0 address, the fixed placeholder is returned.
        return mac == null || "".equals(mac) ? "02:00:00:00:00:00" : mac;
    }

    public String getAndroidID() {
        LogUtil.d("===getAndroidID","mAndroidId: "+mAndroidId);
        if(mAndroidId != null && !"".equals(mAndroidId)){
            return mAndroidId;
        }

        // API 29+ caches "UNKNOWN" and stops here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mAndroidId = "UNKNOWN";
            return mAndroidId;
        }

        // A null result is not treated as cached, so the next call reads the setting again.
        mAndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return mAndroidId;
    }

    public void getUserType() {
        // -1 means not yet computed. It stays -1 until the thread finishes, so a report built
        // earlier carries -1.
        if(userType == -1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Boolean isEmu = EmulatorCheckUtil.getSingleInstance().readSysProperty(mContext, new EmulatorCheckUtil.EmulatorCheckCallback() {
                            @Override
                            public void findEmulator(String prop) {
                            }
                        });
                        userType = EmulatorCheckUtil.getSingleInstance().getSuspectCount();
                        // An emulator flagged by the property read with zero suspect points is
                        // stored as 4, so that case never reports 0.
                        if(isEmu && userType == 0){
                            userType = 4;
                        }
                    } catch (Exception e) {
                        LogUtil.d("获取用户类型报错"+e.toString());
                    }
                }
            }).start();
        }
    }

    public void getWifi(){
        if(signalBean == null) {
            // run() keeps this on the calling thread, so signalBean is set, or left null on
            // failure, before returning.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        signalBean = SignalHelper.mobGetNetRssi(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).run();
        }
    }

    public void getMemory(){
        if(memoryBean == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    memoryBean = MemoryHelper.getMemoryInfo(mContext);
                }
            }).start();
        }
    }

    /**
     * Returns 1 or 0 so the value drops straight into the numeric report fields.
     */
    public int isADB(){
        return AdbCMD.haveADB()?1:0;
    }

    /**
     * Whole seconds since boot, including deep sleep; fractions are dropped by integer division.
     */
    public long upTime(){
        return SystemClock.elapsedRealtime()/1000;
    }

    public int isVpnUsed() {
        try {
            Enumeration<NetworkInterface> networkInterfaces= NetworkInterface.getNetworkInterfaces();
            if(networkInterfaces!=null){
                List<NetworkInterface> interfaces = Collections.list(networkInterfaces);
                for (NetworkInterface nif : interfaces) {
                    if (nif.isUp()) {
                        if (nif.getInterfaceAddresses().size() == 0) {
                            continue;
                        }
                        // Only interfaces that are up, carry at least one address and are named
                        // tun0 or ppp0 count as a VPN.
                        if ("tun0".equals(nif.getName())||"ppp0".equals(nif.getName())) {
                            return 1;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getDefaultUserAgent() {
        String userAgent = null;
        try {
            // Called through reflection; any failure is swallowed and falls back to the
            // "http.agent" system property.
            Method method = WebSettings.class.getDeclaredMethod("getDefaultUserAgent", Context.class);
            if (method != null) {
                userAgent = (String) method.invoke(WebSettings.class, mContext);
            }
            if (userAgent == null) {
                userAgent = System.getProperty("http.agent");
            }
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }
        // Null or empty agents become "UNKNOW".
        return TextUtils.isEmpty(userAgent) ? "UNKNOW" : userAgent;
    }

    /**
     * No guard: every call starts a new thread, and batteryBean holds whichever result finishes
     * last.
     */
    private void getBattery(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                batteryBean = BatteryHelper.getBattery(mContext);
            }
        }).start();
    }

    private void getWifiList(final Context context) {
        if(!wifiList.isEmpty()){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        String extra = activeNetwork.getExtraInfo();
                        if(extra != null){
                            // Configured SSIDs are usually wrapped in double quotes; one quote is
                            // stripped from each end, so "\"Home\"" becomes Home.
                            if(extra.startsWith("\"")) {
                                extra = extra.substring(1, extra.length());
                            }
                            if(extra.endsWith("\"")) {
                                extra = extra.substring(0, extra.length() - 1);
                            }
                            wifiList.add(extra);
                        }
                    }
                    WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    List<WifiConfiguration> wifiConfigurationList = wifiMgr.getConfiguredNetworks();
                    for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
                        String ssid = wifiConfiguration.SSID;
                        if (ssid != null && !wifiList.contains(ssid)) {
                            if(ssid.startsWith("\"")){
                                ssid = ssid.substring(1,ssid.length());
                            }
                            if(ssid.endsWith("\"")) {
                                ssid = ssid.substring(0, ssid.length() - 1);
                            }
                            wifiList.add(ssid);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public HashMap<String, Object> getExtraData() {

        HashMap<String, Object> map = new HashMap<>();

        // Width and height join as "width|height", e.g. "1080|2340".
        map.put("screen_size", getDisplay().x + "|" + getDisplay().y);
        // defeatTarget() always returns the non-empty "unknow", so the real getter is always used
        // here.
        map.put("device_id", !defeatTarget().equals("") ? getDeviceUUID():defeatTarget());
        map.put("device_name", getDeviceName());
        map.put("imsi", !defeatTarget().equals("")?getIMSI():defeatTarget());
        map.put("imei", !defeatTarget().equals("")?getIMEI():defeatTarget());
        map.put("system_version", getSystemVersion());
        String sdk_version = getSdkVersion(mContext);
        // An empty string from getSdkVersion() means the config had no usable value; SdkInfo's own
        // version is used instead.
        if("".equals(sdk_version)){
            map.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        }else{
            map.put("sdk_version", sdk_version);
        }
        map.put("package_name", SdkInfo.getInstance().getPackageName());
        map.put("application_name", getAppName());
        map.put("application_version", String.valueOf(getVersionCode()));
        map.put("from", "android");

        // These entries reflect whatever the collectors have produced so far; the app lists can be
        // null if prepareExtraData() has not run.
        map.put("app_list",app_list_str);
        map.put("app_listcn",app_list_str_cn);
        map.put("wifi_info",signalBean);
        map.put("vpn",isVpnUsed());
        map.put("memory",memoryBean);
        map.put("up_time",upTime());
        map.put("ua",getDefaultUserAgent());
        map.put("battery",batteryBean);
        map.put("w_list",wifiList);
        map.put("d_time",firstInstallTime);
        map.put("mac",getMAC());
        map.put("android_id",!defeatTarget().equals("")?getAndroidID():defeatTarget());
        map.put("oaid", PreferenceUtil.getString(mContext, "zkOaid"));
        map.put("user_type",userType);

        LogUtil.d("extra_data = " + new Gson().toJson(map));
        return map;
    }

    /**
     * 获取sdk版本号
     */
    public String getSdkVersion(Context context) {
        // Returns "" when there is no config or it has no "sdk_version" key; getString throws
        // JSONException for a missing key.
        JSONObject zkConfigJson;
        try {
            zkConfigJson = SdkInfo.getInstance().getZKConfigJson(context);
            if (zkConfigJson == null) {
                return "";
            }
            return zkConfigJson.getString("sdk_version");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public HashMap<String, Object> getExtraDatav2() {

        HashMap<String, Object> map = new HashMap<>();

        map.put("imei", !defeatTarget().equals("")?getIMEI():defeatTarget());
        map.put("mac",getMAC());
        map.put("android_id",!defeatTarget().equals("")?getAndroidID():defeatTarget());
        map.put("oaid", PreferenceUtil.getString(mContext, "zkOaid"));
        map.put("device_name", getDeviceName());
        map.put("system_version", getSystemVersion());
        String sdk_version = getSdkVersion(mContext);
        if("".equals(sdk_version)){
            map.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        }else{
            map.put("sdk_version", sdk_version);
        }
        map.put("os", "android");

        LogUtil.d("extra_data = " + new Gson().toJson(map));
        return map;
    }

    /**
     * Writes into the caller's map and returns that same object, so the caller sees the added
     * keys.
     */
    public Map<String, Object> getExtraDataOppo(Map map) {
        map.put("platform", "android");
        map.put("imei", !defeatTarget().equals("")?getIMEI():defeatTarget());
        map.put("mac",getMAC());
        map.put("oaid", PreferenceUtil.getString(mContext, "zkOaid"));
        LogUtil.d("extra_data = " + new Gson().toJson(map));
        return map;
    }
    /**
     * Calls the identifier getters directly, without the defeatTarget() check used by the other
     * report builders.
     */
    public HashMap<String, Object> getClientInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("screen_size", getDisplay().x + "|" + getDisplay().y);
        map.put("device_id", getDeviceUUID());
        map.put("device_name", getDeviceName());
        map.put("imsi", getIMSI());
        map.put("imei", getIMEI());
        map.put("system_version", getSystemVersion());
        String sdk_version = getSdkVersion(mContext);
        if("".equals(sdk_version)){
            map.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        }else{
            map.put("sdk_version", sdk_version);
        }

        map.put("package_name", SdkInfo.getInstance().getPackageName());
        map.put("application_name", getAppName());
        map.put("application_version", "" + getVersionCode());
        map.put("app_version",getVersionName() );
        map.put("from", "android");
        map.put("oaid", PreferenceUtil.getString(mContext, "zkOaid"));
        LogUtil.d("client info = " + new Gson().toJson(map));
        return map;
    }

    /**
     * The return inside finally discards every exception, so any failure, even an Error, reports
     * false.
     */
    public static boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogUtil.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Returns {0, 0} whenever the class or method cannot be loaded or invoked.
     */
    public static int[] getNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogUtil.e("haha", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("haha", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("haha", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /*
     * 获取刘海屏手机的刘海高度
     * */
    public int getSpecialScreenHeight() {
        Boolean isVivoSpecial = false;
        Boolean isOppoSpecial;

        // The Oppo check comes first and returns a fixed 80 raw pixels, not density-scaled.
        isOppoSpecial = mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        hasNotchInScreen(mContext);
        try {
            ClassLoader cl = mContext.getClassLoader();
            Class mFtFeature = cl.loadClass("com.util.FtFeature");
            Method get = mFtFeature.getMethod("isFeatureSupport", int.class);
            isVivoSpecial = (Boolean) get.invoke(null, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isOppoSpecial) {
            return 80;
        }
        // The reflective call can yield null, so it is checked before unboxing.
        if (isVivoSpecial != null && isVivoSpecial) {
            // A 27dp height converted to pixels for the current display density.
            return UiUtil.dp2px(mContext, 27.0F);
        }
        return 0;
    }

    private String defeatTarget() {
        int targetVer = mContext.getApplicationInfo().targetSdkVersion;
        return "unknow";
    }
}
