/*
 * Holds the state of one purchase in a lazily created singleton and drives it from order data to
 * the pay web page. init copies the caller's PaInfo into a PaInfoV2. getPayConfig then asks the
 * server for the pay page URL, stores it in Url.SHOW_PAY_UI_V2 and chains into getPayOrderSession.
 * That method posts the signed order fields and, once it gets a session id, starts the target
 * activity with the PaInfo and a URL built from the pay page, that id and the screen orientation.
 * init must run before getPayOrderSession, which reads mPayInfo, and the screen field is written
 * by getPayConfig and read later.
 */
package com.zk.chameleon.channel.pa;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.galratro.core.common.constants.Url;
import com.zk.chameleon.httpserver.PayHttpHelper;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.galratro.core.server.observer.EventMessage;
import com.galratro.core.server.observer.ObserverManager;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.common.bean.SdkInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaManager {
    /**
     * Static soft reference to an activity, read by getUnionUserInfo and PayInnerCallback; a
     * SoftReference alone does not keep the activity from being collected.
     */
    private static SoftReference<Activity> mActivity;
    private static PaManager mInstance;
    private IPa mIPay;
    private String mOrder_no;
    /**
     * Built by init and read field by field by getPayOrderSession when it assembles the order
     * request.
     */
    private PaInfoV2 mPayInfo;
    private UnionUserInfo mUnionUserInfo;
    /**
     * The PaInfo exactly as passed to init, kept alongside the converted copy.
     */
    private PaInfo oldInfo;
    private String mPayPalParams;
    /**
     * Either "portrait" or "landscape"; getPayConfig sets it from the current configuration and
     * getPayOrderSession appends it to the pay URL.
     */
    private String screen = "portrait";

    public void setPayPalParams(String payPalParams) {
        mPayPalParams = payPalParams;
    }

    private String mSp_order_no;

    private PaManager() {
    }

    public String getSp_order_no() {
        return mSp_order_no;
    }

    public String getOrder_no() {
        return mOrder_no;
    }

    /**
     * The first call creates the single instance and every later call returns that same object, so
     * state set by init persists across calls.
     */
    public static PaManager getInstance() {
        if (mInstance == null) {
            mInstance = new PaManager();
        }
        return mInstance;
    }

    /**
     * Replaces any earlier payment with a new PaInfoV2 copied from paInfo, which must be non-null
     * because every field is read from it.
     */
    public void init(UnionUserInfo union_user_info, PaInfo paInfo) {
        this.mUnionUserInfo = union_user_info;
        mPayInfo = new PaInfoV2();
        oldInfo = paInfo;
        mPayInfo.setTotal_charge(paInfo.getTotal_charge());
        mPayInfo.setServer_id(paInfo.getServer_id());
        mPayInfo.setRole_name(paInfo.getRole_name());
        mPayInfo.setRole_id(paInfo.getRole_id());
        mPayInfo.setProduct_name(paInfo.getProduct_name());
        mPayInfo.setProduct_id(paInfo.getProduct_id());
        mPayInfo.setProduct_desc(paInfo.getProduct_desc());
        mPayInfo.setOut_trade_no(paInfo.getOut_trade_no());
        mPayInfo.setOrder_no(paInfo.getOrder_no());
        // the async callback url of the old info becomes the callback url
        mPayInfo.setCallback_url(paInfo.getAsync_callback_url());

        mPayInfo.setAccess_token(paInfo.getAccess_token());

    }

    /**
     * Forwards results to the current pay handler when one is set; otherwise the result is
     * dropped.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (mIPay != null) {
            mIPay.onActivityResult(activity, requestCode, resultCode, intent);
        }

    }


    /**
     * Stamps the app id and union channel from SdkInfo onto the stored user info on every call
     * before returning it.
     */
    public UnionUserInfo getUnionUserInfo() {
        if (mUnionUserInfo == null) {
            UiUtil.showShortToast(mActivity.get(), "setUserInfo is null");
        }
        mUnionUserInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());
        mUnionUserInfo.setUnion_channel(SdkInfo.getInstance().getUnionChannel());
        LogUtil.d("getUnionUserInfo " + mUnionUserInfo);
        return mUnionUserInfo;
    }

    public PaInfoV2 getPaymentInfo() {
        return mPayInfo;
    }

    /**
     * Wraps a caller's callback so results reach it on the UI thread of the held activity when
     * mActivity is non-null, and on the calling thread otherwise.
     */
    public static class PayInnerCallback implements UnionCallBack {
        private UnionCallBack unionCallBack;

        public PayInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object o) {
            // The success payload is not passed on; the wrapped callback always receives null.
            LogUtil.d("PayInnerCallback onSuccess");
            if (mActivity == null) {
                unionCallBack.onSuccess(null);
            } else {
                mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unionCallBack.onSuccess(null);
                    }
                });
            }
            // After delivering success, posts an EventMessage with code 504 and the activity
            // reference through ObserverManager; failures post no such event.
            ObserverManager.getInstance().notifyObservers(new EventMessage(Integer.valueOf(504), mActivity));

        }

        @Override
        public void onFailure(final String msg) {
            LogUtil.d("PayInnerCallback onFailure :" + msg);
            if (mActivity == null) {
                unionCallBack.onFailure(msg);
            } else {
                mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unionCallBack.onFailure(msg);
                    }
                });
            }

        }
    }


    /**
     * Sends the public parameters plus user_id, signed, to the anti-addiction check; the outcome
     * arrives later through unionCallBack, and the returned true does not reflect it.
     */
    public boolean isAntiAddiction(final UnionCallBack unionCallBack) {

        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("user_id", mUnionUserInfo.getUnion_user_id());
        params = ServiceInfo.putSign(params);
        PayHttpHelper.getInstance().antiAddictionForPay(params, mUnionUserInfo.getUnion_user_id(), unionCallBack);
        return true;
    }

    public void getPayConfig(Activity context, PaInfo paInfo) {
        final Activity paactivity = context;
        String oaid = PreferenceUtil.getString(context, "zkOaid");
        Map<String, Object> payconfigParams = ServiceInfo.getServerPublicParamsV3();
        // plat_id is taken out before signing, so it is neither sent nor covered by the signature.
        payconfigParams.remove("plat_id");
        payconfigParams.put("client_id", oaid);
        LogUtil.d("payconfigParams Orientation = " + paactivity.getRequestedOrientation());
        // Uses the actual resource configuration rather than the requested orientation; any value
        // other than landscape, including undefined, maps to portrait.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screen = "landscape";
        } else {
            screen = "portrait";
        }
        LogUtil.d("payconfigParams Orientation = " + paactivity.getRequestedOrientation());
        LogUtil.d("payconfigParams", "Orientation" + paactivity.getResources().getConfiguration().orientation);
        payconfigParams.put("screen", screen);

        // The signature is computed over every parameter put so far, so any parameter added after
        // this line would not be covered.
        payconfigParams.put("sign", ServiceInfo.getAllSign(payconfigParams));
        final Gson gson = new Gson();
        LogUtil.d("payconfigParams = " + gson.toJson(payconfigParams));
        PayHttpHelper.getInstance().getPayConfig(payconfigParams, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("getPayConfig Success = " + o.toString());
                try {
                    String payUrl = ((JSONObject) o).getString("pay_url");
                    // Stored in a static global that getPayOrderSession later reads to build the
                    // page URL, so that step depends on this one having run.
                    Url.SHOW_PAY_UI_V2 = payUrl;
                    PaManager.getInstance().getPayOrderSession(paactivity, PaActivity.class, paInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the response lacks pay_url, a toast is shown on the UI thread and no
                    // order session is requested.
                    UiUtil.showLongToastOnUiThread(paactivity, "\u6ca1\u6709\u83b7\u53d6\u5230\u652f\u4ed8\u914d\u7f6e");
                }

            }

            @Override
            public void onFailure(String msg) {
                // Failure is only logged; no callback or message reaches the caller.
                LogUtil.d("getPayConfig onFailure = " + msg);

            }
        });

    }

    /**
     * Merges the public parameters, the client map (original_total and client_id), the order
     * fields from mPayInfo, scene and an extend JSON string carrying the union app key, then signs
     * the whole map.
     */
    public void getPayOrderSession(Activity context, final Class<?> cls, final PaInfo paInfo) {
        final Activity paactivity = context;
        Map<String, Object> client = new HashMap<>();
        client.put("original_total", ZKChannelInterface.originalTotal);
        client.put("client_id", PreferenceUtil.getString(context, "zkOaid"));
        Map<String, Object> orderParams = ServiceInfo.getServerPublicParamsV3();
        orderParams.remove("plat_id");
        orderParams.put("access_token", mPayInfo.getAccess_token());
        orderParams.putAll(client);
        orderParams.put("out_trade_no", mPayInfo.getOut_trade_no());
        orderParams.put("callback_url", mPayInfo.getCallback_url());
        orderParams.put("product_desc", mPayInfo.getProduct_desc());
        orderParams.put("product_id", mPayInfo.getProduct_id());
        orderParams.put("product_name", mPayInfo.getProduct_name());
        orderParams.put("role_id", mPayInfo.getRole_id());
        orderParams.put("role_name", mPayInfo.getRole_name());
        orderParams.put("total_charge", mPayInfo.getTotal_charge());
        orderParams.put("server_id", mPayInfo.getServer_id());
        orderParams.put("scene", "android");
        orderParams.put("extend", "{\"app_secret\":\"" + SdkInfo.getInstance().getUnionAppKey() + "\"}");
        orderParams.put("sign", ServiceInfo.getAllSign(orderParams));
        PayHttpHelper.getInstance().payOrderSession(orderParams, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("getPayOrderSession Success = " + o.toString());

                // The intent is built and started on the UI thread of the given activity because
                // the server callback may arrive on another thread.
                paactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(paactivity, cls);
                        Bundle bundle = new Bundle();
                        // The bundle carries the original PaInfo passed in, not the converted
                        // PaInfoV2.
                        bundle.putSerializable(PaActivity.PAY_INFO, paInfo);
                        try {
                            String sessionId = ((JSONObject) o).getString("session_id");
                            // Adds screen only when the pay URL does not already contain it; for
                            // example "X?a=1" with session S in landscape becomes
                            // "X?a=1&session_id=S&screen=landscape".
                            if (!Url.SHOW_PAY_UI_V2.contains("screen")) {
                                LogUtil.d("getPayOrderSession screen = " + screen + "session_id" + sessionId);
                                bundle.putSerializable(PaActivity.PAY_URL, Url.SHOW_PAY_UI_V2 + "&session_id=" + sessionId + "&screen=" + screen);
                            } else {
                                LogUtil.d("getPayOrderSession screen2 = " + screen + "session_id" + sessionId);

                                bundle.putSerializable(PaActivity.PAY_URL, Url.SHOW_PAY_UI_V2 + "&session_id=" + sessionId);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Without a session_id the activity is not started.
                            return;
                        }
                        intent.putExtras(bundle);
                        paactivity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("getPayOrderSession onFailure = " + msg);

            }
        });
    }


}
