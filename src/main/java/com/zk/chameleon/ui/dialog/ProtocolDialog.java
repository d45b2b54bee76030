/*
 * Shows a consent dialog that cannot be cancelled. Its WebView renders a built-in HTML notice with
 * two links, whose targets come from the manifest meta-data entries ZK_PROTOCOL_PRIVACY and
 * ZK_PROTOCOL_USER. onCreateView fills in those targets, wires the buttons and loads the HTML. A
 * tapped link opens in the same WebView, and the title image then leads back to the notice.
 * Agreeing reports success to the optional callback, stores isAgree=true in preferences and
 * dismisses the dialog. Refusing finishes every task of the app. The isTop flag is shared by the
 * link handler and the title click so both know which page is showing.
 */
package com.zk.chameleon.ui.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.welrilio.union.res.BaseWebView;

public class ProtocolDialog extends BaseDialogFragment {
    /**
     * Optional: when it is null, agreeing still saves the preference and dismisses.
     */
    private UnionCallBack callBack;
    private ImageView zk_new_main_iv_protocol_title;

    public UnionCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(UnionCallBack callBack) {
        this.callBack = callBack;
    }

    private BaseWebView zk_new_main_wv_protocol;
    /**
     * The two href values are placeholders that onCreateView replaces once. The replaced string is
     * what gets reloaded when the title image leads back from a linked page.
     */
    private String html = "<p style=\"text-align: left;\">\n" +
            "隐私政策 用户协议\n" +
            "感谢您信任并使用本游戏！\n" +
            "本游戏服务需联网，申请储存限于读取或储存照片和文件、申请电话状态（读取设备标识信息）权限用于管理用户账号和提供游戏道具购买等服务。点击“同意”，即表示您同意上述内容及《用户服务协议》与《隐私政策》。    <a href=\" ZK_PROTOCOL_PRIVACY \">隐私政策</a >&nbsp; &nbsp;  <a href=\"ZK_PROTOCOL_USER \">用户协议</a >  \n" +
            "</p >";

    private Button zk_new_main_protocol_button;
    private Button zk_new_main_protocol_denied_button;


    /**
     * Reads a manifest meta-data value as text. A missing key gives "null" through String.valueOf.
     * A missing meta-data bundle gives null, and an unknown package gives null after the exception
     * is logged.
     */
    public String getMetaData(String key) {
        try {
            ApplicationInfo applicationInfo = this.mContext.getPackageManager().
                    getApplicationInfo(this.mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                return String.valueOf(applicationInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close the dialog, so only the two buttons or the
        // title image end it.
        setCancelable(false);
        // html itself is overwritten, so a later onCreateView finds no placeholder and the replace
        // does nothing. A null from getMetaData puts "null" in the link.
        html=html.replace("ZK_PROTOCOL_PRIVACY",String.valueOf(getMetaData("ZK_PROTOCOL_PRIVACY")));
        html=html.replace("ZK_PROTOCOL_USER",String.valueOf(getMetaData("ZK_PROTOCOL_USER")));
        View view = LayoutInflater.from(mContext)
                .inflate(UIManager.getLayout(mContext, "zk_new_main_account_protocol"), container, false);
        zk_new_main_wv_protocol = view.findViewById(UIManager.getID(mContext, "zk_new_main_wv_protocol"));
        zk_new_main_iv_protocol_title = view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_protocol_title"));
        zk_new_main_protocol_button = view.findViewById(UIManager.getID(mContext, "zk_new_main_protocol_button"));
        zk_new_main_protocol_denied_button = view.findViewById(UIManager.getID(mContext, "zk_new_main_protocol_denied_button"));
        zk_new_main_protocol_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallBack() != null) {
                    getCallBack().onSuccess(null);
                }
                PreferenceUtil.putBoolean(mContext, "isAgree", true);
                 dismiss();
            }
        });
        zk_new_main_protocol_denied_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing closes the whole app: each task of this app is finished and removed
                // from recents, and the dialog is not dismissed first.
                for (ActivityManager.AppTask appTask : ((ActivityManager) getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks()) {
                    appTask.finishAndRemoveTask();
                }
            }
        });
        rootView=view;
        zk_new_main_iv_protocol_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isTop true means the built-in notice is showing, so the title image closes the
                // dialog. Otherwise the image hides itself, reloads the notice and sets the flag
                // back.
                if (isTop) {
                    zk_new_main_iv_protocol_title.setVisibility(View.VISIBLE);
                    dismiss();
                } else {
                    zk_new_main_iv_protocol_title.setVisibility(View.GONE);
                    zk_new_main_wv_protocol.loadDataWithBaseURL("", html, "text/html", "UTF-8", "about:blank");
                    isTop = true;
                }
            }
        });
        zk_new_main_wv_protocol.getSettings().setUseWideViewPort(false);
        zk_new_main_wv_protocol.loadDataWithBaseURL("", html, "text/html", "UTF-8", "about:blank");
        // This client is registered after the first load. Every navigation the WebView would start
        // is caught here and loaded in place, so linked pages stay inside the dialog and the title
        // image is shown as the way back.
        zk_new_main_wv_protocol.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                isTop = false;
                zk_new_main_iv_protocol_title.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }
        });
        return view;
    }

    /**
     * Starts true because the first page shown is the built-in notice.
     */
    private Boolean isTop = true;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
