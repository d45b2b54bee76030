/*
 * Provides a WebView set up to run the H5 game. Both constructors call initSetting, which enables
 * JavaScript, DOM storage, the app cache and database storage under the app's files directory. It
 * also registers two JavaScript bridges that the page reaches as window.ZKNWKT and
 * window.ZKh5game.
 */
package com.zk.chameleon.ts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class H5GameWebview extends WebView {

    private TsJsInterface jsInterface;

    public H5GameWebview(Context context) {
        super(context);
        initSetting();
    }

    public H5GameWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting();
    }

    private void initSetting() {
        WebSettings webSetting = getSettings();
        webSetting.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "cache/");
        // The app cache is limited to 1024 * 1024 * 200 bytes, that is 200 MiB.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 200);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabasePath(getContext().getFilesDir().getAbsolutePath() + "db/");
        webSetting.setDatabaseEnabled(true);
        this.setWebViewClient(new WebViewClient());
        this.setWebChromeClient(new WebChromeClient());
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        //WebView控件关联游戏的javascript通讯的类，并且制定其交互的名称
        jsInterface = new TsJsInterface(getContext(), this);
        addJavascriptInterface(jsInterface, "ZKNWKT");
        addJavascriptInterface(new H5GameTsJsImpl(getContext(), this), "ZKh5game");
        // Web contents debugging is turned on only when the app is built debuggable. The setter is
        // static, so it then applies to every WebView in the process.
        ApplicationInfo applicationInfo = getContext().getApplicationInfo();
        int flag = applicationInfo.flags & (ApplicationInfo.FLAG_DEBUGGABLE);
        if (flag != 0) {
            setWebContentsDebuggingEnabled(true);
        }
        // Mixed content is never allowed, so a page loaded over HTTPS cannot load HTTP
        // subresources.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

}
