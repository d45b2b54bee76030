/*
 * Exercises PayManager's order flow against a local PublisherServer that records each request body
 * by path. setUp starts the server, initialises SdkInfo and DeviceInfo from a fresh Activity and
 * empties the OrderDao table, so each test sees only the orders it stores itself. order builds a
 * PayInfo of 600 with a chosen pay type, and sentOrder pulls the order object out of the recorded
 * /payments requests. Answers arrive off the test thread, so the tests poll with SdkTest.await
 * before asserting.
 */
package com.zk.chameleon.server.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.pa.PaActivity;
import com.zk.chameleon.db.OrderDao;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.ui.ScreenTest;
import com.zk.test.SdkTest;
import com.zk.xg.ninegame.UnionNineGameSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private PublisherServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkTest.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkInfo.getInstance().init(game);
        DeviceInfo.getInstance().init(game);
        OrderDao orders = OrderDao.getInstance(game);
        // Deletes by the full list of stored order numbers, since OrderDao is a shared instance
        // whose rows would otherwise carry over from an earlier test.
        orders.delete(orders.findAllOrderNo());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The same string serves as out_trade_no and order_no, so a server that flags one number paid
     * matches the stored row; total_charge 600 shows as 6.00 in the chooser.
     */
    private static PayInfo order(String outTradeNo, int payType) {
        PayInfo info = new PayInfo();
        info.setOut_trade_no(outTradeNo);
        info.setOrder_no(outTradeNo);
        info.setTotal_charge(600);
        info.setProduct_id("gem60");
        info.setProduct_name("60 gems");
        info.setProduct_desc("60 gems pack");
        info.setProduct_amount(1);
        info.setPay_type(payType);
        return info;
    }

    private JSONObject sentOrder(int index) throws Exception {
        // Reads the index-th body posted to /payments, in arrival order, and returns its nested
        // "order" object.
        return server.requests("/payments").get(index).getJSONObject("order");
    }

    // pay opens the returned h5_pay_url in the pay page; a weixin:// URL goes out as a VIEW intent.
    @Test
    public void payOpensReturnedUrl() throws Exception {
        PayManager.getInstance().pay(game, order("cp20", 10), 0, null);
        SdkTest.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PaActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra(PaActivity.PAY_URL);
        assertTrue(url, url.startsWith(server.base() + "/h5pay/show?pay_type=alipay&order_no=ZK"));
        assertEquals("cp20", sentOrder(0).getString("out_trade_no"));
        // total_charge goes out as the string "600", not as a number.
        assertEquals("600", sentOrder(0).getString("total_charge"));
        // Builds the pay page from the captured intent to check that it loads exactly the URL it
        // was handed.
        PaActivity page = Robolectric.buildActivity(PaActivity.class, intent).setup().get();
        ViewGroup holder = page.findViewById(UIManager.getID(page, "zk_new_main_user_voucher_ll"));
        // The WebView is expected as the first child of the voucher holder layout.
        WebView web = (WebView) holder.getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        PayManager.getInstance().pay(game, order("cp21", 20), 0, null);
        SdkTest.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("weixin://wap/pay?order_no=ZK"));
    }

    // uploadPay sends the stored order numbers and hands back the ones the server flags paid.
    @Test
    public void uploadPayHandsBackPaidOrders() throws Exception {
        // A logged-in game is needed, since uploadPay reports for the current user.
        game = ScreenTest.loggedIn();
        OrderDao orders = OrderDao.getInstance(game);
        orders.add(order("a20", 10));
        orders.add(order("b20", 10));
        server.paid("a20");
        // Synchronized because the callback runs off the test thread while await polls from it.
        List<PayInfo> reported = Collections.synchronizedList(new ArrayList<>());
        PayManager.getInstance().uploadPay(game, new UnionCallBack<PayInfo>() {
            @Override
            public void onSuccess(PayInfo info) {
                reported.add(info);
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        // Waits until the paid order's row is gone, which happens once the answer is handled, so
        // the asserts below see a settled state.
        SdkTest.await(() -> orders.findAllOrderNo().size() == 1);
        assertEquals("[\"a20\",\"b20\"]", server.requests("/event/v1.0/pay").get(0).getJSONArray("order_no_l").toString());
        assertEquals(1, reported.size());
        assertEquals("a20", reported.get(0).getOrder_no());
        // The product name and charge come from the stored row for a20, matched by its order
        // number.
        assertEquals("60 gems", reported.get(0).getProduct_name());
        assertEquals(600, reported.get(0).getTotal_charge());
        assertEquals(Collections.singletonList("b20"), orders.findAllOrderNo());
    }

    // reload shows the AnyDilog chooser; its Alipay and WeChat choices request the order.
    @Test
    public void reloadShowsChooserWhoseChoicesRequestTheOrder() throws Exception {
        UnionNineGameSDK.getInstance().reload(game, order("cp22", 0));
        SdkTest.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The charge of 600 shows as "6.00": it is divided by 100 and printed with two decimals.
        assertEquals("商品：60 gems pack",
                ((TextView) chooser.findViewById(UIManager.getID(game, "zk_new_tv_remove_product_name"))).getText().toString());
        assertEquals("金额：6.00元",
                ((TextView) chooser.findViewById(UIManager.getID(game, "zk_new_tv_remove_product_ammount"))).getText().toString());

        chooser.findViewById(UIManager.getID(game, "zk_new_iv_remove_ali")).performClick();
        // The Alipay choice posts the order with pay_type 10 and keeps cp22 as out_trade_no.
        SdkTest.await(() -> server.requests("/payments").size() == 1);
        assertEquals("cp22", sentOrder(0).getString("out_trade_no"));
        assertEquals("10", sentOrder(0).getString("pay_type"));

        chooser.findViewById(UIManager.getID(game, "zk_new_iv_remove_wechat")).performClick();
        SdkTest.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("20", sentOrder(1).getString("pay_type"));
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().startsWith("weixin://wap/pay?order_no=ZK"));

        // Closed before the Alipay order's answer: the answer finds no page to load and is dropped.
        chooser.findViewById(UIManager.getID(game, "zk_new_iv_remove_ali")).performClick();
        chooser.findViewById(UIManager.getID(game, "zk_new_iv_remove_close")).performClick();
        SdkTest.await(() -> server.requests("/payments").size() == 3);
        // The sleep lets the third order's answer arrive and post to the main looper; idle then
        // runs it against the closed dialog, which must stay closed without error.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chooser.isShowing());
    }
}
