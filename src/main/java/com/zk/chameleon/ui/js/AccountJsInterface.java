/*
 * Connects the H5 game page to the native channel SDK. The page calls the @JavascriptInterface
 * methods for SDK info, signing, login, logout and payment, and results are sent back by
 * evaluating a JavaScript function named in the request. Most requests are JSON strings with a
 * "callback" field: getCallback extracts that field, makeCallbackParams wraps the outcome as
 * state, msg and data, and onCallback runs the named function on the web view's thread. setWebView
 * must be called first, because every SDK call and every reply goes through mWebView. pay() saves
 * the order JSON in preferences so that authroizeCode can report it to the page later when the
 * supplement flag is set.
 */
package com.zk.chameleon.ui.js;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.utils.EncryptUtil;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.MapUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.ui.base.BaseWebView;
import com.zk.chameleon.ui.h5.H5GameActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountJsInterface implements JsInterface {
    public static final String INTERFACE_NAME = "ZKh5game";

    private boolean isReload;

    /**
     * The web view that owns this interface; its Context is cast to Activity for the SDK calls, so
     * it must be hosted directly in an Activity.
     */
    private BaseWebView mWebView;

    JSONObject jsonObject = null;

    @Override
    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public void sdkInit(String initParams) {
        Log.d("Union", "h5 start init");
        Log.d("Union", "AcountJsInterface init success");
    }

    /**
     * 按 key 排序后拼接为 key=value&...，追加 tk 后取 MD5
     */
    public static String getSign(Map<String, Object> param, String tk) {
        // Example: {b=2, a=1} with tk "T" is sorted and joined to "a=1&b=2", and then "a=1&b=2T"
        // is hashed.
        Map<String, Object> requestParamsMap = MapUtil.sortMapByKey(param);

        StringBuilder paramStrBuilder = new StringBuilder("");
        for (Map.Entry<String, Object> entry : requestParamsMap.entrySet()) {
            paramStrBuilder.append(entry.getKey() + "=" + entry.getValue()
                    + "&");
        }
        // Removes the "&" after the last pair, so param must contain at least one entry.
        paramStrBuilder.deleteCharAt(paramStrBuilder.length() - 1);
        LogUtil.d("original_sign = " + paramStrBuilder);
        paramStrBuilder.append(tk);
        String source = paramStrBuilder.toString();
        return EncryptUtil.md5(source);
    }

    public final Boolean flag = false;

    /**
     * Exchanges an authorization code from the page for a user token on the server. The request is
     * signed with the tk query parameter of H5GameActivity.lastUrl, and a reply with code "200"
     * logs the user in through ZKChannelInterface.onLoginRsp.
     */
    @JavascriptInterface
    public void authroizeCode(final String authorize_code) {
        LogUtil.i("====Union", "authroizeCode:" + authorize_code);
        // The request starts from the shared public parameters; scope and authorize_code are added
        // before signing, so the signature covers them.
        Map<String, Object> param = ServiceInfo.getServerPublicParams();
        LogUtil.i("====Union", "authroizeCode2:" + authorize_code);
        param.put("scope", "base");
        param.put("authorize_code", authorize_code);
        String url = H5GameActivity.lastUrl;
        LogUtil.i("====Union", "authroizeCode66:" + url);
        Uri uri = Uri.parse(url);
        LogUtil.i("====Union", "authroizeCode3:" + url);
        String tk = uri.getQueryParameter("tk");
        LogUtil.i("====Union", "authroizeCode4:" + tk);
        // The sign entry itself is not hashed, because it is put into the map only after getSign
        // returns.
        param.put("sign", getSign(param, Uri.parse(H5GameActivity.lastUrl).getQueryParameter("tk")));// 字典排序签名
        LogUtil.i("====Union", "authroizeCode2:" + authorize_code + "---" + tk);
        HttpUtil.getInstance().post("https://userapi.example/token", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any network failure logs the user out of the channel SDK.
                ZKChannelInterface.logout((Activity) (mWebView.getContext()));
                LogUtil.i("====Union",
                        "authroizeCode onFailure:" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String result = response.body().string();
                LogUtil.i("====Union", "doSDKLogin onSuccess:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code "200" is handled; any other code, and any parse error, ends the
                    // callback with no login and no reply to the page.
                    if (jsonObject.getString("code").equals("200")) {
                        JSONObject responseJson = jsonObject
                                .getJSONObject("data");
                        ZKChannelUserInfo userInfoBean = new ZKChannelUserInfo();
                        userInfoBean.setUserId(responseJson
                                .optString("user_id"));
                        userInfoBean.setUserAccount(responseJson
                                .optString("user_name"));
                        userInfoBean.setAccesstoken(responseJson
                                .optString("access_token"));
                        userInfoBean.setVip(false);
                        ZKChannelInterface.onLoginRsp(userInfoBean);
                        // 这里进入补单逻辑
                        boolean isSupplement = PreferenceUtil.getBoolean(
                                mWebView.getContext(), "isSupplement");
                        LogUtil.d("===payinfo1：是否需要补单：" + isSupplement);
                        // When the supplement flag is set, the order JSON saved by pay() is
                        // replayed: its "callback" field names the page function, which receives
                        // state 1 with the stored order as data. If the stored text is not valid
                        // JSON, the exception is caught below and nothing is sent.
                        if (isSupplement) {
                            String payInfo = PreferenceUtil.getString(
                                    mWebView.getContext(), "huawei_pay_info");
                            LogUtil.d("===payinfo：" + payInfo);
                            JSONObject payInfoJson = new JSONObject(payInfo);
                            onCallback(payInfoJson.getString("callback"),
                                    makeCallbackParams(1, payInfoJson));
                            LogUtil.d("===authroizeCode：补单成功");
                        }
                        LogUtil.d("===authroizeCode：重新加载");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the SDK's identity to the page as a JSON string, for example
     * {"ad_id":…,"app_id":…,"sdk_version":…}; if a put fails, the keys added before it are still
     * returned.
     */
    @JavascriptInterface
    public String getSdkInfo() {
        Log.d("Union", "h5 getSdkInfo init");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_id", SdkInfo.getInstance().getUnionChannel());
            jsonObject.put("app_id", SdkInfo.getInstance().getAppId());
            jsonObject.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Union", "h5 getSdkInfo init:" + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Signs a flat JSON object from the page. Every value is read as a string, the keys are
     * sorted, the pairs are joined as key=value&…, and the union server secret is appended before
     * MD5. Example: {"b":2,"a":"x"} hashes "a=x&b=2" followed by the secret.
     */
    @JavascriptInterface
    public String getSign(String params) {
        Log.d("Union", "h5 getSign ");
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator keys = jsonObject.keys();
            // 遍历jsonObject数据，添加到Map对象
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            // If params is not valid JSON the map stays empty, so the hash covers only the secret.
            LogUtil.e("h5 getSign is error" + e.getMessage());
            e.printStackTrace();
        }

        // 计算签名
        Map<String, Object> requestParamsMap = MapUtil.sortMapByKey(map);
        StringBuilder paramStrBuilder = new StringBuilder("");
        for (Map.Entry<String, Object> entry : requestParamsMap.entrySet()) {
            paramStrBuilder.append(entry.getKey() + "=" + entry.getValue()
                    + "&");
        }

        // The guard handles an empty object, where there is no trailing "&" to remove.
        if (paramStrBuilder.length() > 0) {
            paramStrBuilder.deleteCharAt(paramStrBuilder.length() - 1);
        }
        paramStrBuilder.append(SdkInfo.getInstance().getUnionServerSecret());
        String wholeStr = paramStrBuilder.toString();

        return EncryptUtil.md5(wholeStr);
    }

    /**
     * Starts channel login and answers through the request's callback. Success sends state 1 with
     * the SDK result, adding the stored authorize code under "code" when the result lacks it. A
     * failure, or a later account logout, sends state 0.
     */
    @JavascriptInterface
    public void login(final String params) {
        // Calls arriving before channel init has succeeded in H5GameActivity are dropped, and the
        // page gets no callback for them.
        if (!H5GameActivity.isTouch) {
            return;
        }
        Log.d("Union", "AcountJsInterface login start");
        ((Activity) (mWebView.getContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZKChannelInterface.login((Activity) (mWebView.getContext()),
                        new ZKChannelUnionCallBack() {

                            @Override
                            public void onSuccess(Object result) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(result.toString());
                                    // This is a substring test on the whole result text, so "code"
                                    // appearing anywhere, even inside a value, counts as present.
                                    if (!result.toString().contains("code")) {
                                        Log.d("===AccountJS",
                                                "登录参数不包含code，login:"
                                                        + result.toString());
                                        jsonObject
                                                .put("code",
                                                        PreferenceUtil
                                                                .getString(
                                                                        mWebView.getContext(),
                                                                        "ml_authorize_code"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.d("Union",
                                        "h5 login success:" + jsonObject.toString());

                                try {
                                    onCallback(getCallback(params),
                                            makeCallbackParams(
                                                    1,
                                                    jsonObject));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.d("===Union", "h5 login fail:" + msg);
                                onCallback(getCallback(params),
                                        makeCallbackParams(
                                                0, null));
                            }
                        }, new ZKChannelAccountActionListener() {
                            @Override
                            public void onAccountLogout() {
                                LogUtil.d("===h5 onAccountLogout");
                                // The same callback name is reused, so a logout after a successful
                                // login reaches the page as a second call, this time with state 0.
                                onCallback(getCallback(params),
                                        makeCallbackParams(
                                                0, null));
                                return;
                            }
                        });
            }
        });
    }

    /**
     * Only forwards the logout to the channel SDK; the page gets no callback.
     */
    @JavascriptInterface
    public void logout(String params) {
        LogUtil.d("h5 logout Params = " + params);
        ((Activity) (mWebView.getContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZKChannelInterface.logout((Activity) (mWebView.getContext()));
            }
        });
    }

    /**
     * Lets the page report a login it handled itself. The token, account and uid fields map onto
     * ZKChannelUserInfo, and optString turns missing fields into empty strings. If data cannot be
     * parsed, onLoginRsp is still called with an unfilled user object.
     */
    @JavascriptInterface
    public void onLoginRsp(final String data) {
        ((Activity) (mWebView.getContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("Union", "h5 onLoginRsp = " + data);
                ZKChannelUserInfo userInfoBean = new ZKChannelUserInfo();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    userInfoBean.setAccesstoken(jsonObject.optString("token"));
                    userInfoBean
                            .setUserAccount(jsonObject.optString("account"));
                    userInfoBean.setUserId(jsonObject.optString("uid"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZKChannelInterface.onLoginRsp(userInfoBean);
            }
        });
    }

    @JavascriptInterface
    public void uploadUserData(final String jsonStr) {
    }

    @JavascriptInterface
    public void uploadBuyData(String params) {
    }

    /**
     * Starts a channel purchase from the page's order JSON and replies through its "callback"
     * field; a null or empty params returns early with no reply.
     */
    @JavascriptInterface
    public void pay(String params) {
        LogUtil.d("h5 buy Params = " + params);
        JSONObject jsonObject = null;
        try {
            if (params == null || params.length() == 0) {
                LogUtil.e("h5 buy Params is null ");
                return;
            }
            jsonObject = new JSONObject(params);
            final String out_trade_no = jsonObject.optString("out_trade_no");
            // optInt gives 0 when total_charge or product_amount is missing or not numeric, and
            // the purchase still goes ahead.
            final int total_charge = jsonObject.optInt("total_charge");
            String product_id = jsonObject.optString("product_id");
            String product_name = jsonObject.optString("product_name");
            String product_desc = jsonObject.optString("product_desc");
            int product_amount = jsonObject.optInt("product_amount");
            String server_id = jsonObject.optString("server_id");
            String role_id = jsonObject.optString("role_id");
            String role_name = jsonObject.optString("role_name");
            String extend = jsonObject.optString("extend");

            // Saved before buying so that a later authroizeCode can replay the result when the
            // supplement flag is set; onCallback clears it when replying to getPayInfo.
            PreferenceUtil.putString(mWebView.getContext(), "huawei_pay_info",
                    jsonObject.toString());
            LogUtil.d("===h5 buy 发起支付");


            UnionCallBack myCallBack = new UnionCallBack() {
                @Override
                public void onSuccess(Object succObject) {
                    LogUtil.d("isNeedReport callback: ");
                    try {
                        AccountJsInterface.this.jsonObject = new JSONObject(new Gson().toJson(succObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtil.d("isNeedReport " + new Gson().toJson(succObject));
                }

                @Override
                public void onFailure(String failString) {
                }
            };


            // Stored in a static volatile field so other threads see the most recent order number.
            out_order = out_trade_no;
            final JSONObject finalJsonObject = jsonObject;
            ((Activity) (mWebView.getContext())).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZKChannelInterface.buy((Activity) (mWebView.getContext()),
                            out_trade_no, total_charge, product_id,
                            product_name, product_amount, product_desc, role_id,
                            role_name, "0", 0, "0", "", server_id, "server_name",
                            extend, new ZKChannelUnionCallBack<Integer>() {

                                @Override
                                public void onSuccess(Integer order) {
                                    // Success echoes the full order JSON back as data; the Integer
                                    // passed by the SDK is not forwarded to the page.
                                    onCallback(getCallback(params),
                                            makeCallbackParams(
                                                    1,
                                                    finalJsonObject));
                                    LogUtil.d("===h5 buy 成功jSONObject:"
                                            + finalJsonObject.toString());
                                    return;
                                }

                                @Override
                                public void onFailure(int state, String msg) {
                                    onCallback(getCallback(params), makeCallbackParams(0, null));
                                    LogUtil.d("===h5 buy 失败");
                                    return;
                                }

                            });
                }
            });

        } catch (JSONException e) {
            LogUtil.e("h5 buy get json Params is error");
            e.printStackTrace();
        }

    }

    public static volatile String out_order = "";

    @JavascriptInterface
    public void getHtmlContent(String html) {
        System.out.println("====>html=" + html);
    }

    private String getParams(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            return jsonObject.getString("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the page function name from the "callback" field, or null when params is not JSON or
     * has no such field.
     */
    private String getCallback(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            return jsonObject.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the reply object. For example, code 1 with {"id":5} gives
     * {"state":1,"msg":"success","data":{"id":5}}. Any nonzero code counts as success, and a null
     * json is stored as the string "{}" rather than as an object.
     */
    private String makeCallbackParams(int code, JSONObject json) {
        String msg = "fail";
        if (code != 0) {
            msg = "success";
        }
        JSONObject callbackParams = new JSONObject();
        try {
            callbackParams.put("state", code);
            callbackParams.put("msg", msg);
            callbackParams.put("data", json == null ? "{}" : json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("callbackParams = " + callbackParams);
        return callbackParams.toString();
    }

    /**
     * Posts to the web view so the JavaScript runs on its thread, even when called from an OkHttp
     * or SDK callback thread; the reply runs as method(params), with params inlined as a JSON
     * literal.
     */
    private void onCallback(final String method, final String params) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // A reply to getPayInfo clears the saved order JSON first, so authroizeCode cannot
                // replay it afterwards.
                if (method.equals("getPayInfo")) {
                    PreferenceUtil.putString(mWebView.getContext(),
                            "huawei_pay_info", "");
                }

                Log.d("Union", "js callback method = " + method
                        + ", params = " + params);
                mWebView.loadUrl("javascript:" + method + "(" + params + ")");
            }
        });
    }

}
