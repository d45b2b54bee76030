/*
 * Drives the H5 payment path from a plain game activity against the local PublisherServer. setUp
 * starts the server, resets the channel and builds the game activity. initAndLogin then runs
 * onCreate, init and login in that order, waiting for each answer, so buy has a logged-in user.
 * The first test follows buy into PaActivity and its JavaScript bridge. The other two open
 * PaActivity on a fixed pay URL and drive its WebViewClient and WebChromeClient by hand, using
 * pause and resume to stand for leaving and returning to the page.
 */
package com.zk.chameleon.channel.pa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.res.UIManager;
import com.zk.test.SdkTest;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    private PublisherServer server;
    /**
     * The activity the SDK calls are made from; the PaActivity starts they trigger are read from
     * its shadow.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkTest.startServer();
        SdkTest.resetChannel();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject initAndLogin() {
        AtomicReference<Object> init = new AtomicReference<>();
        AtomicReference<JSONObject> user = new AtomicReference<>();
        ZKChannelInterface.onCreate(game, null);
        ZKChannelInterface.init(game, callback(init));
        SdkTest.await(() -> init.get() != null);
        ZKChannelInterface.login(game, callback(user), new ZKChannelAccountActionListener());
        SdkTest.await(() -> user.get() != null);
        return user.get();
    }

    /**
     * An error answer raises an AssertionError instead of being stored, so no failure can pass as
     * a result.
     */
    private static <T> ZKChannelUnionCallBack<T> callback(AtomicReference<? super T> result) {
        return new ZKChannelUnionCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                result.set(t);
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        };
    }

    // in_purchase 0 opens the H5 pay page, whose "UnionSDK" bridge serves the order and the user.
    @Test
    public void buyWithPurchaseSwitchOffOpensPayPage() throws Exception {
        JSONObject user = initAndLogin();
        // Set before buy so that the order goes to the H5 pay page.
        server.inPurchase(0);
        AtomicReference<Integer> paid = new AtomicReference<>();
        ZKChannelInterface.buy(game, "cp6", 600, "gem60", "60 gems", 1, "gems", "r1", "hero", "s1", "S1", "",
                callback(paid));
        // buy starts PaActivity only after its own server round trip, so the test waits until a
        // start is recorded.
        SdkTest.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PaActivity.class.getName(), intent.getComponent().getClassName());
        // The order travels as a Serializable extra. Its order number is the out_trade_no the
        // server saw when the pay session was created.
        PaInfo order = (PaInfo) intent.getSerializableExtra(PaActivity.PAY_INFO);
        JSONObject session = server.requests("/h5pay/order/session").get(0);
        assertEquals(order.getOrder_no(), session.getString("out_trade_no"));
        assertEquals(600, session.getInt("total_charge"));
        String payUrl = intent.getStringExtra(PaActivity.PAY_URL);
        // payUrl is passed as the message, so a mismatch prints the whole URL.
        assertTrue(payUrl, payUrl.startsWith(server.base() + "/h5pay/show?pay_type=alipay&app_id=1001&session_id=ps"));
        assertTrue(payUrl, payUrl.endsWith("&screen=portrait"));

        // setup() runs the page's lifecycle, which loads the URL and registers the bridge.
        PaActivity page = Robolectric.buildActivity(PaActivity.class, intent).setup().get();
        WebView web = payWebView(page);
        assertEquals(payUrl, shadowOf(web).getLastLoadedUrl());
        // The bridge is fetched from the web view under the name the page's scripts use.
        PaJsInterface bridge = (PaJsInterface) shadowOf(web).getJavascriptInterface(PaJsInterface.INTERFACE_NAME);
        JSONObject info = new JSONObject(bridge.getPaymentInfo());
        assertEquals(order.getOrder_no(), info.getString("order_no"));
        assertEquals(600, info.getInt("total_charge"));
        // The order's async callback URL is exposed to the page as callback_url.
        assertEquals(order.getAsync_callback_url(), info.getString("callback_url"));
        JSONObject payUser = new JSONObject(bridge.getUserInfo());
        assertEquals(user.getString("user_id"), payUser.getString("union_user_id"));
        assertEquals("1001", payUser.getString("union_app_id"));
        // Going back to the game closes the page without answering buy. paid stays null, and
        // onFailure, which would throw, is never called.
        bridge.backToGame();
        assertTrue(page.isFinishing());
        assertNull(paid.get());
    }

    // The pay page keeps web links, hands app links out, and closes when the player returns from the app.
    @Test
    public void payPageHandsAppLinksOutAndClosesOnReturn() {
        ActivityController<PaActivity> controller = openAlipayPage();
        PaActivity page = controller.get();
        WebView web = payWebView(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A pause and resume before any app link has been opened must not close the page.
        controller.pause().resume();
        assertFalse(page.isFinishing());
        // A link on the server's own base is left to the WebView: the method returns false and
        // nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(web, server.base() + "/h5pay/next"));
        assertNull(shadowOf(page).getNextStartedActivity());
        // A non-web scheme is intercepted and handed to the system as a browsable VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=20000067"));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("alipays://platformapi/startapp?appId=20000067", out.getDataString());
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertFalse(page.isFinishing());
        // This pause and resume stands for the player coming back from the app, and only now does
        // the page finish.
        controller.pause().resume();
        assertTrue(page.isFinishing());
    }

    // The page's file chooser answers at once without the storage right, and with it hands the picked
    // image to the page, which stays open after the picker.
    @Test
    public void payPageFileChooserAnswersThePage() {
        ActivityController<PaActivity> controller = openAlipayPage();
        PaActivity page = controller.get();
        WebView web = payWebView(page);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Starts non-null, so the null after the call proves the callback ran and answered with
        // null.
        AtomicReference<Uri[]> denied = new AtomicReference<>(new Uri[0]);
        assertTrue(chrome.onShowFileChooser(web, denied::set, null));
        assertNull(denied.get());

        // Granting the read right switches the chooser to launching an image picker for a result.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        assertTrue(chrome.onShowFileChooser(web, picked::set, null));
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Pausing before the result and resuming after it repeats the sequence the page goes
        // through around a real picker.
        controller.pause();
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        controller.resume();
        // The picked content URI reaches the page as a one-element array.
        assertArrayEquals(new Uri[]{image}, picked.get());
        assertFalse(page.isFinishing());
    }

    /**
     * The page is opened straight from a URL with no order extra, so these tests need no init or
     * login.
     */
    private ActivityController<PaActivity> openAlipayPage() {
        Intent intent = new Intent(game, PaActivity.class)
                .putExtra(PaActivity.PAY_URL, server.base() + "/h5pay/show?pay_type=alipay&order_no=ZK1");
        return Robolectric.buildActivity(PaActivity.class, intent).setup();
    }

    /**
     * The web view is expected as the first child of the container with this resource id.
     */
    private static WebView payWebView(PaActivity page) {
        ViewGroup holder = page.findViewById(UIManager.getID(page, "zk_new_main_user_voucher_ll"));
        return (WebView) holder.getChildAt(0);
    }
}
