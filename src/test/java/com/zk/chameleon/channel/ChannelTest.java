/*
 * Robolectric tests of ZKChannelInterface with the GalraTroNineGameChannelAPI, run against a
 * PublisherServer and the UCGameSdk class. setUp uses reflection to reset the static state that
 * survives between tests in one JVM, then recreates the activity and registers ucWatcher so the
 * test can see the UCGameSdk login and pay events. Each call passes a Result, which records the
 * success value or failure code. Helpers poll the server's recorded requests, because the SDK's
 * requests arrive asynchronously.
 */
package com.zk.chameleon.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.UcBilling;

import com.galratro.core.usercenter.UserManager;
import com.zk.chameleon.channel.ad.ZKAdListener;
import com.zk.chameleon.channel.exception.GalraTroRuntimeException;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.test.SdkTest;
import com.zk.xg.ninegame.GalraTroNineGameChannelAPI;
import com.zk.xg.ninegame.UnionNineGameSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Passed only by buy overload 2, and the order_info notify_url is expected to carry it only
     * there.
     */
    private static final String NOTIFY = "https://game.example/notify";

    private PublisherServer server;
    private Activity activity;
    /**
     * Thread-safe lists, because the event handlers add to them while the test thread polls them.
     */
    private final List<String> ucSessions = new CopyOnWriteArrayList<>();
    private final List<OrderInfo> ucPaid = new CopyOnWriteArrayList<>();
    private final List<OrderInfo> ucUnpaid = new CopyOnWriteArrayList<>();

    /**
     * Records the UCGameSdk events the tests wait on: 4 delivers the login session, 7 a paid order
     * and 8 an unpaid one.
     */
    private final SDKEventReceiver ucWatcher = new SDKEventReceiver() {
        @Subscribe(event = 4)
        private void onLogin(String session) {
            ucSessions.add(session);
        }

        @Subscribe(event = 7)
        private void onPaid(OrderInfo order) {
            ucPaid.add(order);
        }

        @Subscribe(event = 8)
        private void onUnpaid(OrderInfo order) {
            ucUnpaid.add(order);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkTest.startServer();
        // Orders stay unpaid, so they produce event 8, unless a test switches billing on.
        UcBilling.setPaid(false);
        // These statics keep their values from one test to the next, so each test starts
        // uninitialised, with no channel info loaded and with neither UnionNineGameSDK nor
        // UCGameSdk marked as logging in or initialised.
        ZKChannelInterface.context = null;
        ZKChannelInterface.isInit = false;
        ZKChannelInterface.fxOder = "";
        for (String name : new String[]{"mChannelCommonProject", "channel_id", "game_id", "package_id"}) {
            field(ZKChannelSdkInfo.class, name).set(null, null);
        }
        field(UnionNineGameSDK.class, "isLogining").set(UnionNineGameSDK.getInstance(), false);
        field(UCGameSdk.class, "mInited").set(UCGameSdk.defaultSdk(), false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onCreate runs with the fresh activity before ucWatcher is registered.
        ZKChannelInterface.onCreate(activity, null);
        UCGameSdk.defaultSdk().registerSDKEventReceiver(ucWatcher);
    }

    @After
    public void tearDown() {
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(ucWatcher);
        UcBilling.setPaid(false);
        server.stop();
    }

    // Set-up from the manifest meta-data.
    @Test
    public void loadChannelImpReadsManifest() {
        // Clearing _channelAPI forces loadChannelImp to build it again from the manifest
        // meta-data, which gives game id 1001, channel 9 and package 90001.
        ZKChannelInterface._channelAPI = null;
        ZKChannelInterface.loadChannelImp(activity);
        assertArrayEquals(new String[]{"1001", "9", "90001"}, ZKChannelInterface.getZKChannelInfo());
        assertTrue(ZKChannelInterface._channelAPI instanceof GalraTroNineGameChannelAPI);
    }

    // init through UC and the activate requests.
    @Test
    public void initReportsZeroAfterActivate() {
        Result<Integer> init = init();
        assertTrue(init.success);
        assertEquals(0, (int) init.value);
        assertTrue(ZKChannelInterface.isInit);
        // /v2/sdkinit is recorded by the time init completes, but /activate/init may come later,
        // so that one is found by polling for chl_id 9.
        JSONObject activate = server.requests("/v2/sdkinit").get(0);
        assertEquals("1001", activate.optString("app_id"));
        assertEquals("9game", activate.optString("app_store_type"));
        JSONObject agent = awaitRequest("/activate/init", "chl_id", "9");
        assertEquals("1001", agent.optString("game_id"));
        assertEquals("90001", agent.optString("package_id"));
    }

    // A missing channel id shows the exit dialog; a refused UC init reports 1008.
    @Test
    public void initFailures() {
        // The bundle is the package's live meta-data, so removing ZKFX_CHLID changes what the next
        // loadChannelImp reads.
        Bundle meta = metaData();
        meta.remove("ZKFX_CHLID");
        ZKChannelInterface.loadChannelImp(activity);
        Result<Integer> missing = new Result<>();
        ZKChannelInterface.init(activity, missing);
        SdkTest.await(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("初始化失败,渠道信息为空", shadowOf(dialog).getMessage().toString());
        // With no channel id, the callback is never called and no sdkinit request is sent; only
        // the dialog appears.
        assertFalse(missing.done());
        assertTrue(server.requests("/v2/sdkinit").isEmpty());

        meta.putString("ZKFX_CHLID", "9");
        // A channel app id of "0" makes the UCGameSdk init fail: the callback gets code 1008 and
        // isInit stays false.
        meta.putString("ZK_CHANNEL_APPID", "0");
        ZKChannelInterface.loadChannelImp(activity);
        Result<Integer> refused = init();
        assertEquals(Integer.valueOf(1008), refused.code);
        assertFalse(ZKChannelInterface.isInit);
    }

    // UC session -> authorize code -> agent user for the game.
    @Test
    public void loginGivesAgentUser() throws Exception {
        init();
        JSONObject user = login().value;
        JSONObject auth = server.requests("/api/users/v1.0/authorizations").get(0);
        // The UCGameSdk session from event 4 is the token sent to the authorizations endpoint; the
        // resulting code, prefixed "ac", then goes to /user/authorize.
        assertEquals(ucSessions.get(0), auth.getJSONObject("auth_info").getString("token"));
        JSONObject agent = server.requests("/user/authorize").get(0);
        assertTrue(new JSONObject(agent.getString("chl_info")).getString("code").startsWith("ac"));
        assertEquals(UserManager.getInstance().getUserInfo().getUnion_user_id(), user.getString("user_id"));
        assertFalse(user.getString("user_id").isEmpty());
        assertTrue(user.getString("session_id").startsWith("ss"));
    }

    // A refused agent authorize reaches onFailure with the server's body.
    @Test
    public void loginRefused() throws Exception {
        init();
        server.refuse("/user/authorize");
        Result<JSONObject> login = new Result<>();
        ZKChannelInterface.login(activity, login, new ZKChannelAccountActionListener());
        SdkTest.await(login::done);
        assertEquals(Integer.valueOf(-1), login.code);
        // On refusal the failure message is the server's JSON body, with msg "refused:
        // /user/authorize".
        assertEquals("refused: /user/authorize", new JSONObject(login.msg).getString("msg"));
    }

    // A login the user cancels in the UC screen reaches the game, and the next login goes through.
    @Test
    public void loginAfterCancel() throws Exception {
        init();
        // UnionNineGameSDK's own receiver is taken off, so the session event reaches only
        // ucWatcher and the login does not finish. It is put back before event 5 is posted, so the
        // cancel reaches it.
        SDKEventReceiver nineGame = (SDKEventReceiver) field(UnionNineGameSDK.class, "eventReceiver")
                .get(UnionNineGameSDK.getInstance());
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(nineGame);
        AtomicInteger logouts = new AtomicInteger();
        ZKChannelInterface.login(activity, new Result<>(), new ZKChannelAccountActionListener() {
            @Override
            public void onAccountLogout() {
                logouts.incrementAndGet();
            }
        });
        SdkTest.await(() -> ucSessions.size() == 1);
        UCGameSdk.defaultSdk().registerSDKEventReceiver(nineGame);
        ucPost(5, "cancel");
        SdkTest.await(() -> logouts.get() == 1);
        // A second full login succeeds after the cancel, so the logging-in state has been cleared.
        login();
    }

    // Logout and a UC account switch reach the game's account listener.
    @Test
    public void logoutAndSwitchReachListener() throws Exception {
        init();
        AtomicInteger logouts = new AtomicInteger();
        Result<JSONObject> login = new Result<>();
        ZKChannelInterface.login(activity, login, new ZKChannelAccountActionListener() {
            @Override
            public void onAccountLogout() {
                logouts.incrementAndGet();
            }
        });
        SdkTest.await(login::done);
        // logout gives the first onAccountLogout, and event 23, posted through the private post
        // method, gives the second.
        ZKChannelInterface.logout(activity);
        SdkTest.await(() -> logouts.get() == 1);
        Method post = UCGameSdk.class.getDeclaredMethod("post", int.class, Object.class);
        post.setAccessible(true);
        post.invoke(UCGameSdk.defaultSdk(), 23, "switch");
        SdkTest.await(() -> logouts.get() == 2);
    }

    // Each buy overload orders, charges UC with the server's order and pays.
    @Test
    public void buyOverloadsPay() throws Exception {
        init();
        login();
        // Billing is switched on, so each order produces event 7 and lands in ucPaid.
        UcBilling.setPaid(true);
        for (int i = 0; i < 4; i++) {
            int price = 600 + i;
            // n is copied so the lambda captures an effectively final value; ucPaid.size() > n
            // waits for this buy's paid event.
            int n = i;
            Result<Integer> buy = buy(i, "cp" + i, price);
            SdkTest.await(() -> buy.done() && ucPaid.size() > n);
            assertTrue(buy.success);
            assertEquals(0, (int) buy.value);
            // Matches by substring on the order_info JSON string, since order_info is sent as a
            // string.
            JSONObject order = awaitRequest("/v2/sdk/order", "order_info", "\"out_trade_no\":\"cp" + i + "\"");
            JSONObject info = new JSONObject(order.getString("order_info"));
            assertEquals(price, info.getInt("total_fee"));
            assertEquals("gem", info.getString("product_id"));
            assertEquals("r1", info.getString("role_id"));
            assertEquals("7", info.getString("server_id"));
            assertEquals(i == 2 ? NOTIFY : "", info.optString("notify_url"));
            // fxOder holds the last order number the server issued, and the UCGameSdk order id is
            // that number with a "uc" prefix.
            String orderNo = ZKChannelInterface.fxOder;
            assertTrue(orderNo.startsWith("ZK"));
            JSONObject charge = awaitRequest("/api/v1/order/init", "out_trade_no", orderNo);
            assertEquals(price, charge.getInt("total_charge"));
            OrderInfo paid = ucPaid.get(i);
            assertEquals("uc" + orderNo, paid.getOrderId());
            // For example, i = 2 gives price 602 and an order amount of "6.02", the fee in
            // hundredths written with two decimals.
            assertEquals(String.format(Locale.US, "%.2f", price / 100.0), paid.getOrderAmount());
        }
    }

    // Unpaid reports no success, a refused order fails, buy before init throws.
    @Test
    public void buyFailures() throws Exception {
        // Before init, every overload throws at once instead of calling back.
        for (int i = 0; i < 4; i++) {
            int overload = i;
            assertThrows(GalraTroRuntimeException.class, () -> buy(overload, "cp", 600));
        }
        init();
        login();
        Result<Integer> unpaid = buy(1, "cpUnpaid", 600);
        SdkTest.await(() -> !ucUnpaid.isEmpty());
        // Called once more after the unpaid event has arrived, before success is checked.
        SdkTest.await(() -> true);
        assertFalse(unpaid.success);
        assertTrue(ucPaid.isEmpty());

        server.refuse("/v2/sdk/order");
        Result<Integer> refused = buy(1, "cpRefused", 600);
        SdkTest.await(refused::done);
        assertEquals(Integer.valueOf(-1), refused.code);
        // The only /api/v1/order/init request is the one from the unpaid buy, so a refused
        // /v2/sdk/order stops the buy before the channel order step.
        assertEquals(1, server.requests("/api/v1/order/init").size());
    }

    // A refused channel order reaches onFailure with the channel's pay failure.
    @Test
    public void buyChannelOrderRefused() throws Exception {
        init();
        login();
        server.refuse("/api/v1/order/init");
        Result<Integer> refused = buy(1, "cpNoChannelOrder", 600);
        SdkTest.await(refused::done);
        // A refused channel order fails with code 11 and never reaches UCGameSdk billing, so no
        // unpaid event is recorded.
        assertEquals(Integer.valueOf(11), refused.code);
        assertTrue(ucUnpaid.isEmpty());
    }

    // Exit confirmed by UC gives 0; UC unable to show its exit keeps playing.
    @Test
    public void exitResults() {
        Result<Integer> keep = new Result<>();
        ZKChannelInterface.exit(activity, keep);
        SdkTest.await(keep::done);
        // Before init, exit reports code 1 through onFailure, meaning the game keeps running.
        assertEquals(Integer.valueOf(1), keep.code);

        init();
        Result<Integer> exit = new Result<>();
        ZKChannelInterface.exit(activity, exit);
        SdkTest.await(exit::done);
        assertTrue(exit.success);
        assertEquals(0, (int) exit.value);
    }

    // Each role report is saved, sent to RoleManager, UC and the agent.
    @Test
    public void uploadInformationReports() throws Exception {
        init();
        login();
        String token = UserManager.getInstance().getUserInfo().getAccess_token();
        // Indexed by ordinal, so entry n holds the paths expected for the n-th InfomationType.
        String[] rolePaths = {"/v2/role/login", "/v2/role/login", "/v2/role/levelup", "/v2/role/login"};
        String[] agentPaths = {"/game/server_access", "/role/role_change", "/role/role_change", "/game/game_access"};
        for (InfomationType type : InfomationType.values()) {
            // For example, ordinal 2 reports role "role2" on server "22", hits /v2/role/levelup
            // and /role/role_change, and expects action_type "1".
            int n = type.ordinal();
            String roleId = "role" + n;
            String serverId = String.valueOf(20 + n);
            ZKChannelInterface.uploadInformation(activity, type, role(roleId, "12", serverId));
            // The saved logReport stores the role id as role_id_s and the level "12" as the int
            // 12.
            JSONObject saved = new JSONObject(PreferenceUtil.getString(activity, "logReport"));
            assertEquals(roleId, saved.getString("role_id_s"));
            assertEquals(12, saved.getInt("roleLevel"));
            assertEquals(roleId, ucRoleData().get("roleId"));
            JSONObject report = awaitRequest(rolePaths[n], "role_info", "\"role_id_s\":\"" + roleId + "\"");
            assertEquals(token, report.getString("access_token"));
            assertEquals(1001, report.getInt("game_id"));
            JSONObject agent = awaitRequest(agentPaths[n], "server_id", serverId);
            if (n == 1 || n == 2) {
                assertEquals(String.valueOf(n - 1), agent.getString("action_type"));
            }
        }
        // Level "12a" throws NumberFormatException out of uploadInformation, and neither the saved
        // report nor the UCGameSdk role data takes on the "bad" role.
        assertThrows(NumberFormatException.class, () -> ZKChannelInterface.uploadInformation(activity,
                InfomationType.ROLE_LEVEL_UP, role("bad", "12a", "30")));
        assertNotEquals("bad", new JSONObject(PreferenceUtil.getString(activity, "logReport")).getString("role_id_s"));
        assertNotEquals("bad", ucRoleData().get("roleId"));
    }

    // A role report after a login that hands the channel's session_id straight to the game.
    @Test
    public void roleReportAfterSessionLogin() throws Exception {
        init();
        ChannelAPI nineGame = ZKChannelInterface._channelAPI;
        // Clearing the stored user and role ensures the role report relies only on this login's
        // result.
        field(ZKChannelInterface.class, "zkUserInfo").set(null, null);
        field(ZKChannelInterface.class, "mRoleInfo").set(null, null);
        ZKChannelInterface._channelAPI = new GalraTroNineGameChannelAPI() {
            @Override
            public void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
                try {
                    cb.onFinished(0, new JSONObject().put("user_id", "u7").put("session_id", "s7"));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        };
        try {
            Result<JSONObject> login = new Result<>();
            ZKChannelInterface.login(activity, login, new ZKChannelAccountActionListener());
            SdkTest.await(login::done);
            assertEquals("s7", login.value.getString("session_id"));
            ZKChannelInterface.uploadInformation(activity, InfomationType.ENTER_GAME_SERVER, role("r7", "3", "27"));
            // The agent's game access request uses user_id "u7" from that session login.
            assertEquals("u7", awaitRequest("/game/game_access", "server_id", "27").getString("user_id"));
        } finally {
            // _channelAPI is static, so it is restored even when an assertion fails.
            ZKChannelInterface._channelAPI = nineGame;
        }
    }

    // Text detect gives the server's data (hit words or none), or -1 when refused.
    @Test
    public void textDetect() throws Exception {
        init();
        Result<JSONObject> detect = new Result<>();
        ZKChannelInterface.textDetect(activity, 2, "你好", detect);
        SdkTest.await(detect::done);
        assertEquals("你好", detect.value.getString("content"));
        assertEquals(2, detect.value.getInt("scene"));
        // The result echoes the content and scene, and hit_words is an empty array when nothing
        // matches.
        assertEquals(0, detect.value.getJSONArray("hit_words").length());
        Result<JSONObject> hit = new Result<>();
        ZKChannelInterface.textDetect(activity, 2, "公会招人，加我微信 abc123", hit);
        SdkTest.await(hit::done);
        // Hit words come back in the server's order, here "微信" before "加我".
        assertEquals("[\"微信\",\"加我\"]", hit.value.getJSONArray("hit_words").toString());

        server.refuse("/api/v1/text/detect");
        Result<JSONObject> refused = new Result<>();
        ZKChannelInterface.textDetect(activity, 2, "你好", refused);
        SdkTest.await(refused::done);
        assertEquals(Integer.valueOf(-1), refused.code);
    }

    // The ad calls find no ad module and return.
    @Test
    public void adCallsReturnWithoutModule() {
        ZKChannelInterface.initAd(activity, new ZKAdListener() {
        });
        ZKChannelInterface.adShow(activity);
        ZKChannelInterface.releaseAd();
        // The ad manager class is not on the classpath, so each ad call only logs its own name at
        // DEBUG under the tag "UnionSDK".
        assertThrows(ClassNotFoundException.class, () -> Class.forName("com.zk.chameleon.channel.ad.ZKAdManager"));
        for (String call : new String[]{"initAd", "adShow", "releaseAd"}) {
            assertTrue(ShadowLog.getLogsForTag("UnionSDK").stream()
                    .anyMatch(log -> log.type == Log.DEBUG && call.equals(log.msg)));
        }
    }

    /**
     * Blocks until init calls back with either a success or a failure code.
     */
    private Result<Integer> init() {
        Result<Integer> init = new Result<>();
        ZKChannelInterface.init(activity, init);
        SdkTest.await(init::done);
        return init;
    }

    /**
     * Unlike init(), this also asserts the login succeeded, so the tests that call it can assume a
     * logged-in user.
     */
    private Result<JSONObject> login() {
        Result<JSONObject> login = new Result<>();
        ZKChannelInterface.login(activity, login, new ZKChannelAccountActionListener());
        SdkTest.await(login::done);
        assertTrue(login.success);
        return login;
    }

    /**
     * Overload 0 uses the 13-argument form. Overload 1 adds level, vip and guild fields. Overload
     * 2 also passes NOTIFY and a JSONObject. Any other value uses the form with the JSONObject but
     * without NOTIFY. Every form uses role "r1" and server "7".
     */
    private Result<Integer> buy(int overload, String cpOrder, int price) {
        Result<Integer> buy = new Result<>();
        switch (overload) {
            case 0:
                ZKChannelInterface.buy(activity, cpOrder, price, "gem", "Gems", 1, "desc", "r1", "hero", "7", "S7",
                        "ext", buy);
                break;
            case 1:
                ZKChannelInterface.buy(activity, cpOrder, price, "gem", "Gems", 1, "desc", "r1", "hero", "5", 0, "1",
                        "guild", "7", "S7", "ext", buy);
                break;
            case 2:
                ZKChannelInterface.buy(activity, cpOrder, price, "gem", "Gems", 1, "desc", "r1", "hero", "5", 0, "1",
                        "guild", "7", "S7", NOTIFY, "ext", new JSONObject(), buy);
                break;
            default:
                ZKChannelInterface.buy(activity, cpOrder, price, "gem", "Gems", 1, "desc", "r1", "hero", "5", 0, "1",
                        "guild", "7", "S7", "ext", new JSONObject(), buy);
                break;
        }
        return buy;
    }

    /**
     * server_name is derived from the server id, so "27" becomes "S27".
     */
    private JSONObject role(String roleId, String level, String serverId) throws Exception {
        return new JSONObject().put("role_id", roleId).put("role_name", "hero").put("role_level", level)
                .put("server_id", serverId).put("server_name", "S" + serverId);
    }

    /**
     * Polls until some request on the path has a string under key that contains part, and returns
     * the last match in the list. A missing key reads as "", so an empty part would match any
     * request.
     */
    private JSONObject awaitRequest(String path, String key, String part) {
        JSONObject[] found = new JSONObject[1];
        SdkTest.await(() -> {
            for (JSONObject request : server.requests(path)) {
                if (request.optString(key).contains(part)) {
                    found[0] = request;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns the mutable meta-data of the installed package, so edits affect the next
     * loadChannelImp.
     */
    private Bundle metaData() {
        return shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Calls UCGameSdk's private post(int, Object) to deliver an event to the registered receivers,
     * as the SDK itself would.
     */
    private static void ucPost(int event, Object data) throws Exception {
        Method post = UCGameSdk.class.getDeclaredMethod("post", int.class, Object.class);
        post.setAccessible(true);
        post.invoke(UCGameSdk.defaultSdk(), event, data);
    }

    /**
     * The role data that the last successful role report handed to UCGameSdk.
     */
    private SDKParams ucRoleData() throws Exception {
        return (SDKParams) field(UCGameSdk.class, "mRoleData").get(UCGameSdk.defaultSdk());
    }

    /**
     * Looks only at fields declared on that exact class, not on its superclasses, and opens
     * private ones for reading and writing.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Records the outcome of one call. The fields are volatile because a callback thread writes
     * them while the test thread polls done().
     */
    private static class Result<T> implements ZKChannelUnionCallBack<T> {
        volatile boolean success;
        volatile T value;
        volatile Integer code;
        volatile String msg;

        @Override
        public void onSuccess(T t) {
            // value is written before success, so a reader that sees success as true also sees the
            // value.
            value = t;
            success = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            this.msg = msg;
            this.code = code;
        }

        /**
         * True once onSuccess has run or onFailure has been called with any code, including 0.
         */
        boolean done() {
            return success || code != null;
        }
    }
}
