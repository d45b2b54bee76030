/*
 * Posts pending-order data to the page's WebView. checkPay asks PayManager about stored orders,
 * and each time onSuccess runs, it passes five order fields to H5GameTsJsImpl.returnjs with
 * "window.postMessage". Failures are only logged.
 */
package com.zk.chameleon.ts;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.pay.PayManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The "ZKNWKT" bridge of the TS game page. checkPay reports the stored orders and hands the ones
 * the server flags to the page.
 */
public class TsJsInterface {
    /**
     * Static, so the static checkPay can reach it without an instance. The most recently built
     * TsJsInterface sets it, and a checkPay call made before any construction sees null.
     */
    private static WebView sWebView;

    public TsJsInterface(Context context, WebView webView) {
        sWebView = webView;
    }

    public static void checkPay(Activity activity) {
        PayManager.getInstance().uploadPay(activity, new UnionCallBack<PayInfo>() {
            @Override
            public void onSuccess(PayInfo payInfo) {
                // The keys are the snake_case names the page receives; total_charge stays a
                // number, and the other values are passed as PayInfo returns them.
                Map<String, Object> map = new HashMap<>();
                map.put("out_trade_no", payInfo.getOutTradeNo());
                map.put("order_no", payInfo.getOrder_no());
                map.put("product_id", payInfo.getProduct_id());
                map.put("product_name", payInfo.getProduct_name());
                map.put("total_charge", payInfo.getTotal_charge());
                H5GameTsJsImpl.returnjs(sWebView, "window.postMessage", map);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("checkPay onFailure = " + msg);
            }
        });
    }
}
