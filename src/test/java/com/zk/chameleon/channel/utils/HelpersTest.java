/*
 * Checks small utilities one at a time: decimal arithmetic, digests and JSON parsing, a repeating
 * timer, two HTTP helpers against the local PublisherServer, and UiUtil's input checks with their
 * toasts. The HTTP tests start and stop their own server. Their callback lists are copy-on-write
 * because answers can arrive off the test thread.
 */
package com.zk.chameleon.channel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.galratro.core.httpServer.RedPackageHttpHelper;
import com.zk.chameleon.channel.common.bean.DoubleUtil;
import com.zk.chameleon.httpserver.AccountHttpHelper;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.res.UIManager;
import com.zk.test.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    // DoubleUtil computes in decimal and rounds half up.
    @Test
    public void doubleUtilArithmetic() {
        // A delta of 0 demands exact equality. Plain double addition of 0.1 and 0.2 gives
        // 0.30000000000000004, so this passes only if the sum is done in decimal.
        assertEquals(0.3, DoubleUtil.add(0.1, 0.2), 0);
        assertEquals(0.2, DoubleUtil.sub(0.3, 0.1), 0);
        assertEquals(3.3, DoubleUtil.mul(1.1, 3.0), 0);
        // The two-argument divide keeps two places: 2/3 = 0.666... rounds half up to 0.67.
        assertEquals(0.67, DoubleUtil.divide(2.0, 3.0), 0);
        assertEquals(0.3333, DoubleUtil.divide(1.0, 3.0, 4), 0);
        // Rounding 2.345 to two places: the third digit is 5, so it rounds up to 2.35.
        assertEquals(2.35, DoubleUtil.round(2.345, 2), 0);
        // A negative scale is rejected, and dividing by 0.0 throws rather than giving infinity.
        assertThrows(IllegalArgumentException.class, () -> DoubleUtil.divide(1.0, 3.0, -1));
        assertThrows(ArithmeticException.class, () -> DoubleUtil.divide(1.0, 0.0));
    }

    // EncryptUtil's digests and GsonUtil's parsing.
    @Test
    public void encryptAndGson() {
        // Both digests come back as lower-case hex: 32 characters for MD5 and 64 for SHA-256.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.md5("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", EncryptUtil.sha256("abc"));
        Map<?, ?> map = GsonUtil.getJsonObject("{\"order_no\":\"ZK1\",\"price\":6}", Map.class);
        assertEquals("ZK1", map.get("order_no"));
        // Gson parses untyped JSON numbers into a Map as Double, so 6 comes back as 6.0.
        assertEquals(6.0, map.get("price"));
        // Malformed JSON yields null instead of an exception.
        assertNull(GsonUtil.getJsonObject("{not json", Map.class));
    }

    // TimerUtil ticks until it is stopped.
    @Test
    public void timerTicksUntilStopped() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        TimerUtil timer = new TimerUtil() {
            @Override
            public void run() {
                ticks.incrementAndGet();
            }
        };
        timer.start(0, 10);
        SdkTest.await(() -> ticks.get() >= 3);
        timer.stop();
        int stopped = ticks.get();
        // Waiting 100 ms with no new tick shows that stop ended the whole schedule, not just one
        // run.
        Thread.sleep(100);
        assertEquals(stopped, ticks.get());
    }

    // RedPackageHttpHelper hands the record's data to onSuccess, and a refusal or a network error to
    // onFailure.
    @Test
    public void redPackageAnswer() throws Exception {
        PublisherServer server = SdkTest.startServer();
        List<String> answers = new CopyOnWriteArrayList<>();
        UnionCallBack<String> callBack = new UnionCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                answers.add(data);
            }

            @Override
            public void onFailure(String msg) {
                answers.add(msg);
            }
        };
        // The record the server returns carries the app id it was asked for, and onSuccess
        // receives it as a JSON string.
        RedPackageHttpHelper.getInstance().getRedPackageInfo("at-42", callBack);
        SdkTest.await(() -> answers.size() == 1);
        assertEquals("at-42", new JSONObject(answers.get(0)).getString("app_id"));
        // After refuse, the record path answers with a refusal whose message reaches onFailure
        // unchanged.
        server.refuse("/cms/redact/v2/real/record");
        RedPackageHttpHelper.getInstance().getRedPackageInfo("at-42", callBack);
        SdkTest.await(() -> answers.size() == 2);
        assertEquals("refused: /cms/redact/v2/real/record", answers.get(1));
        // With the server stopped the request can't connect, and onFailure gets the helper's fixed
        // network-error text.
        server.stop();
        RedPackageHttpHelper.getInstance().getRedPackageInfo("at-42", callBack);
        SdkTest.await(() -> answers.size() == 3);
        assertEquals("网络错误～", answers.get(2));
    }

    // The dynamic id requests answer -1 when the server answers an error status.
    @Test
    public void dynamicIdOnServerError() throws Exception {
        PublisherServer server = SdkTest.startServer();
        // zk.http.base moves the helpers under a prefix where the server answers with an error
        // status.
        System.setProperty("zk.http.base", server.base() + "/gone");
        List<Integer> ids = new CopyOnWriteArrayList<>();
        UnionCallBack<Integer> callBack = new UnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer id) {
                ids.add(id);
            }

            @Override
            public void onFailure(String msg) {
                ids.add(null);
            }
        };
        AccountHttpHelper.getInstance().requestDynamicId(new HashMap<>(), callBack);
        AccountHttpHelper.getInstance().requestDynamicIdV1(new HashMap<>(), callBack);
        AccountHttpHelper.getInstance().requestDynamicIdV3(new HashMap<>(), callBack);
        SdkTest.await(() -> ids.size() == 3);
        // An error status is reported as onSuccess(-1), not through onFailure, which would have
        // added null.
        assertEquals(Arrays.asList(-1, -1, -1), ids);
        // One request reached the ad-source path under the redirected base, which shows the prefix
        // was applied.
        assertEquals(1, server.requests("/gone/api/v2/ad/source").size());
        server.stop();
    }

    // UiUtil's validators follow ValidatorUtil's rules and toast the reason.
    @Test
    public void uiUtilValidators() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // Account and password each need at least 6 characters. With a 5-character account, the
        // toast gives the account's reason.
        assertFalse(UiUtil.validateInput(context, "abcde", "123456"));
        assertEquals("账号不能少于6位", toastText(context));
        assertFalse(UiUtil.validateInput(context, "abcdef", "12345"));
        assertEquals("密码不能少于6位哦～", toastText(context));
        assertTrue(UiUtil.validateInput(context, "abcdef", "123456"));
        // Three digits fail as an SMS code and four pass.
        assertFalse(UiUtil.validateSmsCode(context, "123"));
        assertTrue(UiUtil.validateSmsCode(context, "1234"));
        assertTrue(UiUtil.validateTel(context, "13800000000"));
        // 11 digits starting with 13 pass; starting with 12, or having only 10 digits, fails.
        assertFalse(UiUtil.validateTel(context, "12800000000"));
        assertEquals("手机号码不正确～", toastText(context));
        assertFalse(UiUtil.validateTel(context, "1380000000"));
    }

    /**
     * The toasts use a custom layout, so the message is read from its own text view rather than
     * from the toast's default text.
     */
    private static String toastText(Context context) {
        TextView text = ShadowToast.getLatestToast().getView().findViewById(UIManager.getID(context, "zk_res2_tv_message"));
        return text.getText().toString();
    }
}
