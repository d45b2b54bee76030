/*
 * Builds and submits payment orders for the game client, and later reports orders that are still
 * stored locally. A single lazily created instance holds the user info and the current PayInfo.
 * pay() stores the PayInfo and the activity, and getPayParams() turns that PayInfo into signed
 * public parameters plus a nested order map. The server's reply supplies an h5_pay_url, which is
 * opened on the UI thread. uploadPay() reads order numbers saved by OrderDao, asks the server
 * which ones to report, hands those records to the caller and then deletes them. init() or pay()
 * must set the PayInfo before getPayParams() runs, and init() must set the user info before
 * getUnionUserInfo() runs.
 */
package com.zk.chameleon.server.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.channel.utils.InvokeUi;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.db.OrderDao;
import com.zk.chameleon.httpserver.PayHttpHelper;
import com.zk.chameleon.interfaces.UnionCallBack;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    private static PayManager mInstance = null;
    /**
     * Held softly so the manager does not keep the activity alive. It is replaced on each pay()
     * call and read again inside the order callback, where get() returns null once the activity
     * has been collected.
     */
    private static SoftReference<Activity> mActivity;
    private UnionUserInfo mUnionUserInfo;
    private PayInfo mPayInfo;

    /**
     * Access token that uploadPay() sends. It is set on its own, apart from the PayInfo access
     * token that getPayParams() uses.
     */
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }


    private PayManager() {
    }

    /**
     * Creates the shared instance on the first call. Every later caller gets the same object, and
     * with it the same stored PayInfo and user info.
     */
    public static PayManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayManager();
        }
        return mInstance;
    }

    /**
     * sdk init 方法
     */
    public void init(UnionUserInfo unionUserInfo, PayInfo info) {

        mUnionUserInfo = unionUserInfo;
        mPayInfo = info;

    }

    /**
     * Stores info as the current PayInfo before building parameters, so getPayParams() reads this
     * order. context is cast to Activity and later starts the payment screen, so it must be an
     * Activity. platform is only logged, and unionCallBack is not called.
     */
    public void pay(Context context, PayInfo info, int platform, final UnionCallBack unionCallBack) {

        LogUtil.d("PayManager zkRestart, platform is = " + platform);
        mPayInfo = info;
        mActivity = new SoftReference<Activity>((Activity) context);

        Map<String, Object> map = getPayParams();
        PayHttpHelper.getInstance().requestOrder(map, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject json) {

                // Launching intents and showing toasts are UI operations, so the handling of the
                // server reply is moved onto the activity's UI thread.
                mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = json.getString("h5_pay_url");
                            if (url.contains("weixin://")) {
                                try {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    mActivity.get().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity.get(), "请确认已安装微信", Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                InvokeUi.invokePay(mActivity.get(), null, null, url);

                            }
                        } catch (JSONException e) {
                            // A reply without h5_pay_url ends here, with only a log entry and no
                            // callback.
                            LogUtil.d("server response h5_pay_url is error : " + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
            }
        });

    }

    public Map<String, Object> getPayParams() {
        Map<String, Object> orderParams = ServiceInfo.getServerPublicParams();
        orderParams.put("access_token", mPayInfo.getAccess_token());
        // The sign is computed over the public parameters plus access_token alone, because the
        // order map is added to orderParams only after this line.
        orderParams.put("sign", ServiceInfo.getSign(orderParams));

        // The TreeMap keeps the order keys in ascending key order, so callback_url comes before
        // currency_code, which comes before extend. Numeric fields are sent as strings, so a
        // product_amount of 1 becomes "1".
        Map<String, Object> order = new TreeMap<>();
        order.put("out_trade_no", mPayInfo.getOutTradeNo());
        order.put("callback_url", mPayInfo.getAsync_callback_url());
        order.put("product_amount", String.valueOf(mPayInfo.getProduct_amount()));
        order.put("product_desc", mPayInfo.getProduct_desc());
        order.put("product_id", mPayInfo.getProduct_id());
        order.put("product_name", mPayInfo.getProduct_name());
        order.put("rate", String.valueOf(mPayInfo.getRate()));
        order.put("role_id", mPayInfo.getRole_id());
        order.put("role_name", mPayInfo.getRole_name());
        order.put("total_charge", String.valueOf(mPayInfo.getTotal_charge()));
        //这个地方传游戏自己定义的参数
        order.put("currency_code", mPayInfo.getCurrency_code());
        order.put("server_id", mPayInfo.getServer_id());
        //这个地方是传的支付方式
        order.put("pay_type", "" + mPayInfo.getPay_type());
        order.put("extend", mPayInfo.getExtend());
        LogUtil.d("orderParams = " + new Gson().toJson(order));

        orderParams.put("order", order);
        return orderParams;
    }
    /**
     * 获取用户信息
     */
    public UnionUserInfo getUnionUserInfo() {
        // Writes the app id and channel from SdkInfo into the stored object on every call, so
        // init() must have supplied a non-null user info first.
        mUnionUserInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());
        mUnionUserInfo.setUnion_channel(SdkInfo.getInstance().getUnionChannel());

        LogUtil.d("getUnionUserInfo " + mUnionUserInfo);
        return mUnionUserInfo;
    }

    /**
     * 获取支付信息
     */
    public PayInfo getPaymentInfo() {
        return mPayInfo;
    }


    public void uploadPay(Context context, final UnionCallBack unionCallBack) {

        final Application application = (Application) context.getApplicationContext();

        if (application == null) {
            LogUtil.d("application 为空");
            return;
        }
        final List<String> outtradenoList = OrderDao.getInstance(application).findAllOrderNo();
        if (outtradenoList.isEmpty()) {
            return;
        }
        Map<String, Object> reportInfo = ServiceInfo.getServerPublicParams();
        reportInfo.put("access_token", getToken());
        reportInfo.put("sdk_tp", "toutiao");
        // order_no_l and extra are put into the map only after putSign has processed it.
        reportInfo = ServiceInfo.putSign(reportInfo);
        reportInfo.put("order_no_l", outtradenoList);
        reportInfo.put("extra", DeviceInfo.getInstance().getExtraData());

        PayHttpHelper.getInstance().isNeedReport(reportInfo, new UnionCallBack<List<String>>() {

            @Override
            public void onSuccess(final List<String> dataList) {
                // update() runs before the listed records are read. The records are deleted only
                // after all of them have been passed to the caller, so an exception thrown in the
                // callback skips the delete and leaves them stored.
                OrderDao.getInstance(application).update();
                List<PayInfo> payInfoList = OrderDao.getInstance(application).findAll(dataList);
                for (PayInfo payinfo : payInfoList) {
                    // Each record's out_trade_no is overwritten with its currency_code value
                    // before it is handed on.
                    payinfo.setOut_trade_no(payinfo.getCurrency_code());
                    unionCallBack.onSuccess(payinfo);
                }
                OrderDao.getInstance(application).delete(dataList);
            }

            @Override
            public void onFailure(String msg) {
            }
        });

        LogUtil.d(outtradenoList.toString());

    }
}
