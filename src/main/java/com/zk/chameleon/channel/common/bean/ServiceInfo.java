package com.zk.chameleon.channel.common.bean;

import android.content.Context;

import com.zk.chameleon.channel.utils.EncryptUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.channel.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The public parameters every server request starts from, and its signs. A sign is the MD5 of
 * the parameters as key=value pairs in key order joined by '&', followed by a secret.
 */
public class ServiceInfo {

    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    public static Map<String, Object> getServerPublicParamsV2(Context context) {
        Map<String, Object> params = getServerPublicParams();
        params.put("client_id", PreferenceUtil.getString(context, "zkOaid"));
        return params;
    }

    public static Map<String, Object> getServerPublicParamsV3() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("plat_id", "1");
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /**
     * Signs the non-empty parameters with the server secret.
     */
    public static String getSign(Map<String, Object> params) {
        return sign(params, SdkInfo.getInstance().getUnionServerSecret(), true);
    }

    /**
     * Signs every parameter, empty ones included, with the server secret.
     */
    public static String getAllSign(Map<String, Object> params) {
        return sign(params, SdkInfo.getInstance().getUnionServerSecret(), false);
    }

    /**
     * Signs the non-empty parameters with the app key.
     */
    public static String getChannelSign(Map<String, Object> params) {
        return sign(params, SdkInfo.getInstance().getUnionAppKey(), true);
    }

    public static Map<String, Object> putSign(Map<String, Object> params) {
        params.put("sign", getSign(params));
        return params;
    }

    public static Map<String, Object> putSignV2(Map<String, Object> params) {
        params.put("sign", getChannelSign(params));
        return params;
    }

    private static String sign(Map<String, Object> params, String secret, boolean skipEmpty) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            Object value = entry.getValue();
            if (skipEmpty && (value == null || "".equals(value.toString()))) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(value);
        }
        return EncryptUtil.md5(builder.append(secret).toString());
    }
}
