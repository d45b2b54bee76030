/*
 * Bridges a game page running in a WebView to the native channel SDK. Each @JavascriptInterface
 * method receives a JSON string from the page and calls ZKChannelInterface to init, log in, log
 * out or buy. The answer goes back by calling the JavaScript function named in the request's
 * callback field with a state/msg/data object built by makeCallbackParams and delivered through
 * onCallback. getSdkInfo and getSign instead return their results directly. The isInit flag is the
 * only state shared across calls, and it lets repeated sdkInit requests succeed at once.
 */
package com.zk.chameleon.ts;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.zk.chameleon.channel.utils.EncryptUtil;
import com.zk.chameleon.channel.utils.MapUtil;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.db.OrderDao;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameTsJsImpl {

    /**
     * Set only when the SDK reports code 0, and cleared on failure. sdkInit checks it to skip a
     * second init.
     */
    private boolean isInit = false;
    private Activity mContext;
    private WebView mWebview;

    /**
     * ctx is cast to Activity, so the bridge must be built with an Activity context. That activity
     * is passed to every channel call.
     */
    public H5GameTsJsImpl(Context ctx, WebView webview) {
        this.mContext = (Activity) ctx;
        this.mWebview = webview;
    }

    /**
     * 初始化SDK
     */
    @JavascriptInterface
    public void sdkInit(final String data) {
        // A repeated call after a successful init reports success immediately without calling the
        // SDK again.
        if (isInit) {
            onCallback(getCallback(data), makeCallbackParams(1, null));
            return;
        }
        ZKChannelInterface.init(mContext, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                // A success callback carrying any code other than 0 sends no JavaScript callback
                // at all.
                if(code == 0){
                    LogUtil.d("h5 init 成功");
                    isInit = true;
                    onCallback(getCallback(data), makeCallbackParams(1, null));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.d("h5 init 失败");
                isInit = false;
                onCallback(getCallback(data), makeCallbackParams(0, null));
            }
        });
    }


    /**
     * 获取sdk所需信息 ad_id,app_id,version
     * @return sdkInfoJson string
     */
    @JavascriptInterface
    public String getSdkInfo(){
        // Returns the JSON text directly to JavaScript as the method's return value rather than
        // through a callback.
        LogUtil.d("h5 getSdkInfo");
        JSONObject sdkInfoJson = new JSONObject();
        try {
            sdkInfoJson.put("ad_id",SdkInfo.getInstance().getUnionChannel());
            sdkInfoJson.put("app_id",SdkInfo.getInstance().getAppId());
            sdkInfoJson.put("sdk_version",SdkInfo.getInstance().getSdkVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getSdkInfo = "+sdkInfoJson.toString());
        return sdkInfoJson.toString();
    }

    /**
     * 获取签名
     */
    @JavascriptInterface
    public String getSign(String data) {

        // Every top-level value in data is read as a string. The entries, in the order
        // MapUtil.sortMapByKey returns them, are joined as key=value pairs separated by &. The
        // server secret is appended directly after the last pair, and the MD5 of the whole string
        // is returned. For example, {"a":"1"} hashes a=1 followed by the secret. If data is not
        // valid JSON, the map stays empty and only the secret is hashed.
        LogUtil.d("h5 getSign");
        JSONObject json = null;
        Map<String, Object> signMap = new HashMap<>();
        try {
            json = new JSONObject(data);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.getString(key);
                signMap.put(key,value);
            }
        } catch (JSONException e) {
            LogUtil.e("h5 getSign is error"+e.getMessage());
            e.printStackTrace();
        }
        Map<String, Object> sortMap = MapUtil.sortMapByKey(signMap);
        StringBuilder spec = new StringBuilder("");
        for (Map.Entry<String, Object> entity : sortMap.entrySet()) {
            spec.append(entity.getKey() + "=" + entity.getValue() + "&");
        }
        // Removes the trailing & that the loop leaves. With no entries there is nothing to remove.
        if (spec.length() > 0) {
            spec.deleteCharAt(spec.length() - 1);
        }
        spec.append(SdkInfo.getInstance().getUnionServerSecret());

        return EncryptUtil.md5(spec.toString());
    }

    /**
     * 登陆调用
     */
    @JavascriptInterface
    public void login(final String data) {

        LogUtil.d("h5 login Params = " + data);
        ((Activity) mWebview.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // JavaScript interface methods are called on a WebView background thread, so the
                // channel login is posted to the UI thread first.
                ZKChannelInterface.login(mContext, new ZKChannelUnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        LogUtil.d("h5 login 成功");
                        // The data sent back is the static ZKChannelInterface.mJSONObject, not
                        // this callback's jsonObject argument.
                        onCallback(getCallback(data), makeCallbackParams(1, ZKChannelInterface.mJSONObject));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtil.d("h5 login 失败");
                        onCallback(getCallback(data), makeCallbackParams(0, null));
                    }
                }, new ZKChannelAccountActionListener() {

                    @Override
                    public void onAccountLogout() {
                        super.onAccountLogout();
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void logout(final String data) {

        LogUtil.d("h5 logout Params = " + data);
        ((Activity) mWebview.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("h5 logout 成功");
                // The page is told that logout succeeded before ZKChannelInterface.logout runs. No
                // failure state is ever sent.
                onCallback(getCallback(data), makeCallbackParams(1, null));
                ZKChannelInterface.logout(mContext);
            }
        });
    }

    @JavascriptInterface
    public void onLoginRsp(String data) {
        LogUtil.d("h5 onLoginRsp = " + data);
    }

    /**
     * 支付调用
     */
    @JavascriptInterface
    public void pay(final String data) {

        // Fields are read with opt getters, so a missing string becomes empty and a missing number
        // becomes 0. Null or empty data and malformed JSON only log and return, with no callback
        // to the page.
        LogUtil.d("h5 buy Params = " + data);
        try {
            if (data != null && data.length() != 0) {
                final JSONObject orderJson = new JSONObject(data);
                final String out_trade_no = orderJson.optString("out_trade_no");
                final int total_charge = orderJson.optInt("total_charge");
                final String callback_url = orderJson.optString("callback_url");
                final String product_id = orderJson.optString("product_id");
                final String product_name = orderJson.optString("product_name");
                final String product_desc = orderJson.optString("product_desc");
                final int product_amount = orderJson.optInt("product_amount");
                final String server_id = orderJson.optString("server_id");
                final String role_id = orderJson.optString("role_id");
                final String role_name = orderJson.optString("role_name");
                final String extend = orderJson.optString("extend");
                orderJson.optString("callback");

                // Only some fields are kept, and the order number is written both as out_trade_no
                // and as order_no. The record goes to OrderDao, the store that
                // PayManager.uploadPay reads order numbers from, before any purchase starts.
                PayInfo info = new PayInfo();
                info.setOut_trade_no(out_trade_no);
                info.setOrder_no(out_trade_no);
                info.setTotal_charge(total_charge);
                info.setRole_id(role_id);
                info.setRole_name(role_name);
                info.setProduct_id(product_id);
                info.setProduct_name(product_name);
                info.setProduct_amount(product_amount);
                OrderDao.getInstance(mWebview.getContext()).add(info);

                ((Activity) mWebview.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Order numbers containing "XG" go straight to the channel API after
                        // total_charge is recorded in ZKChannelInterface.originalTotal. There,
                        // result code 0 maps to state 1 with the order JSON echoed back, and any
                        // other code maps to state 0. All other orders go through
                        // ZKChannelInterface.buy with fixed literal values for the middle
                        // arguments and the server name "server_name".
                        if (out_trade_no.contains("XG")) {
                            ZKChannelInterface.originalTotal = total_charge;
                            ZKChannelInterface._channelAPI.buy(mContext, out_trade_no, total_charge, callback_url, product_id, product_name,
                                    product_amount, product_desc, role_id, role_name, server_id, extend, new IDispatcherCb() {
                                        @Override
                                        public void onFinished(int resultCode, JSONObject result) {
                                            LogUtil.e("h5 buy finish"+resultCode);
                                            onCallback(getCallback(data), makeCallbackParams(resultCode == 0 ? 1 : 0, resultCode == 0 ? orderJson : null));

                                        }
                                    });
                        } else {
                            LogUtil.d("h5 buy mailiang order");
                            ZKChannelInterface.buy(mContext, out_trade_no, total_charge, product_id, product_name,
                                    product_amount, product_desc, role_id, role_name, "0", 0, "0",
                                    "", server_id, "server_name", extend, new ZKChannelUnionCallBack<Integer>() {
                                        @Override
                                        public void onSuccess(Integer code) {
                                            onCallback(getCallback(data), makeCallbackParams(1, orderJson));
                                            LogUtil.d("===h5 buy 成功jSONObject:"+orderJson.toString());
                                        }

                                        @Override
                                        public void onFailure(int code, String msg) {
                                            onCallback(getCallback(data), makeCallbackParams(0, null));
                                            LogUtil.d("===h5 buy 失败");
                                        }
                                });
                        }
                    }
                });
                return;
            }
            LogUtil.e("h5 buy Params is null ");
            return;
        } catch (JSONException e) {
            LogUtil.e("h5 buy get json Params is error");
            e.printStackTrace();
            return;
        }
    }

    @JavascriptInterface
    public void uploadUserData(String data) {

    }

    @JavascriptInterface
    public void uploadBuyData(String data) {

    }

    @JavascriptInterface
    public void reportInfo(String data) {

    }

    /**
     * Calls the page function jsStr with a single argument, a Gson-serialized {"data": map}. For
     * example, jsStr onPay with a map {a=1} evaluates onPay({"data":{"a":1}}). evaluateJavascript
     * must run on the UI thread, so the call is posted there through the activity.
     */
    public static void returnjs(final WebView webView, final String jsStr, final  Map map) {
        if (webView.getContext() == null) {
            LogUtil.d("webView is null");
            return;
        }
        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("data", map);
                String paramsStr = new Gson().toJson(params);
                StringBuilder js = new StringBuilder(jsStr);
                js.append("(");
                js.append(paramsStr);
                js.append(")");
                LogUtil.d("postMessage", js.toString());
                webView.evaluateJavascript("javascript:" + js, null);
            }
        });

    }

    @JavascriptInterface
    public void getHtmlContent(String html) {
        System.out.println("====>html=" + html);
    }

    private String getParams(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return json.getString("");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the name of the page's JavaScript callback, or null when data is not JSON or has no
     * callback field.
     */
    private String getCallback(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return json.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * state is 1 for success and 0 for failure, and msg is derived from it. A null data is sent as
     * the string "{}", so makeCallbackParams(0, null) yields {"state":0,"msg":"fail","data":"{}"}.
     */
    private String makeCallbackParams(int stateCode, JSONObject data) {

        JSONObject callbackParams = new JSONObject();
        try {
            callbackParams.put("state", stateCode);
            callbackParams.put("msg", stateCode != 0 ? "success" : "fail");
            callbackParams.put("data", data == null ? "{}" : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("callbackParams = " + callbackParams);
        return callbackParams.toString();
    }

    /**
     * Posts to the WebView's own queue so loadUrl runs on its thread. params is inserted verbatim
     * as the only argument, so method cb produces javascript:cb({...}).
     */
    private void onCallback(final String method, final String params) {
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("js callback method = " + method + ", params = " + params);
                mWebview.loadUrl("javascript:" + method + "(" + params + ")");
            }
        });
    }
}
