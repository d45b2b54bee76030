/*
 * Runs the TS H5 shell end to end. setUp starts PublisherServer, resets the channel and clears
 * stored orders; tearDown turns the static UcBilling paid flag back off. The first test hands off
 * from H5GameActivity to H5TsServerGameActivity and drives the page's JavaScript bridge through
 * init, login, sign and two purchases. It then checks what a pause and resume report. The second
 * test calls TsServerHttpHelper's audit query three times: answered, refused and unreachable.
 * Results reach the page through evaluated JavaScript, which is read back from the WebView shadow.
 */
package com.zk.chameleon.ts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.uc.gamesdk.UcBilling;

import com.galratro.core.usercenter.UserManager;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.utils.EncryptUtil;
import com.zk.chameleon.db.OrderDao;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.ui.h5.H5GameActivity;
import com.zk.test.SdkTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class TsShellTest {
    private PublisherServer server;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = SdkTest.startServer();
        SdkTest.resetChannel();
        OrderDao orders = OrderDao.getInstance(RuntimeEnvironment.getApplication());
        orders.delete(orders.findAllOrderNo());
    }

    @After
    public void tearDown() {
        // UcBilling's paid flag is static and the first test sets it to true, so it is reset here
        // for whatever runs next.
        UcBilling.setPaid(false);
        server.stop();
    }

    // Started by the H5 shell's "404plus" hand-off, the TS shell loads ZK_H5_ADDRESS; "ZKh5game" inits,
    // logs in, stores and buys ("XG" orders straight through the channel); resume reports the paid orders.
    @Test
    public void tsShellInitsPaysAndReportsPaidOrdersOnResume() throws Exception {
        // Resets a static field of the launcher before it is built, so a value left by another
        // test does not steer it.
        H5GameActivity.lastUrl = "";
        H5GameActivity launcher = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        // Feeding the /404plus URL to the launcher's WebViewClient is what starts the TS shell;
        // the awaited intent is then used to build it.
        shadowOf(launcher.baseWebView).getWebViewClient().shouldOverrideUrlLoading(launcher.baseWebView, server.base() + "/404plus");
        SdkTest.await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        ActivityController<H5TsServerGameActivity> controller =
                Robolectric.buildActivity(H5TsServerGameActivity.class, intent).setup();
        H5TsServerGameActivity shell = controller.get();
        web = shell.findViewById(UIManager.getID(shell, "ts_wv_h5"));
        // The shell loads its configured address, not the server URL that triggered it.
        assertEquals("https://h5.game-sdk.example/ts/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, shell.getRequestedOrientation());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // onCreate runs against the shell so the channel has this Activity before the bridge calls
        // init and login.
        ZKChannelInterface.onCreate(shell, null);
        H5GameTsJsImpl bridge = (H5GameTsJsImpl) shadowOf(web).getJavascriptInterface("ZKh5game");
        bridge.sdkInit("{\"callback\":\"onInit\"}");
        // Each bridge call names a JavaScript callback, and SdkTest.pageCall reads back the JSON
        // the page was called with; state 1 marks success here.
        assertEquals(1, SdkTest.pageCall(web, "onInit").getInt("state"));
        bridge.login("{\"callback\":\"onLogin\"}");
        assertEquals(1, SdkTest.pageCall(web, "onLogin").getInt("state"));
        // For the empty payload "{}" the sign equals the MD5 of the union server secret.
        assertEquals(EncryptUtil.md5(SdkInfo.getInstance().getUnionServerSecret()), bridge.getSign("{}"));

        // With paid set, the channel's billing treats the ts19 purchase as done, and onPay carries
        // its out_trade_no back.
        UcBilling.setPaid(true);
        bridge.pay("{\"callback\":\"onPay\",\"out_trade_no\":\"ts19\",\"total_charge\":600,\"product_id\":\"gem60\","
                + "\"product_name\":\"60 gems\",\"product_amount\":1,\"server_id\":\"s1\",\"role_id\":\"r1\",\"role_name\":\"hero\"}");
        assertEquals("ts19", SdkTest.pageCall(web, "onPay").getJSONObject("data").getString("out_trade_no"));
        // This XG order names no callback; both orders hit /api/v1/order/init, but only ts19 went
        // on to /v2/sdk/order, and both end up stored.
        bridge.pay("{\"out_trade_no\":\"XG19\",\"total_charge\":300,\"product_amount\":1}");
        SdkTest.await(() -> server.requests("/api/v1/order/init").size() == 2);
        assertEquals("XG19", server.requests("/api/v1/order/init").get(1).getString("out_trade_no"));
        assertEquals(1, server.requests("/v2/sdk/order").size());
        assertEquals(Arrays.asList("ts19", "XG19"), OrderDao.getInstance(shell).findAllOrderNo());

        server.paid("ts19");
        // Pause then resume triggers the paid-order query: both stored numbers go out, and the
        // paid ts19 comes back through window.postMessage.
        controller.pause().resume();
        SdkTest.await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        String report = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(report, report.startsWith("javascript:window.postMessage({\"data\":{"));
        // Trims the call down to its argument, from just after the first '(' to just before the
        // final ')', leaving the JSON object whose "data" holds the paid order.
        JSONObject paid = new JSONObject(report.substring(report.indexOf('(') + 1, report.length() - 1)).getJSONObject("data");
        assertEquals("ts19", paid.getString("order_no"));
        assertEquals("ts19", paid.getString("out_trade_no"));
        assertEquals(UserManager.getInstance().getUserInfo().getAccess_token(),
                server.requests("/event/v1.0/pay").get(0).getString("access_token"));
        assertEquals(600, paid.getInt("total_charge"));
        assertEquals("[\"ts19\",\"XG19\"]", server.requests("/event/v1.0/pay").get(0).getJSONArray("order_no_l").toString());
        // Only the paid ts19 row is removed; XG19 stays stored for a later check.
        assertEquals(Collections.singletonList("XG19"), OrderDao.getInstance(shell).findAllOrderNo());
    }

    // The audit answer, or its refusal, reaches the callback.
    @Test
    public void auditAnswerReachesCallback() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        UnionCallBack<Object> callBack = new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                answer.set(o);
            }

            @Override
            public void onFailure(String msg) {
                answer.set(msg);
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", 1001);
        TsServerHttpHelper.getInstance().tsServerControl(params, callBack);
        SdkTest.await(() -> answer.get() != null);
        // getAndSet(null) empties the holder, so the next await waits for a fresh answer.
        JSONObject data = (JSONObject) answer.getAndSet(null);
        assertEquals(1001, data.getInt("game_id"));
        assertEquals(0, data.getInt("audit"));

        // A refused path reaches onFailure with the server's refusal text.
        server.refuse("/api/v1/game/audit/get");
        TsServerHttpHelper.getInstance().tsServerControl(params, callBack);
        SdkTest.await(() -> answer.get() != null);
        assertEquals("refused: /api/v1/game/audit/get", answer.getAndSet(null));

        // Pointing the HTTP base at port 1 on loopback makes the request fail to connect, which
        // must surface as the fixed network error message.
        System.setProperty("zk.http.base", "http://127.0.0.1:1");
        TsServerHttpHelper.getInstance().tsServerControl(params, callBack);
        SdkTest.await(() -> answer.get() != null);
        assertEquals("网络错误～", answer.get());
    }
}
