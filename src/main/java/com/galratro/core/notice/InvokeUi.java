/*
 * Drives a server-configured chain of notices. configReport sends role and SDK data until one
 * request succeeds; a non-empty reply makes notificationLogic store its "next" array and start the
 * first notice on a new thread. Each NotificationDialog calls startNextNotification when
 * destroyed, which launches the head of that array and removes it, so notices appear one after
 * another until the array is empty. reportevent sends an event for the current notice using the
 * static mAccessToken, mNotice_id and mNotice_type. All state is static and shared process-wide,
 * and roleInfo must be set by configReport before either report helper runs.
 */
package com.galratro.core.notice;

import android.content.Context;
import android.text.TextUtils;

import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.httpserver.AccountHttpHelper;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.common.bean.SdkInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvokeUi {
    private static com.galratro.core.notice.ReportTipDialog reportTip;
    private static boolean isConfigReported;
    public static String bgurl;
    public static String mAccessToken;
    public static Integer mNotice_id;
    public static Integer mNotice_type;
    private static Context mContext;
    private static JSONArray mNotificationData;
    public static JSONObject roleInfo;

    private int mTimes = 0;

    //上报
    public static void configReport(final Context context, final String accessToken, JSONObject info) {
        // roleInfo is updated before the guard, so later calls still refresh the role used by
        // reportevent.
        roleInfo = info;
        if (isConfigReported) return;
        LogUtil.d("UnionSDK logReport isConfigReported :" + isConfigReported);
        configReportContentV2(accessToken, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The flag becomes true only on success; onFailure resets it, so the next
                // configReport call retries.
                isConfigReported = true;
                // An empty reply object means there is nothing to show, and the chain is not
                // started.
                if (0 == data.length()) return;
                notificationLogic(context, accessToken, data);
            }

            @Override
            public void onFailure(String message) {
                isConfigReported = false;
                LogUtil.d("===LogicA2", "onFailure" + message);

            }
        });
    }


    //上报事件
    public static void reportevent(int event) {
        // mNotice_id and mNotice_type are Integers unboxed into int parameters, so both must be
        // non-null before this call.
        configReportevent(mAccessToken, mNotice_id, mNotice_type, event, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    public static void notificationLogic(final Context context, final String accessToken, final JSONObject data) {
        mContext = context;
        LogUtil.d("===LogicA2", "notificationLogic-");
        try {
            // If "next" is missing, the exception is only logged, mNotificationData keeps its
            // earlier value, and the first notice still starts from data.
            mNotificationData = data.getJSONArray("next");
            LogUtil.d("===LogicA2", "notificationLogic-next" + mNotificationData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                new NotificationLogic().startNotification(context, data, accessToken);
            }
        }).start();
    }

    /**
     * Uses mContext as saved by notificationLogic, and the static mAccessToken.
     */
    public static void startNextNotification() {
        LogUtil.d("===LogicA2", "startNextNotification-" + (mNotificationData == null ? 0 : mNotificationData.length()));
        try {
            if (mNotificationData != null && mNotificationData.length() > 0) {
                final JSONObject data = mNotificationData.getJSONObject(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new NotificationLogic().startNotification(mContext, data, mAccessToken);
                    }
                }).start();
                // The head is removed after its thread has started; that thread already holds its
                // own reference to data.
                mNotificationData.remove(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void configReportContentV2(String access_token, final UnionCallBack<JSONObject> unionCallBack) {
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.remove("ad_id");
        map.put("access_token", access_token);
        map.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        // Falls back to role_id_s when role_id is empty or "0"; for example,
        // {"role_id":"0","role_id_s":"abc"} sends "abc".
        String role_id = roleInfo.optString("role_id");//角色id,string类型
        map.put("role_id", TextUtils.isEmpty(role_id)||"0".equals(role_id)
                ? roleInfo.optString("role_id_s") : role_id);//角色id,string类型
        AccountHttpHelper.getInstance().configReportContentV2(map, unionCallBack);
    }

    public static void configReportevent(String access_token, int notice_id, int notice_type, int event, final UnionCallBack<JSONObject> unionCallBack) {
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.remove("ad_id");
        map.put("access_token", access_token);
        map.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        String role_id = roleInfo.optString("role_id");//角色id,string类型

        map.put("role_id", TextUtils.isEmpty(role_id)||"0".equals(role_id)
                ? roleInfo.optString("role_id_s") : role_id);//角色id,string类型
        map.put("notice_id", notice_id);
        map.put("notice_type", notice_type);
        map.put("event_type", event);
        AccountHttpHelper.getInstance().configReportevent(map, unionCallBack);
    }

    public static void configVoucherNotic(String access_token) {
        Map<String, Object> map = ServiceInfo.getServerPublicParamsV3();
        map.remove("plat_id");
        map.put("access_token", access_token);
        map.put("show_all_voucher", "false");
        map.put("client_id", DeviceInfo.getInstance().getDeviceUUID());
        // The sign is computed last, over every other entry, so any key added after this line
        // would not be covered by it.
        map.put("sign", ServiceInfo.getSign(map));
        AccountHttpHelper.getInstance().configVoucherNotic(map, new UnionCallBack<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }


}
