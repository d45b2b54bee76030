/*
 * Shows the payment web page in a window sized as a panel: anchored to the bottom in portrait and
 * centred in landscape. onCreate runs hideBottomUIMenu, initVariable, initView and initListener in
 * that order. initVariable copies the order from the launch intent into a PaInfoV2 and reads the
 * page URL; initView builds a fresh BaseWebView inside the inflated tip layout and loads that URL.
 * The page calls back through the script bridge into payFromH5, showDialog and pay. Once the user
 * has been sent to an external payment app, the next resume closes the activity.
 */
package com.zk.chameleon.channel.pa;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.chameleon.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.TimerUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.utils.DialogUtil;
import com.zk.chameleon.ui.base.BaseActivity;

public class PaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: PAY_INFO holds a serialized PaInfo and PAY_URL holds the page address.
     */
    public static final String PAY_INFO     = "pay_info";
    public static final String PAY_URL      = "pay_url";
    public static final String PAY_USER_INFO      = "pay_user_info";

    private Dialog              dialog            = null;
    private BaseWebView     webView           = null;
    private String              mUrl              = "";
    /**
     * True until the first onResume after initView. It stops the resume that follows creation from
     * being treated as a return from a payment app.
     */
    private boolean isFirst        = true;

    private PaInfoV2 mPayInfo;
    private UnionCallBack mUnionCallBack;

    /**
     * Set once an external app has been launched for payment. With isFirst already false, the next
     * onResume finishes the activity.
     */
    private boolean isPay = false;

    private TimerUtil  mTimer;

    private Dialog loadingDialog;
    private Button payCancelBtn;
    private Button payContinueBtn;

    private TextView zk_new_tv_pay_product_ammount;
    private TextView zk_new_tv_pay_product_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure anywhere in setup shows a toast and closes the activity, so no half-built
        // screen is left open.
        try {
            hideBottomUIMenu();
            initVariable();
            initView();
            initListener();
        }catch (Exception e){
            e.printStackTrace();
            UiUtil.showLongToastOnUiThread(this,"资源加载出现问题，请退出重试");
            finish();
        }
    }

    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        // getAttributes returns the window's live attributes object, so this cutout mode takes
        // effect through the setAttributes call in setScreenSize, which runs later from initView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent has to come first because initVariable reads getIntent(). The old view is
        // destroyed and a new one is built, so the page restarts with the new order.
        setIntent(intent);
        webView.destroy();
        loadingDialog.dismiss();
        initVariable();
        initView();
    }

    @Override
    protected void initVariable() {

        // If the extra is missing, mPayInfo stays empty. The incoming order's async callback URL
        // is stored as the callback URL.
        PaInfo payInfo = (PaInfo) getIntent().getSerializableExtra(PAY_INFO);

        mPayInfo = new PaInfoV2();

        if (payInfo != null) {
            mPayInfo.setTotal_charge(payInfo.getTotal_charge());
            mPayInfo.setServer_id(payInfo.getServer_id());
            mPayInfo.setRole_name(payInfo.getRole_name());
            mPayInfo.setRole_id(payInfo.getRole_id());
            mPayInfo.setProduct_name(payInfo.getProduct_name());
            mPayInfo.setProduct_id(payInfo.getProduct_id());
            mPayInfo.setProduct_desc(payInfo.getProduct_desc());
            mPayInfo.setOut_trade_no(payInfo.getOut_trade_no());
            mPayInfo.setOrder_no(payInfo.getOrder_no());
            mPayInfo.setCallback_url(payInfo.getAsync_callback_url());
            mPayInfo.setAccess_token(payInfo.getAccess_token());
        }

        // Null when the extra is absent.
        mUrl = getIntent().getStringExtra(PAY_URL);

    }

    @Override
    protected void initView() {

        loadingDialog = DialogUtil.createDialog(this,false,"加载中...");

        setScreenSize();
        isFirst = true;

        // A new view is created each time, because onNewIntent destroys the previous one.
        webView = new BaseWebView(this);


        // Turns off the app cache that BaseWebView's init turns on.
        webView.getSettings().setAppCacheEnabled(false);
        LogUtil.d("pay_ui = " + mUrl);
        // A URL containing 'startapp' is opened directly by an external app and counts as a
        // payment hand-off. A URL containing 'alipay' is loaded in this view.
        if (mUrl != null && mUrl.contains("startapp")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            startActivity(intent);
            isPay = true;
            LogUtil.d("跳转2："   );
        } else if(mUrl != null && mUrl.contains("alipay")){
            webView.loadUrl(mUrl);
            LogUtil.d("跳转alipay："   );

        }


        // The layout and view ids are resolved by name through UIManager. The web view goes inside
        // the voucher container.
        RelativeLayout relativeLayout = (RelativeLayout)getLayoutInflater().inflate(UIManager.getLayout(this,"zk_new_main_user_common_h5_tip"),null);

        LinearLayout voucherLayout =   relativeLayout.findViewById(UIManager.getID(this,"zk_new_main_user_voucher_ll"));
        ImageView iv_close =  relativeLayout.findViewById(UIManager.getID(this,"zk_new_main_iv_common_h5_tip_close"));
        TextView title =  relativeLayout.findViewById(UIManager.getID(this,"zk_new_main_iv_common_h5_tip_title"));

        setContentView(relativeLayout);

        loadingDialog.show();
        title.setText("支付中心");
        // The close icon is hidden, so its click handler only runs if the icon is shown again. The
        // handler finishes the activity popped from the SDK activity stack.
        iv_close.setVisibility(View.GONE);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkActivityStackManager.getInstance().popActivity().get().finish();

            }
        });

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)relativeLayout.getLayoutParams();
        relativeLayout.setLayoutParams(params);

        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

        webViewParams.gravity = Gravity.CENTER;

        voucherLayout.addView(webView,webViewParams);

        // Replaces the client set in BaseWebView's init, so that class's listener reports and link
        // handling do not run for this view; the same link rules are repeated below.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.d("====pa","onPageStarted:");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d("====pa","onPageFinished:");


                try {
                    // Any orientation other than landscape gets the webview root shape, and
                    // landscape gets the common shape. A missing drawable is only logged.
                    if (getResources().getConfiguration().orientation !=Configuration.ORIENTATION_LANDSCAPE) {

                        Drawable drawable =  getResources().getDrawable(UIManager.getDrawable(PaActivity.this,"zk_fx_pa_webview_root_shape"));
                        relativeLayout.setBackground(drawable);
                    } else {
                        Drawable drawable =  getResources().getDrawable(UIManager.getDrawable(PaActivity.this, "zk_fx_common_root_shape"));
                        relativeLayout.setBackground(drawable);
                    }
                }catch (Exception e){
                    LogUtil.d("没有找到对应的背景：" );

                    e.printStackTrace();

                }


                // The loading dialog shown in initView closes when a page finishes.
                if (loadingDialog.isShowing()) {
                    loadingDialog.hide();
                    loadingDialog.dismiss();
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.d("====pa","shouldOverrideUrlLoading:" + url);
                // The same scheme split as in BaseWebView: http and https load in place, and other
                // schemes go to an external app.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        // Set only when startActivity succeeds, so a missing payment app does not
                        // make the next resume close this screen.
                        isPay = true;

                    } catch (Exception e) {
                        if (url.contains("alipay")){
                            UiUtil.showLongToastOnUiThread(PaActivity.this,"请先安装支付宝");
                        }
                        e.printStackTrace();
                    }
                }
                return true;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

        });

        // Runs for every branch above, including the 'startapp' case.
        webView.loadUrl(mUrl);

        LogUtil.d("加载webview："   );

    }

    @Override
    protected void initListener() {

    }

    public void pay(int type, String params) {
        LogUtil.i("PayActivitypay type: " + type + ", params: " + params);

    }

    /**
     * Records the payment method chosen in the page: 10 is alipay, 20 is wechat, and 30 is paypal,
     * which also passes params to PaManager. Any other code leaves the previous pay type in place.
     * The voucher id is always overwritten, with whatever the page passes.
     */
    public void payFromH5(int type, String params,String voucher_id) {
        switch (type){
            case 10:
                mPayInfo.setPay_type("alipay");
                break;
            case 20:
                mPayInfo.setPay_type("wechat");
                break;

            case 30:
                mPayInfo.setPay_type("paypal");

                PaManager.getInstance().setPayPalParams(params);
                break;
        }


        mPayInfo.setVoucher_id(voucher_id);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history; only on the first page does it call
        // showDialog.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showDialog();
        }
    }

    public void showDialog() {
        LogUtil.d("payActivity showDialog"  );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel closes the dialog and the activity; continue closes only the dialog and stays on
        // the page.
        if (id == this.payCancelBtn.getId()){

            dialog.dismiss();
            finish();

        }else if (id == this.payContinueBtn.getId()){
            dialog.dismiss();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("===========", "==onActivityResult==");
        // PaManager sees every result first, and then the web view answers any pending file
        // upload.
        PaManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("PayActivity onSaveInstanceState " + outState.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("PayActivity onRestoreInstanceState " + savedInstanceState.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else if (isPay) {
            finish();
        }
    }

    private void setScreenSize() {
        Window window = getWindow();
        /**
         * 设置布局参数
         */
        if(null == window){
            // Without a window there is nothing to size.
            return;
        }
        //根据屏幕设置
        window.getDecorView().setPadding(0,0,0,0);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
        );
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = window.getAttributes();
        int width = 0;
        int height = 0;
        // Landscape uses 75% of the width and 86% of the height: on 1920x1080 that is 1440 wide
        // and 928 high, since 928.8 is truncated. Portrait uses the full width and 70% of the
        // height, so 1080x2340 gives 1080 by 1638.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            LogUtil.d("横屏："  );
            width = (int) (dm.widthPixels * 0.75);
            height = (int) (dm.heightPixels * 0.86);
            //android 4.1 特例处理，弹出的dialog需要从底部弹出
            if (DeviceInfo.getInstance().getSdkVersion(this).startsWith("16")) {
                wl.gravity = Gravity.BOTTOM;
            }else{
                wl.gravity = Gravity.CENTER;
            }
        }else{
            width = dm.widthPixels;
            height = (int) (dm.heightPixels * 0.7);
            wl.gravity = Gravity.BOTTOM;
            LogUtil.d("竖屏："  );
        }
        //android 4.1 特例处理
        if (!DeviceInfo.getInstance().getSdkVersion(this).startsWith("16")) {
            wl.width = width;
        }
        wl.height = height;
        if(width<0 && height<0){
            wl.width = width;
            wl.height = height;
        }
        window.setAttributes(wl);
        // Replaces the flags set in hideBottomUIMenu. It uses IMMERSIVE without the sticky variant
        // and drops LAYOUT_FULLSCREEN.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when setup failed before initView created the view.
        if (webView != null) {
            webView.destroy();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
