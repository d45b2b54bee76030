/*
 * Hosts an H5 game in a WebView. onCreate loads SDK info, builds a layout with a splash image over
 * the web view, then reads the screen mode and entry URL from the launching intent, falling back
 * to the ZK_H5_ADDRESS manifest meta-data. It shows a loading dialog and loads the page, and the
 * WebViewClient hides the dialog and removes and recycles the splash bitmap once a page finishes.
 * After setup, a network-interface scan ends the app's tasks and the process when a tun0 or ppp0
 * interface is up. Back presses go through the channel's exit flow, and resume and activity
 * results trigger a TsJsInterface pay check, while static helpers resolve resource ids by name,
 * read meta-data, sort maps and build the loading dialog.
 */
package com.zk.chameleon.ts;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

public class H5TsServerGameActivity extends Activity {

    private H5GameWebview mH5GameWebview;
    /**
     * Manifest meta-data key read by getH5Address when the intent carries no entry_point extra.
     */
    private static final String H5_ADDRESS = "ZK_H5_ADDRESS";
    /**
     * Set to 1 by initVariable only after a non-empty URL has started loading; nothing in this
     * class resets it.
     */
    public static int isInit = 0;
    private Dialog loadingDialog;
    private RelativeLayout h5Layout;
    /**
     * Added over the web view in initView, then removed and its bitmap recycled when the first
     * page finishes while the loading dialog is showing.
     */
    private ImageView splashView;
    /**
     * Class name that start() resolves with Class.forName; an empty value is first replaced by the
     * ZK_ACT_QZ meta-data.
     */
    private static String target_path;
    /**
     * Orientation code taken from the intent: 2 requests landscape, 0 or 1 portrait, and any other
     * value leaves the orientation unchanged.
     */
    private static int screen_mode = 1;
    private static int jump = 0;

