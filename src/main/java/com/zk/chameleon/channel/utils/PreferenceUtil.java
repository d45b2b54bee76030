/*
 * Wraps a single private SharedPreferences file named "user", cached in a static field after the
 * first lookup. The put methods for single values commit synchronously, while putSet applies
 * asynchronously. Getters return fixed defaults when a key is absent: an empty string, 0, false,
 * true for getBooleanDefaultTrue, or null for sets.
 */
package com.zk.chameleon.channel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

public class PreferenceUtil {

    /**
     * Cached from the first context passed in; later calls reuse it and use their context only
     * when the cache is empty.
     */
    private static SharedPreferences sharedPreferences;
    public final static String USER = "user";

    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }
    
    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }
    
    /**
     * commit writes to disk before returning, and its boolean result is ignored.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(key, value);
        editor.commit();
    }
    
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    /**
     * A missing key yields an empty string, so an absent value and a stored empty value look the
     * same.
     */
    public static String getString(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, "");
    }

    public static int getInt(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getLong(key, 0L);
    }
    
    public static boolean getBoolean(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, false);
    }

    //优先使用true的
    public static boolean getBooleanDefaultTrue(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, true);
    }

    /**
     * Returns null when absent; SharedPreferences requires that the returned set not be modified,
     * which is why putSet copies it.
     */
    public static Set<String> getSet(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getStringSet(key, null);
    }

    /**
     * Adds or removes accountInfo in the stored string set; for example, stored {a} with b added
     * becomes {a, b}, while a removal when nothing is stored returns without writing.
     */
    public static void putSet(Context context, String key, String accountInfo, Boolean isAdd) {
        sharedPreferences = getSharedPreferences(context);
        Set<String> accounts = sharedPreferences.getStringSet(key, null);
        // the stored set must not be modified in place, so work on a copy
        if (accounts != null) {
            accounts = new LinkedHashSet<>(accounts);
        }

        if (isAdd) {
            if (accounts != null) {
                accounts.add(accountInfo);


            } else {
                accounts = new LinkedHashSet<>();
                accounts.add(accountInfo);
            }

        } else {
            if (accounts == null) {
                return;
            }
            // Removing a value that is not present still writes the unchanged set back.
            accounts.remove(accountInfo);
        }

        SharedPreferences.Editor editor = getEditor(context);
        editor.putStringSet(key, accounts);
        // apply writes in the background, unlike the commit used by the other put methods.
        editor.apply();//存到本地
    }
}
