/*
 * Hosts an H5 game in a full-screen BaseWebView and sends every page navigation through start().
 * onCreate creates the web view and loads the start page, but it never sets a content view; the
 * web view is only made the content view once ZKChannelInterface.init succeeds inside start().
 * start() checks the intercepted URL. A URL carrying "404plus" launches a native activity named in
 * manifest meta-data and closes this one, and any other URL initializes the channel SDK and
 * requests permissions. The static fields lastUrl and isTouch are shared with AccountJsInterface,
 * which signs requests with lastUrl's tk parameter and accepts JS login calls only once isTouch is
 * true. Lifecycle, activity-result and new-intent events are forwarded to ZKChannelInterface.
 */
package com.zk.chameleon.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelPermission;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.ui.base.BaseWebView;

public class H5GameActivity extends Activity {
    /**
     * Created in onCreate and set to null once destroyed, which is why each later use checks it
     * for null first.
     */
    public BaseWebView baseWebView;
    /**
     * Set to true only from a successful ZKChannelInterface.init callback;
     * AccountJsInterface.login returns without doing anything while it is false.
     */
    public static Boolean isTouch = false;
    public static boolean isWeb = true;
    /**
     * URL of the last navigation the WebViewClient intercepted; start() tests it and
     * AccountJsInterface reads its tk query parameter to sign the token request.
     */
    public static String lastUrl = "";
    public boolean isLoad = false;

    /**
     * Called from shouldOverrideUrlLoading on every navigation, so the branch taken depends on the
     * URL just stored in lastUrl; the work runs on the UI thread because it starts activities and
     * changes the content view.
     */
    public void start() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lastUrl.contains("404plus")) {
                    Log.d("===H5GameActivity", "404plus");
                    isWeb = false;
                    try {
                        // The meta-data value is used as a fully qualified class name; a missing
                        // key comes back as the text "null", so Class.forName fails and the catch
                        // below leaves this activity open.
                        String activityClassName = getMetaData(H5GameActivity.this, "ZK_ACT_QZ");
                        Log.d("===H5GameActivity", activityClassName);
                        startActivity(new Intent(H5GameActivity.this, Class.forName(activityClassName)));

                        // The web view is destroyed before finish(), so onDestroy later finds null
                        // and skips a second destroy.
                        if (baseWebView != null) {
                            baseWebView.destroy();
                            baseWebView = null;
                        }

                        finish();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Log.d("===H5GameActivity", e.toString());
                    }
                } else {
                    Log.d("===H5GameActivity", "tishen");
                    // Reached on every navigation whose URL lacks the marker, so init and the
                    // permission request are issued again on each such page load.
                    ZKChannelInterface.init(H5GameActivity.this, new ZKChannelUnionCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            H5GameActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isTouch = true;
                                    if (baseWebView != null) {
                                        // This is the first point where the game page is attached
                                        // to the screen; the reload then renders it again now that
                                        // JS login calls are accepted.
                                        setContentView(baseWebView);
                                        baseWebView.reload();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int state, String msg) {

                        }
                    });
                    // The empty callback means the permission result is not acted on here.
                    ZKChannelPermission.requestPermission(H5GameActivity.this, new ZKChannelPermission.CallBackTask() {
                        @Override
                        public void doTask(int state) {

                        }
                    }, "");
                }
            }
        });
    }

    /**
     * Runs the same init and permission sequence as the else branch of start(), but it only
     * enables login and never attaches or reloads the web view.
     */
    public void doOutAction() {
        ZKChannelInterface.init(this, new ZKChannelUnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                H5GameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isTouch = true;
                    }
                });
            }

            @Override
            public void onFailure(int state, String msg) {

            }
        });
        ZKChannelPermission.requestPermission(this, new ZKChannelPermission.CallBackTask() {
            @Override
            public void doTask(int state) {

            }
        }, "");
    }


    /**
     * Reads one entry from the application's manifest meta-data. String.valueOf turns a missing
     * key into the text "null"; null itself is returned only when there is no meta-data bundle or
     * the package lookup fails.
     */
    public String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                return String.valueOf(appInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZKChannelInterface.onCreate(this, savedInstanceState);
        hideBottomUIMenu();
        baseWebView = new BaseWebView(this);

        baseWebView.loadUrl("http://172.16.2.188:8081/?planchoose=true");
        if (!isLoad) {
            isLoad = true;
        }
        if (baseWebView == null)
            return;

        // Intercepting navigation is what drives this activity: each URL is stored in lastUrl,
        // loaded in this same view, and then start() decides between the native activity and the
        // channel SDK.
        baseWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.d("===H5GameActivity", "shouldOverrideUrlLoading = " + url);
                lastUrl = url;
                webView.loadUrl(url);
                if (!isLoad) {
                    isLoad = true;
                }
                start();
                // Returning true tells the WebView the app handled the navigation itself, since
                // the URL was already loaded manually above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding with it.
                handler.cancel();
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        ZKChannelInterface.onPause(this);
        if (baseWebView != null) {
            baseWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ZKChannelInterface.onResume(H5GameActivity.this);
        // The full-screen flags are applied again every time the activity comes back to the
        // foreground.
        hideBottomUIMenu();

        if (baseWebView != null) {
            baseWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baseWebView != null) {
            baseWebView.destroy();
            baseWebView = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZKChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZKChannelInterface.onNewIntent(this, intent);
    }

    /**
     * super is not called, so Back never closes the activity by itself; the process ends with
     * System.exit(0) only when the channel's exit flow reports success, and a failure leaves the
     * game running.
     */
    @Override
    public void onBackPressed() {
        ZKChannelInterface.exit(this, new ZKChannelUnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                System.exit(0);
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        // Hides the status and navigation bars and lays content out beneath them; IMMERSIVE_STICKY
        // lets a swipe reveal the bars only temporarily.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Display-cutout modes exist only from API 28, so short-edge layout, which lets content
        // reach into the cutout, is requested only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
