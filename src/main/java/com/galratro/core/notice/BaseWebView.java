/*
 * Configures a WebView for web content: caching, DOM and database storage, a wide viewport, and
 * JavaScript with two bridge objects loaded by reflection. It also handles navigation, SSL errors
 * and file uploads. Every constructor funnels into init and stores the context that is later used
 * for permission checks and for launching the image picker. Page upload requests go through
 * onShowFileChooser or the openFileChooser overloads into openImageChooserActivity, which starts a
 * picker for a result. The host activity must forward its onActivityResult here so the stored
 * callback receives the chosen image URI. A listener, if set, learns after each page load whether
 * the URL had a query string.
 */
package com.galratro.core.notice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zk.chameleon.channel.utils.UiUtil;
import com.welrilio.union.res.ItemChangeListener;

import java.lang.reflect.Method;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class BaseWebView extends WebView {
    // Request code passed to startActivityForResult and checked again in onActivityResult; the two
    // must match.
    private static int imageActCode = 12111;
    ValueCallback<Uri> uploadMessage;
    // Pending upload callback for onShowFileChooser; it is cleared after each answer so the next
    // request starts fresh.
    ValueCallback<Uri[]> uploadMessageAboveL;
    private Context mContext;
    // Holds the last bridge created; the first bridge stays reachable only through its
    // registration with the WebView.
    private Object jsInterface;
    private Method imageMethod;
    private ItemChangeListener listener;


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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @SuppressLint("AddJavascriptInterface")

    private void init() {
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(true);//开启缓存
        // LOAD_NO_CACHE bypasses the HTTP cache on every load; the app-cache settings below apply
        // separately.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Fixed at 100 so page text ignores the system font-scale setting.
        settings.setTextZoom(100);
        // 使用宽视口并以概览模式加载页面
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 开启 DOM 存储
        settings.setDomStorageEnabled(true);

        // 缓存路径(如需要)
        settings.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "/cache/");
        // 200 * 1024 * 1024 = 209,715,200 bytes.
        settings.setAppCacheMaxSize(200 * 1024 * 1024);//最大容量

        // 数据库路径(如需要)
        settings.setDatabasePath(getContext().getFilesDir().getAbsolutePath() + "/db/");
        settings.setDatabaseEnabled(true);//开启本地数据库

        setHorizontalScrollBarEnabled(false);//水平不显示scrollbar
        setScrollContainer(false);

        setOverScrollMode(WebView.OVER_SCROLL_NEVER);//取消阴影

        // 通过反射注入 JS 接口
        try {
            // Each bridge class is found by name and needs a public no-arg constructor plus
            // setWebView; the first takes WebView and the second takes BaseWebView. Any exception
            // skips the remaining steps, so if the first class fails, the second is never
            // registered either.
            Class<?> clazz = Class.forName("com.zk.chameleon.ui.js.CommonJsInterface");
            jsInterface = clazz.newInstance();
            Method setMethod = clazz.getMethod("setWebView", WebView.class);
            setMethod.invoke(jsInterface, this);
            addJavascriptInterface(jsInterface, "ZKNSDK");


            clazz = Class.forName("com.galratro.newui.js.PayJsInterface");
            jsInterface = clazz.newInstance();
            setMethod = clazz.getMethod("setWebView", BaseWebView.class);
            setMethod.invoke(jsInterface, this);
            addJavascriptInterface(jsInterface, "UnionSDK");

            Log.d("Union", "refect success");


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Union", "refect error");
        }

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished", url);
                // The listener gets 0 for a URL without "?" and 1 otherwise; for example, a page
                // path alone gives 0, and the same path followed by ?id=3 gives 1.
                if (listener != null) {
                    if (!url.contains("?")) {
                        listener.change(0);
                    } else {
                        listener.change(1);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https itself. Any other scheme
                // goes to the system as an ACTION_VIEW intent, and returning true stops the
                // WebView from loading it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // startActivity throws when no app handles the scheme; only URLs containing
                    // the checked substring get a toast, and all others are just logged.
                    if (url.contains("alipay")) {
                        UiUtil.showLongToastOnUiThread(mContext, "请先安装支付宝");
                    }
                    e.printStackTrace();
                }
                return true;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        setWebChromeClient(new WebChromeClient() {

            // These overloads have no @Override; they fill the single-URI callback, while
            // onShowFileChooser below fills the array callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                Log.d("Union", "start");
                openImageChooserActivity();
                // Returning true tells the WebView that this client takes responsibility for
                // answering filePathCallback.
                return true;
            }
        });

        // enable Remote Debugging via chrome://inspect
        if (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Compatibility mode lets HTTPS pages load some http subresources, as the platform
        // decides.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

    }


    // Any other request code, a null intent or a missing data URI answers with null, which the
    // page treats as a cancelled pick; the field is cleared in both cases.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == imageActCode && data != null && data.getData() != null) {
            Log.d("onActivityResult", "requestCode:" + requestCode);
            Log.d("onActivityResult", "resultCode:" + resultCode);
            Log.d("onActivityResult", "data:" + data.getData().toString());
            Uri result = data.getData();
            uploadMessageAboveL.onReceiveValue(new Uri[]{result});
        } else {
            uploadMessageAboveL.onReceiveValue(null);
        }
        uploadMessageAboveL = null;
    }

    @SuppressWarnings("unchecked")
    private void openImageChooserActivity() {
        // Both branches cast mContext to Activity. Without the read permission, it requests the
        // permission and answers null right away, so the user must start the upload again after
        // granting.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity) mContext).startActivityForResult(intent, imageActCode);
        } else {
            ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 9527);
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

}
