/*
 * Sets up a JavaScript-enabled WebView for the payment pages. init, which every constructor calls,
 * fixes the settings, cookies, SSL handling and link routing, and attaches a script bridge that it
 * finds by class name. Links other than http and https are passed to external apps. Each finished
 * page tells an optional listener whether its URL has a query string. File uploads from a page
 * open an image picker, and the hosting Activity must forward the picker result to
 * onActivityResult, which then answers the pending upload callback.
 */
package com.zk.chameleon.channel.pa;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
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

public class BaseWebView extends WebView {

    /**
     * Kept from the constructor because openImageChooserActivity casts it to Activity, so uploads
     * only work when the view is created with an Activity context.
     */
    private Context mContext;
    /**
     * Optional. When set, it gets change(0) for a finished URL without '?' and change(1) for one
     * that contains '?'.
     */
    private ItemChangeListener listener;

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public BaseWebView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.mContext = context;
        init();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    private Method imageMethod;
    private Object jsInterface;
    private void init() {
        WebSettings settings = this.getSettings();
        // The app cache is switched on, but LOAD_NO_CACHE below makes each load go to the network.
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "/cache/");
        // The cap is 200 * 1024 * 1024 = 209,715,200 bytes; the L suffix keeps the product in long
        // arithmetic.
        settings.setAppCacheMaxSize(200 * 1024 * 1024L);
        settings.setDatabasePath(getContext().getFilesDir().getAbsolutePath() + "/db/");
        settings.setDatabaseEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The bridge class is looked up by name and handed this view through setWebView before it
        // is registered, so its methods can reach the hosting activity. If any step throws, the
        // error is only logged and the page loads without the bridge.
        try{
            Class<?> interfaceClass = Class.forName("com.zk.chameleon.channel.pa.PaJsInterface");
            jsInterface = interfaceClass.newInstance();
            Method method = interfaceClass.getMethod("setWebView", BaseWebView.class);
            method.invoke(jsInterface,this);
            addJavascriptInterface(jsInterface, PaJsInterface.INTERFACE_NAME);
            Log.d("Union","refect success");
        }catch (Exception e){
            e.printStackTrace();
            Log.d("Union","refect error");
        }

        // A caller that later calls setWebViewClient replaces this client, and then the listener
        // report and link handling below no longer run.
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished",url);
                if (listener!=null){
                    // A '?' anywhere in the URL counts: a URL ending in /pay reports 0, and the
                    // same URL with ?id=1 appended reports 1.
                    if (!url.contains("?")){
                        listener.change(0);
                    }else{
                        listener.change(1);
                    }
                }


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load http and https itself. Any other scheme is
                // offered to an external app as a browsable VIEW intent, and returning true stops
                // the WebView from loading it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // With component and selector cleared, the intent is matched only by its
                        // action, category and data.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        getContext().startActivity(intent);

                    } catch (Exception e) {
                        if (url.contains("alipay")){
                            UiUtil.showLongToastOnUiThread(mContext,"请先安装支付宝");
                        }
                        e.printStackTrace();
                    }
                }
                return true;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

        });
        // The openFileChooser overloads have no @Override and store their callback in
        // uploadMessage. onShowFileChooser stores uploadMessageAboveL, which is the callback
        // onActivityResult answers. Returning true there means this code owns the callback and has
        // to call onReceiveValue on it once.
        setWebChromeClient(new WebChromeClient(){
            public  void  openFileChooser(ValueCallback<Uri> uploadMsg){
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public  void openFileChooser(ValueCallback uploadMsg,String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public  void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType, String capture){
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }
            public   boolean   onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams){
                uploadMessageAboveL = filePathCallback;
                Log.d("Union","start");
                openImageChooserActivity();
                return  true;
            }
        });

        ApplicationInfo appInfo = mContext.getApplicationInfo();
        // Remote debugging of page content is turned on only when the app's manifest marks it
        // debuggable.
        int flag = appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE;
        if (0 != flag) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Compatibility mode lets an HTTPS page load some HTTP subresources, as the platform
        // decides.
        settings.setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
    }

    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that matches the picker result to the pending upload.
     */
    private static int imageActCode = 12111;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is delivered as a one-element array only when it has this request code and a
        // returned URI. Any other request code, or an empty result, answers null, which the page
        // treats as a cancelled choice. The field is then cleared so the next chooser starts
        // fresh.
        if(requestCode==imageActCode && data != null && data.getData() != null){
            Log.d("onActivityResult","requestCode:" + requestCode);
            Log.d("onActivityResult","resultCode:" + resultCode);
            Log.d("onActivityResult","data:" + data.getData().toString());
            Uri result = data.getData();
            uploadMessageAboveL.onReceiveValue(new Uri[]{result});
        } else {
            uploadMessageAboveL.onReceiveValue(null);
        }
        uploadMessageAboveL = null;

    }
// 选择上传图片
    private void openImageChooserActivity() {
        // The gallery picker opens only when permission to read external storage has already been
        // granted.
        int permissionState = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            // The result comes back to the hosting Activity's onActivityResult, which has to pass
            // it on to this view.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity) mContext).startActivityForResult(intent, imageActCode);
        } else {
            ((Activity) mContext).requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 9527);
            // Without permission, the system prompt is shown and the pending upload is answered
            // with null straight away, so the page does not wait. A later attempt, made after
            // permission is granted, opens the picker.
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }
}
