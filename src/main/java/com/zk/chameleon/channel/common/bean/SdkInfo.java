/*
 * Reads the app's SDK settings from two places: named entries in the manifest meta-data, and a
 * JSON file in the assets. The instance is a singleton built lazily, and init must run before any
 * meta-data getter or getPackageName, because they all go through the stored context. Each id
 * getter is a one-line lookup of one meta-data key through getMetaData, which returns text or
 * null. getAppName and getZKConfigJson take their own Context, so they also work before init.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zk.chameleon.channel.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's SDK settings: manifest meta-data, and the config JSON shipped in assets.
 */
public class SdkInfo {
    private static final String SDK_VERSION = "9.1.0";
    /**
     * Opened from the assets root by getZKConfigJson; a missing file gives null rather than an
     * exception.
     */
    private static final String CONFIG_FILE = "ZKConfig.json";

    /**
     * Each key below names a meta-data entry of the manifest's application element, and
     * getMetaData looks it up by this exact name.
     */
    private static final String ZK_APPID = "ZK_APPID";
    private static final String ZK_ADID = "ZK_ADID";
    private static final String ZK_APPKEY = "ZK_APPKEY";
    private static final String ZK_SERVER_SECRET = "ZK_SERVER_SECRET";
    private static final String ZK_CHANNEL_APPID = "ZK_CHANNEL_APPID";
    private static final String ZKFX_APPID = "ZKFX_APPID";

    private static SdkInfo sInstance;
    private Context mContext;

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeping the application context lets the singleton outlive whichever activity called
        // init.
        mContext = context.getApplicationContext();
    }

    /**
     * The meta-data value as text, or null when the key is missing.
     */
    public String getMetaData(String key) {
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all, and that case is
            // treated like a missing key.
            Object value = applicationInfo.metaData == null ? null : applicationInfo.metaData.get(key);
            // Meta-data values may come back as numbers or booleans, so they are turned into text;
            // an Integer 123 becomes "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("SdkInfo", "getMetaData " + key + ": " + e.getMessage());
            return null;
        }
    }

    public String getAppId() {
        return getMetaData(ZK_APPID);
    }

    public String getUnionChannel() {
        return getMetaData(ZK_ADID);
    }

    public String getUnionAppKey() {
        return getMetaData(ZK_APPKEY);
    }

    public String getUnionServerSecret() {
        return getMetaData(ZK_SERVER_SECRET);
    }

    /**
     * The game id the channel SDK knows the game by.
     */
    public String getChannelAppId() {
        return getMetaData(ZK_CHANNEL_APPID);
    }

    /**
     * The app id the agent server exchanges the login code for.
     */
    public String getAgentAppId() {
        return getMetaData(ZKFX_APPID);
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * The assets config file as JSON, or null when it is missing or not JSON.
     */
    public JSONObject getZKConfigJson(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // read may fill less than the buffer, so each pass copies only length bytes; a
            // 2500-byte file needs at least three reads.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The bytes are decoded only once all of them are collected, so a UTF-8 character
            // split across two reads still decodes whole.
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            LogUtil.e("SdkInfo", "getZKConfigJson: " + e.getMessage());
            return null;
        }
    }
}
