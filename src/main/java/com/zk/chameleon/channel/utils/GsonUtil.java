/*
 * Parses JSON into an instance of the given class with Gson, returning null instead of throwing
 * when parsing fails.
 */
package com.zk.chameleon.channel.utils;

import com.google.gson.Gson;

public class GsonUtil {
    public static <T> T getJsonObject(String jsonString, Class<T> cls) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
