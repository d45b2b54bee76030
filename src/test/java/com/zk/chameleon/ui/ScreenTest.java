/*
 * Drives the SDK's screens and dialogs under Robolectric against PublisherServer, which is started
 * and stopped around each test. loggedIn is the shared entry point, also used by PayManagerTest.
 * It wipes the static state of ZKChannelInterface and the channel SDK classes by reflection, then
 * runs onCreate, init and login on a fresh Game and waits for both callbacks. Tests find views by
 * resource name through UIManager and idle the main looper so posted dialogs show. They assert on
 * texts, toasts, the isAgree preference and the requests the server recorded. Got and the logouts
 * counter capture callback results, which are polled through await.
 */
package com.zk.chameleon.ui;

import static com.zk.test.SdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.usercenter.UserManager;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.ui.dialog.ProtocolDialogV2;
import com.zk.chameleon.ui.h5.OpenLinkActivity;
import com.zk.chameleon.ui.js.CommonJsInterface;
import com.zk.test.SdkTest;

import cn.uc.gamesdk.UCGameSdk;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    private PublisherServer server;

    /** A game Activity; a bytedance build's package name can be set on it. */
    public static class Game extends Activity {
        /**
         * When set, it replaces the package name the Activity reports; null falls back to the real
         * one, which lets one test pass for another build.
         */
        public String packageName;

        @Override
        public String getPackageName() {
            return packageName != null ? packageName : super.getPackageName();
        }
    }

    /** Records what a callback was given. */
    public static class Got<T> implements ZKChannelUnionCallBack<T> {
        public T value;
        public boolean success;
        /**
         * Starts at -100 so a test can tell an untouched field from a failure reported with code
         * 0.
         */
        public int code = -100;
        public String msg;

        @Override
        public void onSuccess(T t) {
            success = true;
            value = t;
        }

        @Override
        public void onFailure(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** A fresh game after onCreate, init and login against the stand-ins. */
    /** How often the account listener of the last loggedIn() heard a logout. */
    private static volatile int logouts;

    /**
     * Every static that a previous login sets is cleared first by reflection: ZKChannelInterface's
     * context, flags, role, user and adapter fields, the nine-game SDK instance, the default
     * UCGameSdk's receivers, and the InvokeUi and SdkActivityStackManager statics. Init and login
     * then run as on a cold start.
     */
    public static Game loggedIn() throws Exception {
        set(ZKChannelInterface.class, null, "context", null);
        set(ZKChannelInterface.class, null, "isInit", false);
        for (String name : new String[]{"mRoleInfo", "zkUserInfo", "mUserCenterAdpater"}) {
            set(ZKChannelInterface.class, null, name, null);
        }
        set(ZKChannelInterface.class, null, "isSegisterUserContactInfo", false);
        set(Class.forName("com.zk.xg.ninegame.UnionNineGameSDK"), null, "sInstance", null);
        Field receivers = UCGameSdk.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(UCGameSdk.defaultSdk())).clear();
        set(Class.forName("com.galratro.core.notice.InvokeUi"), null, "isConfigReported", false);
        set(Class.forName("com.galratro.core.manager.SdkActivityStackManager"), null, "manager", null);

        Game game = Robolectric.buildActivity(Game.class).setup().get();
        ZKChannelInterface.onCreate(game, null);
        Got<Integer> init = new Got<>();
        ZKChannelInterface.init(game, init);
        // Login starts only after init's callback reported success.
        await(() -> init.success);
        Got<JSONObject> login = new Got<>();
        // Reset right before login, so the count covers only the listener that this call
        // registers.
        logouts = 0;
        ZKChannelInterface.login(game, login, new ZKChannelAccountActionListener() {
            @Override
            public void onAccountLogout() {
                logouts++;
            }
        });
        await(() -> login.success);
        return game;
    }

    /**
     * Reflection helper; a null target sets a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Before
    public void setUp() throws Exception {
        server = SdkTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View floatWindow(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            // The float window is the decor child TextView carrying the fixed user-center label;
            // null is returned when none is attached.
            if (child instanceof TextView && "用户中心".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    private static int id(Activity activity, String name) {
        return UIManager.getID(activity, name);
    }

    private static String text(Dialog dialog, String name) {
        // Looks the id up through the dialog's owner Activity, so it only works for dialogs that
        // have one.
        return ((TextView) dialog.findViewById(id(dialog.getOwnerActivity(), name))).getText().toString();
    }

    private static JSONObject role() throws Exception {
        // server_id is the string "7", which the bridge later reports as the number 7 under
        // serverID.
        return new JSONObject().put("role_id", "10001").put("role_name", "hero").put("role_level", "3")
                .put("server_id", "7").put("server_name", "S7");
    }

    private static Dialog shownDialog() {
        // Idles the main looper first, so a dialog whose show was posted there exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    // A bytedance build asks for a contact after the role report and posts it.
    @Test
    public void bytedanceGameBindsAContactPhone() throws Exception {
        Game game = loggedIn();
        // The package name is swapped only for the role report, which is where the bytedance check
        // happens, and then restored.
        game.packageName = "com.bytedance.gamecenter.game";
        ZKChannelInterface.uploadInformation(game, InfomationType.ENTER_GAME_SERVER, role());
        game.packageName = null;
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The contact lookup that leads to the dialog carries the logged-in user's access token.
        assertEquals(UserManager.getInstance().getUserInfo().getAccess_token(),
                server.requests("/api/v1/config/contacts/get").get(0).getString("access_token"));
        TextView getCode = dialog.findViewById(id(game, "zk_dialog_get_verify_code"));
        EditText phone = dialog.findViewById(id(game, "zk_dialog_edt_phone_number"));
        EditText code = dialog.findViewById(id(game, "zk_dialog_edt_verify_code"));
        View sure = dialog.findViewById(id(game, "zk_dialog_sure"));
        // Sure with both fields empty is rejected by a toast; a 10-digit number then fails the
        // phone check on its own.
        sure.performClick();
        assertEquals("请输入正确的手机号和验证码", ShadowToast.getTextOfLatestToast());
        phone.setText("1380013800");
        getCode.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        getCode.performClick();
        await(() -> server.verifyCode("13800138000") != null);
        // Once the server has issued a code for the number, the get-code button is disabled.
        assertFalse(getCode.isEnabled());
        code.setText("0000");
        sure.performClick();
        // A wrong code keeps the dialog open with an error toast; the issued code closes it, and
        // the number is posted.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        code.setText(server.verifyCode("13800138000"));
        sure.performClick();
        await(() -> !dialog.isShowing());
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", server.requests("/api/v1/user/contacts/set").get(1).getString("contact_number"));
    }

    // validatePhoneNum wants 11 digits starting with 1.
    @Test
    public void validatePhoneNumWantsElevenDigitsFromOne() {
        // Eleven digits beginning with 1 pass; null, ten digits, a leading 2 or a letter all fail.
        assertTrue(ZKChannelInterface.validatePhoneNum("13800138000"));
        assertFalse(ZKChannelInterface.validatePhoneNum(null));
        assertFalse(ZKChannelInterface.validatePhoneNum("1380013800"));
        assertFalse(ZKChannelInterface.validatePhoneNum("23800138000"));
        assertFalse(ZKChannelInterface.validatePhoneNum("1380013800a"));
    }

    // openLink shows the page; withdrawing consent asks first and clears isAgree.
    @Test
    public void openLinkShowsThePageAndWithdrawsConsent() throws Exception {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // Consent is stored first so that withdrawing it can be seen to clear it.
        PreferenceUtil.putBoolean(game, "isAgree", true);
        ZKChannelInterface.openLink(game, "https://news.example/a");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(OpenLinkActivity.class.getName(), intent.getComponent().getClassName());
        OpenLinkActivity page = Robolectric.buildActivity(OpenLinkActivity.class, intent).setup().get();
        assertEquals("https://news.example/a", shadowOf((WebView) page.findViewById(id(page, "zk_new_open_link"))).getLastLoadedUrl());
        page.findViewById(id(page, "zk_clear_privacy")).performClick();
        Dialog ask = shownDialog();
        assertEquals("继续使用", text(ask, "zk_common_dialog_positive"));
        assertEquals("撤回并退出", text(ask, "zk_common_dialog_cancel"));
        // Choosing to keep using leaves isAgree true.
        ask.findViewById(id(page, "zk_common_dialog_positive")).performClick();
        assertTrue(PreferenceUtil.getBoolean(page, "isAgree"));
        page.findViewById(id(page, "zk_clear_privacy")).performClick();
        Dialog confirm = shownDialog();
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the test JVM, so this manager turns the exitVM permission check
        // into a SecurityException whose name carries the status, here 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException(perm.getName());
                }
            }
        });
        try {
            confirm.findViewById(id(page, "zk_common_dialog_cancel")).performClick();
            fail("System.exit expected");
        } catch (SecurityException expected) {
            assertEquals("exitVM.0", expected.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails, so later code can
            // exit normally.
            System.setSecurityManager(previous);
        }
        // The withdrawal still clears isAgree even though the exit was stopped.
        assertFalse(PreferenceUtil.getBoolean(page, "isAgree"));
        page.findViewById(id(page, "zk_linke_back")).performClick();
        // The back button finishes the link page.
        assertTrue(page.isFinishing());
    }

    // commonDialog shows its texts (defaults when empty) and reports either button.
    @Test
    public void commonDialogReportsEitherButton() {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        Got<Object> first = new Got<>();
        // An empty title, null positive text and empty cancel text fall back to defaults, while
        // the given content is shown as is.
        ZKChannelInterface.commonDialog(game, "", "内容", null, "", first);
        Dialog dialog = shownDialog();
        assertEquals("提示", text(dialog, "zk_common_dialog_title"));
        assertEquals("内容", text(dialog, "zk_common_dialog_content"));
        assertEquals("确定", text(dialog, "zk_common_dialog_positive"));
        assertEquals("取消", text(dialog, "zk_common_dialog_cancel"));
        dialog.findViewById(id(game, "zk_common_dialog_positive")).performClick();
        // The positive button reports success with a null value and dismisses the dialog.
        assertTrue(first.success);
        assertNull(first.value);
        assertFalse(dialog.isShowing());

        Got<Object> second = new Got<>();
        ZKChannelInterface.commonDialog(game, "标题", "内容", "好", "再想想", second);
        dialog = shownDialog();
        assertEquals("标题", text(dialog, "zk_common_dialog_title"));
        assertEquals("好", text(dialog, "zk_common_dialog_positive"));
        assertEquals("再想想", text(dialog, "zk_common_dialog_cancel"));
        dialog.findViewById(id(game, "zk_common_dialog_cancel")).performClick();
        assertFalse(second.success);
        // The cancel button reports failure with code 0 and a fixed message; Got's starting value
        // of -100 shows the code was really set.
        assertEquals(0, second.code);
        assertEquals("取消", second.msg);
    }

    // hookProtocol shows the consent page; deny ends the app's tasks, agree stores isAgree.
    @Test
    public void hookProtocolStoresConsent() {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // One app task is registered so that deny can be seen to finish and remove it.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Arrays.asList(task));
        ZKChannelInterface.hookProtocol(game);
        Dialog dialog = shownDialog();
        WebView page = dialog.findViewById(id(game, "zk_new_main_wv_protocol"));
        // The consent page is loaded as data with a base URL, and its HTML must contain the
        // privacy link.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("https://agreement.example/privacy.html"));
        // Deny finishes the app task and stores no consent; the same open dialog then takes the
        // agree click.
        dialog.findViewById(id(game, "zk_new_main_protocol_denied_button")).performClick();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        assertFalse(PreferenceUtil.getBoolean(game, "isAgree"));
        dialog.findViewById(id(game, "zk_new_main_protocol_button")).performClick();
        // Idling runs the work the agree click posted before the preference and dialog state are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtil.getBoolean(game, "isAgree"));
        assertFalse(dialog.isShowing());

        Got<Integer> shown = new Got<>();
        // After consent, showProtocol answers 0 at once through onSuccess and records the game as
        // ZKChannelInterface's context.
        ZKChannelInterface.showProtocol(game, shown);
        assertEquals(Integer.valueOf(0), shown.value);
        assertSame(game, ZKChannelInterface.context);
    }

    // A consent dialog that cannot be built closes and tells its callback; agreeing with no callback
    // in an app without meta-data stores the consent.
    @Test
    public void consentDialogV2WithoutTextsOrMetaData() {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        String[] failure = new String[1];
        // No texts are set, so the dialog closes right away and onFailure is called, never
        // onSuccess.
        ProtocolDialogV2 empty = new ProtocolDialogV2();
        empty.setContext(game);
        empty.setCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                fail("no consent was given");
            }

            @Override
            public void onFailure(String msg) {
                failure[0] = msg;
            }
        });
        empty.show(game.getFragmentManager(), "ProtocolDialog");
        assertFalse(shownDialog().isShowing());
        assertTrue(failure[0] != null);

        // Removes the app's meta-data so the second dialog runs without any.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = null;
        ProtocolDialogV2 consent = new ProtocolDialogV2();
        consent.setContext(game);
        // A null callback must not stop the agree click from storing consent and closing the
        // dialog.
        consent.setCallBack(null);
        consent.setMain_content("协议");
        consent.show(game.getFragmentManager(), "ProtocolDialog");
        Dialog dialog = shownDialog();
        dialog.findViewById(id(game, "zk_new_union_common_protocol_v2_agree_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtil.getBoolean(game, "isAgree"));
        assertFalse(dialog.isShowing());
    }

    // The "ZKNSDK" bridge of ProtocolDialog's page answers user and role info, copies, opens the certify
    // and bind-phone dialogs, and switches and logs out the account.
    @Test
    public void bridgeAnswersThePageAndBindsAPhone() throws Exception {
        Game game = loggedIn();
        ZKChannelInterface.uploadInformation(game, InfomationType.ENTER_GAME_SERVER, role());
        ZKChannelInterface.hookProtocol(game);
        WebView page = shownDialog().findViewById(id(game, "zk_new_main_wv_protocol"));
        CommonJsInterface bridge = (CommonJsInterface) shadowOf(page).getJavascriptInterface("ZKNSDK");
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        // The returned JSON replaces the %s in the pattern, and the result is evaluated on the
        // page, as the javascript: URL checked below shows.
        JSONObject info = new JSONObject(bridge.getUserInfo("onUser(%s)"));
        assertEquals(user.getUnion_user_id(), info.getString("user_id"));
        assertEquals(user.getAccess_token(), info.getString("access_token"));
        await(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        assertEquals("javascript:onUser(" + info + ")", shadowOf(page).getLastEvaluatedJavascript());
        JSONObject roleInfo = new JSONObject(bridge.getRoleInfo());
        assertEquals("hero", roleInfo.getString("roleName"));
        // server_id "7" from role() comes back as the number 7.
        assertEquals(7, roleInfo.getLong("serverID"));
        assertEquals("10001", roleInfo.getString("role_id_s"));
        // With currentRoleInfo cleared, role_id_s is still 10001, so getRoleInfo does not rest on
        // that field alone.
        ZKChannelInterface.currentRoleInfo = null;
        assertEquals("10001", new JSONObject(bridge.getRoleInfo()).getString("role_id_s"));
        // Both copy methods return 1, and copy puts its text on the clipboard.
        assertEquals(1, bridge.copy("ZK-123"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZK-123", clipboard.getText().toString());
        assertEquals(1, bridge.textCopy("ZK-124"));

        // the wechat bind code reaches the page through a receiver that other apps cannot reach
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each registered WechatRegister must carry RECEIVER_NOT_EXPORTED, checked by masking its
        // flags.
        for (ShadowApplication.Wrapper receiver : app.getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof CommonJsInterface.WechatRegister) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }
        bridge.callWechatBind("onWechat('%s')");
        // A ZK_callWechatBind broadcast with wechat_code wx23 fills the %s of the pattern passed
        // just above.
        game.sendBroadcast(new Intent("ZK_callWechatBind").putExtra("wechat_code", "wx23"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onWechat('wx23')", shadowOf(page).getLastEvaluatedJavascript());

        // download opens the url once, in the first listed browser that is installed
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("https");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, view);
        // With activity checking on, starting an intent that nothing resolves would fail, so the
        // missing first entry must be skipped rather than started.
        app.checkActivities(true);
        // Entries are package/activity pairs split by "|"; the first is not installed, so the
        // browser entry is used and the call returns 1.
        assertEquals(1, bridge.turnToDownLoad("com.example.missing/.Main|com.example.browser/com.example.browser.Main", "https://dl.example/game.apk"));
        app.checkActivities(false);
        Intent download = app.getNextStartedActivity();
        assertEquals(browser, download.getComponent());
        assertEquals(Uri.parse("https://dl.example/game.apk"), download.getData());
        // Only one activity was started, so the download is not opened twice.
        assertNull(app.getNextStartedActivity());

        bridge.callCertifyTip();
        // With no real name on record, the certify dialog shows the placeholder name text.
        assertEquals("姓名：无", text(shownDialog(), "zk_new_tv_certify_name"));
        bridge.bindPhone();
        Dialog bind = shownDialog();
        EditText phone = bind.findViewById(id(game, "zk_new_main_edt_phone"));
        TextView getCode = bind.findViewById(id(game, "zk_new_tv_phone_code"));
        EditText code = bind.findViewById(id(game, "zk_new_input_phone_code"));
        // A 10-digit number keeps get-code unclickable; the eleventh digit makes it clickable.
        phone.setText("1390013900");
        assertFalse(getCode.isClickable());
        phone.setText("13900139000");
        assertTrue(getCode.isClickable());
        getCode.performClick();
        await(() -> code.getVisibility() == View.VISIBLE);
        // One digit more than the code is typed, but the field keeps only the code's length, and a
        // complete code closes the dialog without any button.
        code.setText(server.verifyCode("13900139000") + "9");
        assertEquals(server.verifyCode("13900139000"), code.getText().toString());
        await(() -> !bind.isShowing());
        JSONObject bound = server.requests("/v2/user/bindtel").get(0);
        assertEquals("13900139000", bound.getString("phone"));
        // The bind request carries the phone number and the logged-in user's access token.
        assertEquals(user.getAccess_token(), bound.getString("access_token"));

        // A verify code answer that reaches a closed bind dialog still shows its message.
        server.refuse("/v2/verifycode");
        bridge.bindPhone();
        Dialog closed = shownDialog();
        ((EditText) closed.findViewById(id(game, "zk_new_main_edt_phone"))).setText("13900139001");
        View closedGetCode = closed.findViewById(id(game, "zk_new_tv_phone_code"));
        // The dialog is closed before the code is asked for; the refusal that then arrives must
        // still show as a toast with the server's message in its custom view.
        closed.findViewById(id(game, "zk_new_main_iv_bind_phone_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        closedGetCode.performClick();
        await(() -> ShadowToast.getLatestToast() != null && "refused: /v2/verifycode".contentEquals(((TextView) ShadowToast
                .getLatestToast().getView().findViewById(id(game, "zk_res2_tv_message"))).getText()));

        // switchAccount and logout each reach the account listener that loggedIn registered,
        // raising logouts by one each time.
        bridge.switchAccount();
        await(() -> logouts == 1);
        bridge.logout();
        await(() -> logouts == 2);
    }

    // The float window follows resume, pause, logout and destroy.
    @Test
    public void floatWindowFollowsTheGameLifecycle() throws Exception {
        Game game = loggedIn();
        // No float window exists until the first resume after login.
        assertNull(floatWindow(game));
        ZKChannelInterface.onResume(game);
        assertEquals(View.VISIBLE, floatWindow(game).getVisibility());
        ZKChannelInterface.onPause(game);
        assertEquals(View.GONE, floatWindow(game).getVisibility());
        ZKChannelInterface.onResume(game);
        // Clicking the window opens the user center, whose account line joins the account name and
        // ID on two lines.
        floatWindow(game).performClick();
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        View detail = game.findViewById(id(game, "zk_user_center_tv_account"));
        assertEquals("账号：" + user.getUnion_user_account() + "\nID：" + user.getUnion_user_id(), ((TextView) detail).getText().toString());
        // Logout hides the window and the open user center, a later resume does not bring it back,
        // and destroy removes it from the decor.
        ZKChannelInterface.logout(game);
        assertEquals(View.GONE, floatWindow(game).getVisibility());
        assertFalse(detail.isShown());
        ZKChannelInterface.onResume(game);
        assertEquals(View.GONE, floatWindow(game).getVisibility());
        ZKChannelInterface.onDestroy(game);
        assertNull(floatWindow(game));
    }
}