    /**
     * initView must run before initVariable, which uses the dialog, web view and splash view that
     * initView creates; isRealUsed runs after the load has begun, so a match exits before the
     * activity is registered with ActManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkInfo.getInstance().init(this);
        initView();
        initVariable();
        initListener();
        isRealUsed();
        ActManager.getAppManager().addActivity(this);
    }

    /**
     * The first interface that is up, has at least one address and is named tun0 or ppp0 causes
     * every app task to be finished and removed, then System.exit(0), so the return 1 is not
     * reached normally. Returns 0 when no interfaces are reported, none match, or anything is
     * thrown during the scan.
     */
    public int isRealUsed(){//检测代理

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return 0;
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if(networkInterface.isUp()&&networkInterface.getInterfaceAddresses().size() != 0) {
                    if ("tun0".equals(networkInterface.getName()) || "ppp0".equals(networkInterface.getName())) {
                        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                        for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                            appTask.finishAndRemoveTask();
                        }
                        System.exit(0);
                        return 1;
                    }

                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Posts the launch to a Handler on the current thread's looper, so it runs after the current
     * message. It then starts the class named by target_path and finishes this activity; if the
     * class is not found, the error is only logged and this activity stays open.
     */
    private void start(){

        Handler handler = new Handler();
         handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(target_path.equals("")){
                            target_path = getMetaData(H5TsServerGameActivity.this, "ZK_ACT_QZ");
                        }
                        Log.d("ZKTemp","target_path2" + target_path);
                        Class<?> aClass = Class.forName(target_path);
                        Intent intent = new Intent(H5TsServerGameActivity.this,aClass);
                        startActivity(intent);
                        finish();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Log.d("ZKTemp",e.toString());
                    }
                }
            });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mH5GameWebview.onPause();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Re-applies the immersive flags on every resume, before super.onResume.
        hideBottomUIMenu();
        super.onResume();
        // Pay state is checked each time the activity returns to the foreground, and again in
        // onActivityResult.
        TsJsInterface.checkPay(this);
        if (mH5GameWebview != null) {
            mH5GameWebview.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mH5GameWebview != null) {
            mH5GameWebview.destroy();
        }
    }

    /**
     * Continue only dismisses the dialog. Quit finishes and removes every app task, finishes this
     * activity and ends the process.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                        for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                            appTask.finishAndRemoveTask();
                        }
                        finish();
                        System.exit(0);
                    }
                })
                .setMessage("确定要退出游戏吗?")
                .create()
                .show();
    }

    /**
     * Not cancelable, so the only way out is its single button, which closes just this activity.
     */
    private void showInitFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setMessage("初始化失败")
                .create()
                .show();
    }

    /**
     * Uses String.valueOf, so a missing key returns the four-letter string "null" rather than a
     * null reference. A null metaData bundle throws inside the try, and the method then returns
     * null.
     */
    public String getH5Address() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return String.valueOf(info.metaData.get(H5_ADDRESS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        View decorView = getWindow().getDecorView();
        // HIDE_NAVIGATION and FULLSCREEN hide the navigation and status bars; IMMERSIVE_STICKY
        // makes an edge swipe reveal them only for a short time.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The layout and ids are found by name through getIdentifier in this package. The splash is
     * added last to ts_h5layout, so it draws above the children already in that layout.
     */
    private void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(getLayout(H5TsServerGameActivity.this, "zk_activity_h5_wv_ts"));
        splashView = new ImageView(this);
        h5Layout = findViewById(H5TsServerGameActivity.getID(H5TsServerGameActivity.this, "ts_h5layout"));
        h5Layout.addView(splashView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mH5GameWebview = findViewById(H5TsServerGameActivity.getID(H5TsServerGameActivity.this, "ts_wv_h5"));
        // Empty content hides the tip text, and isDim false leaves the window alpha unchanged.
        loadingDialog = createDialog(this, false, "");
    }

    private void initVariable() {
        Intent intent = getIntent();
        // Defaults to 1 (portrait) when the extra is absent.
        screen_mode = intent.getIntExtra("screen_mode", 1);

        // An entry_point extra wins whenever it is present, even with a null or empty value; in
        // that case the isEmpty check below skips loading.
        String url = intent.hasExtra("entry_point") ? intent.getStringExtra("entry_point") : getH5Address();
        LogUtil.d("ts h5 url:" + url);
        // Shown before the client is set, so it covers the time until the first onPageFinished.
        loadingDialog.show();
        mH5GameWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Every new page load shows the dialog again.
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // After the first pass the splash has been removed and its drawable cleared, so
                // later passes only hide the dialog.
                if (loadingDialog.isShowing()) {
                    loadingDialog.hide();
                    loadingDialog.dismiss();
                    h5Layout.removeView(splashView);
                    Drawable drawable = splashView.getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The image is cleared before recycle so the view never draws a
                            // recycled bitmap.
                            splashView.setImageBitmap(null);
                            bitmap.recycle();
                        }
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same web view; returning true tells the WebView the
                // navigation has been handled.
                view.loadUrl(url);
                return true;
            }
        });
        // The splash image and orientation are set only when there is a URL; otherwise isInit
        // stays 0 and the splash view stays empty.
        if (!TextUtils.isEmpty(url)) {
            mH5GameWebview.loadUrl(url);
            splashView.setScaleType(ImageView.ScaleType.FIT_XY);

            splashView.setImageDrawable(getResources().getDrawable(getDrawable(H5TsServerGameActivity.this,"zk_ts_loading")));

            if(screen_mode == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (screen_mode == 1||screen_mode == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isInit = 1;
        }

    }
    /**
     * super is never called, so Back never closes the activity directly. On success from the
     * channel it destroys the web view, finishes every tracked activity and ends the process; on
     * failure nothing happens and the game keeps running.
     */
    @Override
    public void onBackPressed() {
        ZKChannelInterface.exit(this, new ZKChannelUnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("ts exit:");
                if (mH5GameWebview != null) {
                    mH5GameWebview.destroy();
                }
                finish();
                ActManager.getAppManager().finishAllActivity();
                System.exit(0);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }


    private void initListener() {

    }

    /**
     * md5 and sha256 hash the UTF-8 bytes of the input and return lowercase hex, or null if the
     * algorithm or encoding is unavailable.
     */
    private static class Hash {
        public String md5(String s) {
            final String MD5 = "MD5";
            try {
                // Create MD5 Hash
                MessageDigest digest = MessageDigest.getInstance(MD5);
                digest.reset();
                digest.update(s.getBytes("UTF-8"));
                return bytesToHex(digest.digest());
            }catch(NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
        public String sha256(String s) {
            final String SHA256 = "SHA-256";
            try {
                // Create SHA-256 Hash
                MessageDigest digest = MessageDigest.getInstance(SHA256);
                digest.reset();
                digest.update(s.getBytes("UTF-8"));
                return bytesToHex(digest.digest());
            }catch(NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        private static final char[] hexArray = "0123456789abcdef".toCharArray();
        /**
         * Writes two characters per byte, high nibble first; for example byte 10 gives "0a" and
         * byte -1 gives "ff".
         */
        public static String bytesToHex(byte[] bytes) {
            char[] hexChars = new char[bytes.length * 2];
            for ( int j = 0; j < bytes.length; j++ ) {
                // Masking turns the signed byte into 0 to 255, so v >>> 4 is 0 to 15. Without the
                // mask, a negative byte would shift to an index out of range.
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TsJsInterface.checkPay(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Does not call super, so view state saved in onSaveInstanceState is not restored into the
     * views.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }



    /**
     * Adding 0.5 before truncation rounds positive results to the nearest pixel; for example 10dp
     * at density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * These get* helpers look up ids by name and resource type in the context's own package;
     * getIdentifier returns 0 when no such resource exists.
     */
    public static int getAttr(Context context, String varName) {
        return context.getResources().getIdentifier(varName, "attr",
                context.getPackageName());
    }

    public static int getColor(Context context, String varName) {
        return context.getResources().getIdentifier(varName, "color",
                context.getPackageName());
    }

    public static int getDimen(Context context, String varName) {
        return context.getResources().getIdentifier(varName, "dimen",
                context.getPackageName());
    }

    public static int getDrawable(Context context, String varName) {
        return context.getResources().getIdentifier(varName, "drawable",
                context.getPackageName());
    }

    public static int getID(Context context, String varName) {
        return context.getResources().getIdentifier(varName, "id",
                context.getPackageName());
    }

    public static int getAnimId(Context context, String varName) {
        return context.getResources().getIdentifier(varName, "anim",
                context.getPackageName());
    }

    public static int getLayout(Context context, String varName) {
        return context.getResources().getIdentifier(varName, "layout",
                context.getPackageName());
    }

    public static int getMenu(Context context, String varName) {
        return context.getResources().getIdentifier(varName, "menu",
                context.getPackageName());
    }

    public static int getString(Context context, String varName) {
        return context.getResources().getIdentifier(varName, "string",
                context.getPackageName());
    }

    public static int getStyle(Context context, String varName) {
        return context.getResources().getIdentifier(varName, "style",
                context.getPackageName());
    }

    /**
     * Returns null for a null context, a failed package lookup or null metaData. A key absent from
     * existing metaData gives the string "null" through String.valueOf.
     */
    public static String getMetaData(Context context, String key) {
        String value = null;
        if (null == context) return value;
        ApplicationInfo appInfo = null;
        if (null != context) {
            try {
                appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Union", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
                e.printStackTrace();
            }
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    value = String.valueOf(appInfo.metaData.get(key));
                } else {
                    Log.e("Union", "sdkinfo metaData is null");
                }
            }
        }
        return value;
    }

    /**
     * Returns null for null or empty input; otherwise a TreeMap copy ordered by String.compareTo.
     * For example, keys "b", "A", "a" come out as "A", "a", "b", because uppercase code points
     * sort first.
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> originMap) {
        if (originMap == null || originMap.isEmpty()) {
            return null;
        }
        Map<String, Object> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(originMap);
        return sortMap;
    }

    static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            // A null key would throw here, since compareTo is called on it.
            return str1.compareTo(str2);
        }
    }

    /**
     * Round-trips the string through UTF-8, Base64-encodes its default-charset bytes and reverses
     * the characters; for example "ab" becomes "YWI=", then "=IWY".
     */
    public static String toUtf8(String content) {
        content = new String(content.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        content = Base64.getEncoder().encodeToString(content.getBytes());
        return new StringBuffer(content).reverse().toString();
    }

    /**
     * Styled with h5_loading_dialog. isDim sets the dialog window's own alpha to 0.8, and the
     * progress bar is always visible.
     */
    public static Dialog createDialog(Context context, boolean isDim, String content) {
        Dialog loadingDialog = new Dialog(context, getStyle(context, "h5_loading_dialog"));
        if (isDim) {
            WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
            if (params != null) {
                params.alpha = (float) 0.8;
                loadingDialog.getWindow().setAttributes(params);
            }
        }

        View view = LayoutInflater.from(context).inflate(getLayout(context, "zk_dialog_h5_loading"), null);

        LinearLayout dialogLayout = view.findViewById(getID(context, "ll_dialog"));
        ProgressBar progressBar = view.findViewById(getID(context, "pb_progress_bar"));
        progressBar.setVisibility(View.VISIBLE);
        TextView loadingTip = view.findViewById(getID(context, "tv_loading"));
        // The tip shows only for non-empty content, coloured with zk_res2_bg_main_color; otherwise
        // it is removed from the layout.
        if (null != content && !content.equals("")) {
            loadingTip.setText(content);
            loadingTip.setTextColor(context.getResources().getColor(getColor(context, "zk_res2_bg_main_color")));
        } else {
            loadingTip.setVisibility(View.GONE);
        }
        loadingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Not cancelable, so Back and outside touches cannot close it; callers must dismiss it
        // themselves.
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }
}
