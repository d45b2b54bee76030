/*
 * Exposes SDK state and native actions to JavaScript running in a WebView. Methods marked
 * @JavascriptInterface return SDK, user, role and signature data as strings, open other apps and
 * dialogs, write the clipboard and trigger logout. setWebView must be called first, because nearly
 * every method reaches the Android Context through mWebView, and that call also registers the
 * broadcast receiver. Answers that arrive later go back to the page by formatting a page-supplied
 * JavaScript template that contains %s and running it with evaluateJavascript. getUserInfo does
 * this after a server call, and WechatRegister does it with the template saved by callWechatBind.
 */
package com.zk.chameleon.ui.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galratro.core.common.bean.RoleInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.zk.chameleon.channel.utils.EncryptUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.MapUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.ui.dialog.BindPhoneTip;
import com.zk.chameleon.ui.dialog.CertifyIDTip;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class CommonJsInterface {
    @SuppressWarnings("unused")
    public static final String INTERFACE_NAME = "ZKNSDK";

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getSdkInfo() {
        // Builds ad_id, app_id, sdk_version and package_name from SdkInfo. If a put throws, the
        // partly filled object is still returned. mWebView must already be set, since package_name
        // needs its context.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_id", SdkInfo.getInstance().getUnionChannel());
            jsonObject.put("app_id", SdkInfo.getInstance().getAppId());
            jsonObject.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
            jsonObject.put("package_name", SdkInfo.getAppName(mWebView.getContext()));
            LogUtil.d("===CommonJsInterface", "getSdkInfo" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getUserInfo(final String jsStr) {
        // Returns "{}" when no user is logged in. Otherwise it returns the four user fields right
        // away and also starts a user-center request whose success pushes the same JSON back
        // through jsStr.
        final JSONObject jsonObject = new JSONObject();
        try {
            UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
            if (unionUserInfo != null) {
                jsonObject.put("user_id", unionUserInfo.getUnion_user_id());
                jsonObject.put("user_name", unionUserInfo.getUnion_user_account());
                jsonObject.put("access_token", unionUserInfo.getAccess_token());
                jsonObject.put("is_vip", unionUserInfo.isVip());

                AccountManager accountManager = new AccountManager();
                //获取个人中心信息
                accountManager.getUserCenterInfo(UserManager.getInstance().getUserInfo().getUnion_user_id(), UserManager.getInstance().getUserInfo().getAccess_token(), new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject data) {
                        // JavascriptInterface calls arrive off the UI thread, and
                        // evaluateJavascript must run on it, so the callback posts to the WebView.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                // jsStr needs a %s placeholder that receives the user JSON built
                                // above, not the server's data. For example, onUser('%s') becomes
                                // onUser('{"user_id":...}').
                                String result = String.format(jsStr, jsonObject.toString());
                                LogUtil.d("===CommonJsInterface", "getUserInfo");
                                mWebView.evaluateJavascript("javascript:" + result, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        LogUtil.e(message);
                    }
                });
            }else{
                LogUtil.e("===CommonJsInterface getUserInfo unionUserInfo is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getSign(String jsonStr) {
        LogUtil.d("===CommonJsInterface", "getSign");
        LogUtil.d("h5 getSign");
        // Signs the page's parameters. It flattens the JSON object into a map, lists the entries
        // as key=value joined by '&' in the order of MapUtil.sortMapByKey's result, appends the
        // union app key, and returns EncryptUtil.md5 of that text.
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> paramKey = jsonObject.keys();
            String key;
            while (paramKey.hasNext()) {
                key = paramKey.next();
                // If parsing fails part way, the keys read before the failure are still signed. If
                // the JSON itself is invalid, the map stays empty.
                params.put(key, jsonObject.getString(key));
            }
        } catch (JSONException ex) {
            LogUtil.e("h5 getSign is error" + ex.getMessage());
            ex.printStackTrace();
        }
        Map<String, Object> sortedParams = MapUtil.sortMapByKey(params);
        StringBuilder sb = new StringBuilder("");
        for (Map.Entry entry : sortedParams.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // drop the trailing '&'
        if (sb.length() > 0) {
            // This runs only when at least one pair was appended; deleteCharAt(-1) on an empty
            // builder would throw.
            sb.deleteCharAt(sb.length() - 1);
        }
        // The key follows the last value with no separator. For example, {"a":"1","b":"2"} in key
        // order gives "a=1&b=2" followed by the key. With no parameters, the source is the app key
        // alone.
        String signSource = sb.append(SdkInfo.getInstance().getUnionAppKey()).toString();
        return EncryptUtil.md5(signSource);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void logout() {
        // The receiver is unregistered only once; nulling the field stops a second logout from
        // unregistering it again.
        if (wechatRegister!=null){
            mWebView.getContext().unregisterReceiver(wechatRegister);
            wechatRegister = null;
        }
        ZKChannelInterface.logout((Activity) (mWebView).getContext());
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void bindPhone() {
        LogUtil.d("===CommonJsInterface", "bindPhone");
        callPhoneBind();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int copy(String str) {
        if (mWebView != null) {
            // The deprecated setText is used here. Returns 1 whenever a WebView is set and 0
            // otherwise.
            ClipboardManager manager = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setText(str);
            return 1;
        }
        return 0;
    }

    /**
     * Created with the instance, registered in setWebView and released in logout.
     */
    private BroadcastReceiver wechatRegister = new WechatRegister();

    public class WechatRegister extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("wechat_code");
            // The code is forwarded only for the ZK_callWechatBind action, and only after
            // callWechatBind has stored a template.
            if (code != null && jsStr != null && intent.getAction() != null && intent.getAction().equals("ZK_callWechatBind")) {
                String result = String.format(jsStr, code);
                LogUtil.d("===CommonJsInterface", "result" + result);
                mWebView.evaluateJavascript("javascript:" + result, null);
            }
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int textCopy(String str) {
        LogUtil.d("textcopy");
        if (mWebView != null) {
            ClipboardManager cm = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Unlike copy, this skips the write and toast when the clipboard service is null, but
            // still returns 1.
            ClipData mClipData = ClipData.newPlainText(null, str);
            if (cm != null) {
                cm.setPrimaryClip(mClipData);
                UiUtil.showShortToastOnUiThread(mWebView.getContext(), "复制成功");
            }
            return 1;
        }
        return 0;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int shareToTarget(String namePage) {
        if (mWebView != null) {
            // Text containing "://" is opened as a URI. Anything else is treated as a package name
            // and launched. When the package has no launch intent, nothing starts, yet 1 is still
            // returned.
            if (namePage.contains("://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(namePage));
                mWebView.getContext().startActivity(intent);
            } else {
                PackageManager packageManager = mWebView.getContext().getPackageManager();
                Intent it = packageManager.getLaunchIntentForPackage(namePage);
                if (it != null) {
                    mWebView.getContext().startActivity(it);
                }
            }
            return 1;
        }
        return 0;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int turnToDownLoad(String tag, String url) {
        LogUtil.d("download:" + url);
        if (mWebView != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // tag holds "package/class" browser entries separated by '|': the first one installed opens the url,
            // else the default browser does
            String[] strBorwser = tag.split("\\|");
            for (String str : strBorwser) {
                LogUtil.d("跳转的浏览器包名:" + str.split("/")[0] + "跳转的浏览器全名:" + str);
                // unflattenFromString returns null for an entry without '/', which clears the
                // component so that attempt resolves like the default fallback.
                intent.setComponent(ComponentName.unflattenFromString(str));
                try {
                    mWebView.getContext().startActivity(intent);
                    return 1;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // If no default handler exists either, ActivityNotFoundException reaches the caller.
            intent.setComponent(null);
            mWebView.getContext().startActivity(intent);
            return 1;
        }
        return 0;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int turnCall(String phone) {
        if (mWebView != null) {
            // ACTION_DIAL only fills in the dialer and does not place the call, so no call
            // permission is involved.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phone));
            mWebView.getContext().startActivity(intent);
            return 1;
        }
        return 1;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int turnQQ(String qq) {
        if (mWebView != null) {
            try {
                // Opens a chat deep link for the given number. When no installed app handles the
                // scheme, the exception is caught and a toast is shown instead.
                String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq
                        + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                mWebView.getContext().startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(mWebView.getContext(), "请确认已安装QQ 或 升级到最新版本的QQ", Toast.LENGTH_SHORT).show();
            }
        }
        return 1;
    }

    @JavascriptInterface
    public int switchAccount() {
        if (mWebView != null) {
            // Performs the same channel logout as logout() but leaves the broadcast receiver
            // registered.
            ZKChannelInterface.logout((Activity) mWebView.getContext());
        }
        return 1;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int callCertifyTip() {
        LogUtil.d("===CommonJsInterface", "callCertifyTip");
        LogUtil.d("callCertifyTip");
        if (mWebView != null) {
            // Shows the identity-verification dialog fragment under the tag certify_id_tip. The
            // WebView's context must be an Activity, and a logged-in user is required for the
            // token.
            CertifyIDTip certifyIDTip = new CertifyIDTip();
            certifyIDTip.setContext(mWebView.getContext());
            certifyIDTip.setBaseInfo(UserManager.getInstance().getUserInfo().getAccess_token(), "无", "无");
            certifyIDTip.show(((Activity) mWebView.getContext()).getFragmentManager(), "certify_id_tip");
        }
        return 1;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int callPhoneBind() {
        LogUtil.d("callPhoneBind");
        LogUtil.d("===CommonJsInterface", "callPhoneBind");
        // The token and user id are read before the WebView check, so this needs a logged-in user
        // even when no WebView is set.
        String access_token = UserManager.getInstance().getUserInfo().getAccess_token();
        String union_user_id = UserManager.getInstance().getUserInfo().getUnion_user_id();
        LogUtil.d(union_user_id);
        if (mWebView != null) {
            BindPhoneTip bindPhoneTip = new BindPhoneTip();
            bindPhoneTip.setContext(mWebView.getContext());
            bindPhoneTip.setBaseInfo(access_token, union_user_id, true);
            bindPhoneTip.show(((Activity) mWebView.getContext()).getFragmentManager(), "bind_phone_tip");
        }
        return 1;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int hideSelf() {

        return 1;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int callWechatShare(String result, String desc, String sharePic, String shareurl, String extra) {
        String union_user_id = UserManager.getInstance().getUserInfo().getUnion_user_id();
        LogUtil.d(union_user_id);
        if (mWebView != null) {
            LogUtil.d(result);
            LogUtil.d("***___");
            result.equals("txt");
        }
        return 1;
    }

    /**
     * Stays null until callWechatBind runs, so ZK_callWechatBind broadcasts received before then
     * are ignored.
     */
    private String jsStr;

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int callWechatBind(String jsStr) {
        LogUtil.d("callWechatBind");
        if (mWebView != null) {
            // The template is kept until the next call replaces it. Each matching broadcast
            // evaluates it again.
            this.jsStr = jsStr;
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    //TODO 自行实现 callWechatBind 打开 微信bind的内部实现
                }
            });
        }
        return 1;
    }

    private WebView mWebView;
    private Context context;

    @JavascriptInterface
    public String getRoleInfo() {
        LogUtil.d("===CommonJsInterface", "getRoleInfo");
        String result="";
        try {
            // Prefers the in-memory role. When none is set, it falls back to the JSON saved under
            // the logReport preference.
            RoleInfo roleInfo = ZKChannelInterface.currentRoleInfo;
            if (roleInfo != null) {
                roleInfo.setRole_id_s("" + roleInfo.getRoleID());//接受参数与登录参数json键不同 设置一下
                result = new Gson().toJson(roleInfo);
            } else {
                // Adds role_id_s as the string form of roleID, so roleID 1024 becomes "1024". If
                // the saved text is not valid JSON, the exception is caught and "" is returned.
                String saved = PreferenceUtil.getString(mWebView.getContext(), "logReport");
                JSONObject json = new JSONObject(saved);
                json.put("role_id_s", "" + json.get("roleID"));
                if (!saved.equals("")) {
                    result = json.toString();
                }
                LogUtil.e("CommonJsInterface getUserInfo RoleInfo is null");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtil.d("===CommonJsInterface", "getRoleInfo result:"+result);

        return result;
    }

    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
        // Any receiver registration needs a context, which is why it happens here. From API 33 it
        // is registered as not exported, so broadcasts from other apps are not delivered. Calls
        // before this one fail on the null mWebView.
        IntentFilter intentFilter = new IntentFilter("ZK_callWechatBind");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.mWebView.getContext().registerReceiver(wechatRegister, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.mWebView.getContext().registerReceiver(wechatRegister, intentFilter);
        }
    }
}
