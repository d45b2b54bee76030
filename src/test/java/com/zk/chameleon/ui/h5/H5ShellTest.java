/*
 * Drives H5GameActivity under Robolectric against a local PublisherServer, checking how its
 * WebView handles navigation and how the JavaScript bridge registered under
 * AccountJsInterface.INTERFACE_NAME behaves. setUp starts the server, clears channel state left by
 * earlier tests and resets the activity's static flags before building it, so each test starts
 * from the same statics. The tests play the page's part by calling the WebViewClient and bridge
 * methods directly. They read the page's answers back from the last javascript: URL loaded,
 * through SdkTest.pageCall. tearDown clears the UcBilling paid flag and stops the server.
 */
package com.zk.chameleon.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.uc.gamesdk.UcBilling;

import com.galratro.core.usercenter.UserManager;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.utils.EncryptUtil;
import com.zk.chameleon.ts.H5TsServerGameActivity;
import com.zk.chameleon.ui.js.AccountJsInterface;
import com.zk.test.SdkTest;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class H5ShellTest {
    private PublisherServer server;
    private H5GameActivity shell;
    private WebView web;
    private AccountJsInterface bridge;

    @Before
    public void setUp() throws Exception {
        server = SdkTest.startServer();
        SdkTest.resetChannel();
        // These flags are static and outlive each test, so they are reset before the activity is
        // built; the tests later expect isTouch to turn true and, for a 404plus page, isWeb to
        // turn false.
        H5GameActivity.isTouch = false;
        H5GameActivity.isWeb = true;
        H5GameActivity.lastUrl = "";
        shell = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        web = shell.baseWebView;
        // This is the object the activity registered on the WebView; the tests call its methods as
        // the page's JavaScript would.
        bridge = (AccountJsInterface) shadowOf(web).getJavascriptInterface(AccountJsInterface.INTERFACE_NAME);
    }

    @After
    public void tearDown() {
        // The paid flag is static, so clearing it keeps a paid state from one test out of the
        // next.
        UcBilling.setPaid(false);
        server.stop();
    }

    // The page's navigation inits the SDK; "ZKh5game" logs in, pays and logs out.
    @Test
    public void navigationInitsAndBridgeLogsInPaysAndLogsOut() throws Exception {
        assertEquals("http://172.16.2.188:8081/?planchoose=true", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        String gameUrl = server.base() + "/game?tk=t18";
        // Calling shouldOverrideUrlLoading directly plays the page navigating; it must return
        // true, and the activity then loads the game URL itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, gameUrl));
        assertEquals(gameUrl, shadowOf(web).getLastLoadedUrl());
        // isTouch turns true only after asynchronous work, so the main looper is pumped until it
        // does; by then the WebView is the content view and has been reloaded once.
        SdkTest.await(() -> H5GameActivity.isTouch);
        assertSame(web, shadowOf(shell).getContentView());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The callback field names the page function that receives the answer; pageCall waits for
        // the matching javascript:onLogin(...) load and parses its argument, where state 1 means
        // success.
        bridge.login("{\"callback\":\"onLogin\"}");
        JSONObject login = SdkTest.pageCall(web, "onLogin");
        assertEquals(1, login.getInt("state"));
        JSONObject user = login.getJSONObject("data");
        assertEquals(UserManager.getInstance().getUserInfo().getUnion_user_id(), user.getString("user_id"));
        assertTrue(user.getString("session_id").startsWith("ss"));

        // With paid set, the payment succeeds; the server's recorded bodies then show total_charge
        // 600 sent on as total_fee 600 inside order_info.
        UcBilling.setPaid(true);
        bridge.pay("{\"callback\":\"onPay\",\"out_trade_no\":\"cp18\",\"total_charge\":600,\"product_id\":\"gem60\","
                + "\"product_name\":\"60 gems\",\"product_amount\":1,\"server_id\":\"s1\",\"role_id\":\"r1\",\"role_name\":\"hero\"}");
        JSONObject pay = SdkTest.pageCall(web, "onPay");
        assertEquals(1, pay.getInt("state"));
        assertEquals("cp18", pay.getJSONObject("data").getString("out_trade_no"));
        JSONObject order = new JSONObject(server.requests("/v2/sdk/order").get(0).getString("order_info"));
        assertEquals("cp18", order.getString("out_trade_no"));
        assertEquals(600, order.getInt("total_fee"));
        assertEquals(600, server.requests("/api/v1/order/init").get(0).getInt("total_charge"));
        // Once refused, /v2/sdk/order fails, so the second pay must answer its callback with state
        // 0.
        server.refuse("/v2/sdk/order");
        bridge.pay("{\"callback\":\"onRefusedPay\",\"out_trade_no\":\"cp18r\",\"total_charge\":600,\"product_id\":\"gem60\","
                + "\"product_amount\":1,\"server_id\":\"s1\",\"role_id\":\"r1\",\"role_name\":\"hero\"}");
        assertEquals(0, SdkTest.pageCall(web, "onRefusedPay").getInt("state"));
        assertEquals(EncryptUtil.md5(SdkInfo.getInstance().getUnionServerSecret()), bridge.getSign("{}"));

        // Logout answers through the login callback, with state 0.
        bridge.logout("{}");
        assertEquals(0, SdkTest.pageCall(web, "onLogin").getInt("state"));
    }

    // A "404plus" page hands over to the ZK_ACT_QZ activity.
    @Test
    public void navigationTo404plusHandsOver() {
        // A 404plus URL makes the activity start H5TsServerGameActivity, finish itself and clear
        // isWeb; await with a true condition just runs the main looper once so posted work is
        // done.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.base() + "/404plus");
        SdkTest.await(() -> true);
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(H5TsServerGameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shell.isFinishing());
        assertFalse(H5GameActivity.isWeb);
    }
}
