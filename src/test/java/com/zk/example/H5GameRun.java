/*
 * Drives H5GameActivity as a page would: it navigates the WebView to -Durl or the server's /game,
 * waits for isTouch, then logs in and pays through the bridge registered under
 * AccountJsInterface.INTERFACE_NAME. It prints the last loaded URL and the order_info the server
 * received. Nothing here marks UcBilling as paid, so the run waits for the order request rather
 * than an onPay callback.
 */
package com.zk.example;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zk.chameleon.ui.h5.H5GameActivity;
import com.zk.chameleon.ui.js.AccountJsInterface;
import com.zk.test.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PublisherServer;

/**
 * Runs the app's own start, H5GameActivity, under Robolectric against the stand-ins (see the README's
 * start command). It does the page's part: navigates to -Durl, logs in and pays through "ZKh5game".
 */
@RunWith(RobolectricTestRunner.class)
public class H5GameRun {

    @Test
    public void run() throws Exception {
        PublisherServer server = SdkTest.startServer();
        WebView web = Robolectric.buildActivity(H5GameActivity.class).setup().get().baseWebView;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, System.getProperty("url", server.base() + "/game"));
        SdkTest.await(() -> H5GameActivity.isTouch);
        AccountJsInterface page = (AccountJsInterface) shadowOf(web).getJavascriptInterface(AccountJsInterface.INTERFACE_NAME);
        page.login("{\"callback\":\"onLogin\"}");
        SdkTest.pageCall(web, "onLogin");
        System.out.println(shadowOf(web).getLastLoadedUrl());
        // The pay JSON uses the same keys as the page's call; the order id defaults to "h5-" plus
        // the current milliseconds and the price to 600.
        page.pay(new JSONObject().put("callback", "onPay").put("out_trade_no", System.getProperty("order_id", "h5-" + System.currentTimeMillis()))
                .put("total_charge", Integer.parseInt(System.getProperty("price", "600"))).put("product_id", System.getProperty("product_id", "gem60"))
                .put("product_name", System.getProperty("product_name", "60 gems")).put("product_amount", 1)
                .put("server_id", System.getProperty("server_id", "1")).put("role_id", System.getProperty("role_id", "10001"))
                .put("role_name", System.getProperty("role_name", "hero")).toString());
        // This waits on the server's recorded requests instead of pageCall, since no onPay
        // arrives; the next await runs the looper once more.
        SdkTest.await(() -> !server.requests("/v2/sdk/order").isEmpty());
        SdkTest.await(() -> true);
        System.out.println("pay " + server.requests("/v2/sdk/order").get(0).getString("order_info")
                + ": sent to the channel, unpaid, so the page gets no onPay");
        server.stop();
    }
}
