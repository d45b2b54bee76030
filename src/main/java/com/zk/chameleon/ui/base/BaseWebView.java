/*
 * A WebView subclass whose constructors all apply the same setup in init. That setup turns on
 * JavaScript and DOM storage, loads every page from the network, registers an AccountJsInterface
 * bridge and installs a client that keeps http/https navigation inside the view while passing any
 * other scheme to an external app. The client cancels loads that hit an SSL error. lastUrl is
 * static, so it holds the last URL any instance routed through shouldOverrideUrlLoading.
 */
package com.zk.chameleon.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.ui.js.AccountJsInterface;

public class BaseWebView extends WebView {
    private Context mContext;
    /**
     * Shared across all BaseWebView instances and read back through getLastUrl; it is written
     * before the scheme check, so non-web URLs are recorded too.
     */
    public static String lastUrl;

    public BaseWebView(Context context) {
        super(context);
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

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Called at the end of each constructor, after mContext is assigned, because the debuggable
     * check below reads mContext.
     */
    private void init() {
        WebSettings settings = this.getSettings();
        settings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network, even though the app cache is enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Fixing text zoom at 100 keeps page text from scaling with the system font size setting.
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);  //H5(APP使用JS)，加载DOM
        // 1024 * 1024 * 200 = 209,715,200 bytes, i.e. 200 MB.
        settings.setAppCacheMaxSize(1024 * 1024 * 200);

        // The bridge gets a reference back to this view, and page scripts reach it under
        // INTERFACE_NAME.
        AccountJsInterface jsInterface = new AccountJsInterface();
        jsInterface.setWebView(this);
        this.addJavascriptInterface(jsInterface, AccountJsInterface.INTERFACE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.d("====Union", "shouldOverrideUrlLoading = " + url);
                lastUrl = url;
                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Non-web schemes are handed to an external app
                try {
                    // Any other scheme is sent as ACTION_VIEW to whatever app handles it; if none
                    // does, startActivity throws, the exception is caught, and true is still
                    // returned so the WebView does not try to load the URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    if (url.contains("alipay")) {
                    }
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of a page whose certificate failed.
                handler.cancel();
            }
        });
        setWebChromeClient(new BaseWebChromeClient());

        ApplicationInfo appInfo = mContext.getApplicationInfo();
        // Remote debugging of page contents is switched on only for debuggable builds.
        if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // With NEVER_ALLOW, an https page cannot load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public String getLastUrl() {
        return lastUrl;
    }
}
