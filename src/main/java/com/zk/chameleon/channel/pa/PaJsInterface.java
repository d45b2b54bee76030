/*
 * Makes native calls available to page script under the name UnionSDK. BaseWebView creates this
 * class by name, passes itself in through setWebView and registers it. Calls reach the payment
 * screen by casting the web view's context to PaActivity, so the view must be hosted there. The
 * data methods return device, payment and user info as Gson JSON.
 */
package com.zk.chameleon.channel.pa;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.utils.LogUtil;

public class PaJsInterface  implements JsInterface {
    public static final String INTERFACE_NAME = "UnionSDK";

    /**
     * Must be set through setWebView before any bridge method runs.
     */
    private BaseWebView mWebView;

    private PaActivity paActivity;

    @JavascriptInterface
    public void invokePayType(int payType, String params) {
        LogUtil.i("PayJsInterface JS 调起  invokePayType  type: " + payType + ", extra: " + params);
        ((PaActivity) mWebView.getContext()).pay(payType, params);
    }

    @JavascriptInterface
    public void  invokePayTypeFromH5(int payType, String params,String voucher_id) {
        LogUtil.i("PayJsInterface JS 调起  invokePayTypeFromH5  type: " + payType + ", extra: " + params);
        // The cast fails unless the web view was created with a PaActivity as its context.
        PaActivity activity = (PaActivity) mWebView.getContext();
        LogUtil.i("zk_overseas invokePayTypeFromH5：" + payType);
        activity.payFromH5(payType, params,voucher_id);
    }

    @JavascriptInterface
    public void showPayQuitDialog() {
        LogUtil.i("PayJsInterface JS 调起 showPayQuitDialog");
        ((PaActivity) mWebView.getContext()).showDialog();
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i("PayJsInterface JS 调起 getDeviceInfo");
        Gson gson = new Gson();

        String info = gson.toJson(DeviceInfo.getInstance().getExtraData());
        LogUtil.i("getDeviceInfo =  " + info);
        return info;

    }

    @JavascriptInterface
    public String getPaymentInfo() {
        LogUtil.i("PayJsInterface JS 调起 getPaymentInfo");

        Gson gson = new Gson();
        String infoStr = gson.toJson(PaManager.getInstance().getPaymentInfo());
        LogUtil.i("getPaymentInfo =  " + infoStr);
        // Remembers the hosting activity so that backToGame can close it. Until this method has
        // been called, backToGame does nothing.
        paActivity = (PaActivity) mWebView.getContext();
        return infoStr;

    }

    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("PayJsInterface JS 调起 getUserInfo");
        Gson gson = new Gson();
        String infoStr = gson.toJson(PaManager.getInstance().getUnionUserInfo());
        LogUtil.i("getUserInfo =  " + infoStr);
        return infoStr;

    }

    @JavascriptInterface
    public void backToGame() {
        LogUtil.i("PayJsInterface JS 调起 backToGame");
        try {
            if (paActivity != null) {
                paActivity.finish();
                // Cleared so that a second call finishes nothing.
                paActivity = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.i("PayJsInterface JS 调起 backToGame error");
        }

    }

    @JavascriptInterface
    public void uploadData(String info) {
        LogUtil.i("PayJsInterface JS 调起 uploadData");


    }



    @Override
    public void setWebView(BaseWebView baseWebView) {
        mWebView = baseWebView;
    }
}
