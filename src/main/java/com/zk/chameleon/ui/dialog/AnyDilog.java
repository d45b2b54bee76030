package com.zk.chameleon.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zk.chameleon.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.httpserver.PayHttpHelper;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.ui.base.BaseWebView;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付二级界面
 */
public class AnyDilog extends BaseDialogFragment {

    private String accessToken;
    private PayInfo mPayInfo;
    /**
     * Set to null on close and on dismiss; the order callback checks for null, so a response that
     * arrives after the dialog is gone does not load anything.
     */
    private BaseWebView webView;
    private Boolean isUserCenter = false;


    private EditText zk_new_main_edt_phone;
    private TextView zk_new_input_phone_code;
    private View zk_new_main_v_phone;
    private ImageView zk_new_main_iv_phone_close;
    private TextView zk_new_tv_phone_code;
    private ImageView zk_new_main_iv_bind_phone_close;

    private TextView zk_new_tv_remove_product_name;
    private TextView zk_new_tv_remove_product_ammount;
    private AccountManager mAccountManager;

    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // The layout and view IDs are looked up by name through UIManager at runtime rather than
        // through generated R constants.
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_remove_layout"), container, false);
        webView = new BaseWebView(mContext);
        webView.setVisibility(View.GONE);
        // Turns the app cache off for this instance, overriding the true set in BaseWebView.init.
        webView.getSettings().setAppCacheEnabled(false);
        ImageView zk_new_iv_remove_close = rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_remove_close"));
        ImageView zk_new_iv_remove_ali = rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_remove_ali"));
        ImageView zk_new_iv_remove_wechat = rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_remove_wechat"));
        zk_new_iv_remove_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 10: Alipay
                zkRestart(10, "{}");
            }
        });

        zk_new_iv_remove_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 20: WeChat
                zkRestart(20, "{}");
            }
        });

        zk_new_iv_remove_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView = null;
                AnyDilog.this.dismiss();
            }
        });

        zk_new_tv_remove_product_name = rootView.findViewById(UIManager.getID(mContext, "zk_new_tv_remove_product_name"));
        zk_new_tv_remove_product_ammount = rootView.findViewById(UIManager.getID(mContext, "zk_new_tv_remove_product_ammount"));
        // The layout texts act as format templates: the product description and the amount are
        // substituted into them. total_charge is divided by 100f, so 600 is shown as 6.0.
        zk_new_tv_remove_product_name.setText(String.format(zk_new_tv_remove_product_name.getText().toString(), mPayInfo.getProduct_desc()));
        zk_new_tv_remove_product_ammount.setText(String.format(zk_new_tv_remove_product_ammount.getText().toString(), mPayInfo.getTotal_charge() / 100f));
        initListener();
        return rootView;
    }


    /**
     * 设置三方
     *
     * @param type
     */
    public void zkRestart(int type, String extendJs) {
        mPayInfo.setPay_type(type);
        mPayInfo.setUnion_extend(extendJs);
        zkRestart(mContext, mPayInfo, type, null);
    }

    /**
     * Builds the request from the server's public parameters plus access_token. The sign is
     * computed before "sign" and "order" are put in, so it covers only those public fields and the
     * token.
     */
    public Map<String, Object> getPayParams() {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", mPayInfo.getAccess_token());
        String sign = ServiceInfo.getSign(params);
        params.put("sign", sign);
        // A TreeMap keeps the keys sorted, so the logged Gson JSON lists the order fields
        // alphabetically; numeric fields are sent as strings.
        Map<String, Object> orderParams = new TreeMap<>();
        orderParams.put("out_trade_no", mPayInfo.getOutTradeNo());//游戏订单
        orderParams.put("callback_url", mPayInfo.getAsync_callback_url());
        orderParams.put("product_amount", String.valueOf(mPayInfo.getProduct_amount()));
        orderParams.put("product_desc", mPayInfo.getProduct_desc());
        orderParams.put("product_id", mPayInfo.getProduct_id());
        orderParams.put("product_name", mPayInfo.getProduct_name());
        orderParams.put("rate", String.valueOf(mPayInfo.getRate()));
        orderParams.put("role_id", mPayInfo.getRole_id());
        orderParams.put("role_name", mPayInfo.getRole_name());
        orderParams.put("total_charge", String.valueOf(mPayInfo.getTotal_charge()));
        orderParams.put("currency_code", mPayInfo.getCurrency_code());
        orderParams.put("server_id", mPayInfo.getServer_id());
        // The pay type is sent as text, e.g. 20 becomes "20".
        orderParams.put("pay_type", "" + mPayInfo.getPay_type());
        orderParams.put("extend", mPayInfo.getExtend());
        String orderParamsStr = new Gson().toJson(orderParams);
        LogUtil.d("orderParams = " + orderParamsStr);
        params.put("order", orderParams);
        return params;
    }

    /**
     * Replaces mPayInfo with info before building parameters, so the caller's PayInfo is what gets
     * ordered.
     */
    public void zkRestart(Context context, PayInfo info, int type, UnionCallBack callBack) {
        mPayInfo = info;
        Map<String, Object> params = getPayParams();
        PayHttpHelper.getInstance().requestOrder(params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject params) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = params.getString("h5_pay_url");
                            if (url.contains("weixin://")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "请确认已安装微信", Toast.LENGTH_SHORT).show();
                                }
                            } else if (webView != null) {
                                webView.loadUrl(url);
                            }
                        } catch (JSONException e) {
                            LogUtil.d("server response h5_remove_url is error : " + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // The server's failure message is shown to the user as a toast.
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }

    public void setInfo(PayInfo payInfo) {
        mPayInfo = payInfo;
    }

    private void initListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (webView != null) {
            // Passing true also deletes the disk cache files, not just the in-memory cache.
            webView.clearCache(true);
        }
        webView = null;
    }
}
