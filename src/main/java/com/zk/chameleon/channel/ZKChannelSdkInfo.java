/*
 * Reads values from the application's manifest meta-data and keeps them in static fields so later
 * calls skip the package lookup. Each public or protected getter is tied to one fixed meta-data
 * key and fills its own cache field on first use through getMetaData. A cached value is kept for
 * the life of the process, and the Context passed to later calls is then ignored. A missing key
 * leaves its field null, so every later call for that key repeats the lookup.
 */
package com.zk.chameleon.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ZKChannelSdkInfo {

    /**
     * Meta-data key names, each read by exactly one getter below.
     */
    private static final String UNION_ZK_APP_STORE_TYPE = "ZK_APP_STORE_TYPE";
    private static final String AGENT_ZK_CHANNEL_NAME = "ZKFX_CHANNEL_CLASS";

    private static final String AGENT_ZK_ChannelID = "ZKFX_CHLID";
    private static final String AGENT_ZK_GameID = "ZKFX_GAMEID";
    private static final String AGENT_ZK_PackageID = "ZKFX_PACKID";

    /**
     * Cache fields: null means not loaded yet or absent from the manifest, which is why each
     * getter tests for null before reading.
     */
    private static String mChannelAppStoreType;
    private static String mChannelCommonProject;

    private static String channel_id;
    private static String game_id;
    private static String package_id;

    /**
     * Despite its name, this returns the string stored under the ZK_APP_STORE_TYPE meta-data key,
     * cached in mChannelAppStoreType.
     */
    protected static String getOPAppSecret(Context context) {
        if (mChannelAppStoreType == null) {
            mChannelAppStoreType = getMetaData(context, UNION_ZK_APP_STORE_TYPE);
        }
        return mChannelAppStoreType;
    }

    protected static String getChannelProject(Context context) {
        if (mChannelCommonProject == null) {
            mChannelCommonProject = getMetaData(context, AGENT_ZK_CHANNEL_NAME);
        }
        return mChannelCommonProject;
    }

    public static String getAgentChannelID(Context context) {
        if (channel_id == null) {
            channel_id = getMetaData(context, AGENT_ZK_ChannelID);
        }
        return channel_id;
    }

    public static String getAgentGameID(Context context) {
        if (game_id == null) {
            game_id = getMetaData(context, AGENT_ZK_GameID);
        }
        return game_id;
    }

    public static String getAgentPackageID(Context context) {
        if (package_id == null) {
            package_id = getMetaData(context, AGENT_ZK_PackageID);
        }
        return package_id;
    }

    /**
     * Returns null when the package lookup fails, the manifest has no meta-data or the key is
     * missing. Non-string values such as numbers come back in their string form.
     */
    private static String getMetaData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            // Without the GET_META_DATA flag the returned ApplicationInfo would have a null
            // metaData bundle, and every key would read as missing.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(Constants.TAG, "sdkinfo getMetaData catch exception, error message:"+ e.getMessage());
            e.printStackTrace();
            return null;
        }

        if (applicationInfo.metaData != null) {
            // String.valueOf turns values that Android parses as numbers into text; a manifest
            // value of 1001 stored as an Integer comes back as "1001".
            return applicationInfo.metaData.containsKey(key) ? String.valueOf(applicationInfo.metaData.get(key)) : null;
        } else {
            Log.w(Constants.TAG, "sdkinfo metaData is null");
            return null;
        }
    }
}
