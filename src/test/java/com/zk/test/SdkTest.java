package com.zk.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.xg.ninegame.UnionNineGameSDK;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import standin.PublisherServer;

/**
 * Shared by the tests that run the SDK against the stand-ins.
 */
public final class SdkTest {
    private SdkTest() {
    }

    /** Starts a fresh publisher server on a free port and points HttpUtil at it. */
    public static PublisherServer startServer() throws IOException {
        PublisherServer server = PublisherServer.start(0);
        System.setProperty("zk.http.base", server.base());
        return server;
    }

    /** Forgets the init and the login in progress that an earlier test left behind. */
    public static void resetChannel() throws ReflectiveOperationException {
        ZKChannelInterface.context = null;
        ZKChannelInterface.isInit = false;
        Field logining = UnionNineGameSDK.class.getDeclaredField("isLogining");
        logining.setAccessible(true);
        logining.set(UnionNineGameSDK.getInstance(), false);
    }

    /** Runs the main looper until done holds: OkHttp answers on its own threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the page's JavaScript callback and returns the JSON it was called with. */
    public static JSONObject pageCall(WebView web, String callback) throws JSONException {
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:" + callback + "("));
        String url = shadowOf(web).getLastLoadedUrl();
        return new JSONObject(url.substring(callback.length() + 12, url.length() - 1));
    }
}
