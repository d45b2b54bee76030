/*
 * Shows a dialog notice whose HTML text is rendered in a WebView over a base64 background, with an
 * optional base64 image on the close button. Callers must call prepareLoad and prepareLoadText
 * before showing it, because onCreateView reads those fields to build the view. Links tapped in
 * the page are never followed inside the WebView; they are opened with ACTION_VIEW only for
 * redirect types "2" and "3". Downloads of .apk URLs are reported as event 2 and opened the same
 * way. The dialog registers with SdkActivityStackManager so NotificationLogic can dismiss it, and
 * its onDestroy starts the next notification.
 */
package com.galratro.core.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galratro.core.manager.SdkActivityStackManager;
import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.ui.dialog.BaseDialogFragment;

public class ReportTipDialog extends BaseDialogFragment
{
    private FrameLayout viewGroup;
    private ImageView zk_new_iv_close;
    private ScrollView scrollView;
    private WebView webView;
    private static int instance;
    private static ReportTipDialog reportTip;
    private String bgurl;
    private String text;
    private String btnurl;
    private String realUrl;

    /**
     * Redirect type as text, e.g. "2" for the int 2 that NotificationLogic passes; compared as a
     * String in prepareLoadLink.
     */
    private String redirectType;
    private boolean mIsForbiddenScreenshot;
    private int layoutWidth;
    private int layoutHeight;
    private static int mRedirectType;
    public Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applied to the dialog's own window, which is separate from the activity's; the flag has
        // to be set by prepareLoad beforehand.
        if (mIsForbiddenScreenshot) {
            WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
            getDialog().getWindow().setAttributes(params);
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches do not close it; the close button or a dismiss from
        // NotificationLogic does.
        setCancelable(false);
        mContext = getActivity();
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_user_report_tip"), container, false);
        scrollView = rootView.findViewById(UIManager.getID(mContext, "zk_new_fl_report_tip"));
        webView = rootView.findViewById(UIManager.getID(mContext, "zk_new_tv_report_tip"));
        zk_new_iv_close = rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_close"));
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtil.d("===ReportTip s-", url);
                // Only URLs containing ".apk" are handled; any other download request is ignored.
                if (url.contains(".apk")) {
                    InvokeUi.reportevent(2);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                }
            }
        });

        //设置页面布局适应
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Returning true keeps the WebView from loading the link itself; the tapped URL, not
            // realUrl, goes to prepareLoadLink.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                prepareLoadLink(url, redirectType);
                return true;
            }
        });

        LogUtil.d("===InvokeUi", "onCreateView");
        zk_new_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromView();
            }
        });
        if (scrollView != null && !TextUtils.isEmpty(bgurl)) {
            scrollView.setBackgroundDrawable(UiUtil.base64ToDrawable(bgurl));
        }
        if (zk_new_iv_close != null && !TextUtils.isEmpty(btnurl)) {
            zk_new_iv_close.setBackgroundDrawable(UiUtil.base64ToDrawable(btnurl));
        }

        LogUtil.d("===InvokeUi", "prepareLoadText" + text);
        LogUtil.d("===InvokeUi", "webView:" + webView);
        if (webView != null) {
            webView.getSettings().setUseWideViewPort(false);
            webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", "about:blank");
        }
        // Registered on each view creation so NotificationLogic can find and dismiss this dialog
        // before showing another notice.
        SdkActivityStackManager.getInstance().pushDialogFragment(this);
        return rootView;
    }

    private void prepareLoadLink(String url, String redirect_type) {//点击跳转事件设置

        LogUtil.d("===reportTip", "redirect_type" + redirect_type + "_url:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // redirect_type must not be null here; NotificationLogic passes String.valueOf of an int,
        // so e.g. redirect_type 1 gives "1" and the tap is ignored.
        if (redirect_type.equals("2") || redirect_type.equals("3")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);
        }
    }

    private void removeFromView() {
        LogUtil.d("===InvokeUi", "removeFromView");
        dismiss();
    }

    /**
     * Must run before the dialog is shown: onCreateView reads the images, redirect type and
     * screenshot flag set here.
     */
    public void prepareLoad(String bgurl, String btnurl, String realUrl, String redirectType, boolean forbiddenScreenshot) {
        this.bgurl = bgurl;
        this.btnurl = btnurl;
        this.realUrl = realUrl;
        this.redirectType = redirectType;
        this.mIsForbiddenScreenshot = forbiddenScreenshot;
        LogUtil.d("===InvokeUi", "mIsForbiddenScreenshot" + forbiddenScreenshot);
    }

    public void prepareLoadText(String text) {
        this.text = text;

    }

    /**
     * Runs however the dialog closes, so closing it moves on to the next notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("===ReportTipDialog", "onDestroy");
        InvokeUi.startNextNotification();
    }
}
