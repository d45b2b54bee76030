/*
 * A WebView whose every constructor runs init. init sets JavaScript, cookies, no-cache loading and
 * a wide viewport, tries to attach a bridge object found by reflection under the JavaScript name
 * "ZKNSDK", and installs the clients. When a page finishes loading, the optional listener receives
 * 0 if the URL has no query string and 1 if it has one.
 */
package com.welrilio.union.res;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

public class BaseWebView extends WebView {

    /**
     * Optional; while null, finished pages are not reported.
     */
    private ItemChangeListener listener;

    private Context mContext;

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public BaseWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();

    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, even though the app cache is switched
        // on.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // If the bridge class is absent or any reflective call fails, the exception is only logged
        // and the view works without the ZKNSDK interface.
        try {
            Class clazz = Class.forName("com.zk.chameleon.ui.js.CommonJsInterface");
            Object object = clazz.newInstance();
            // setWebView is given this view before the object is exposed to JavaScript.
            Method method = clazz.getMethod("setWebView", WebView.class);
            method.invoke(object, this);
            addJavascriptInterface(object, "ZKNSDK");
            Log.d("Union", "refect success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Union", "refect error");
        }
        //设置WebviewClient
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished", url);
                if(listener != null){
                    // A URL ending in index.html reports 0; one ending in index.html?id=1 reports
                    // 1.
                    if(!url.contains("?")){
                        listener.change(0);
                    }else {
                        listener.change(1);
                    }
                }
            }

            @Override
            public void onReceivedSslError(final WebView view, SslErrorHandler handler, final SslError error) {
                // 证书校验失败时中止连接
                handler.cancel();
            }

            // Returning false lets the WebView load every navigated URL itself instead of handing
            // it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /**
                 * 页面跳转
                 */
                return false;
            }
        });
        // An empty WebChromeClient keeps the default behaviour for all of its callbacks.
        setWebChromeClient(new WebChromeClient() {

        });
        //如果是debug时，有js输出，则打开debugging web
        ApplicationInfo applicationInfo = mContext.getApplicationInfo();
        // The debugging switch is static on WebView, so it applies to every WebView in the
        // process; only debuggable builds turn it on.
        if (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            setWebContentsDebuggingEnabled(true);
        }
        //以兼容模式加载混合内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

}
