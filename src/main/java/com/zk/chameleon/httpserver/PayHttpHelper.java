/*
 * Sends parameter maps to several payment and reporting endpoints through HttpUtil and turns each
 * asynchronous reply into exactly one UnionCallBack outcome. Every call follows the same path. A
 * transport error goes to onFailure, and so does any status other than 200. A 200 body is parsed
 * as JSON, and its status field must equal 1 before "data" is passed on: the field is "ret" for
 * payV2 and payOrderSession's order calls, and "state" elsewhere. The only shared state is the
 * lazily built singleton, and no call order is required.
 */
package com.zk.chameleon.httpserver;

import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.interfaces.UnionCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHttpHelper {

    /**
     * Created on the first getInstance call and then reused; the class has no other fields, so any
     * instance would behave the same.
     */
    private static PayHttpHelper sInstance;

    /**
     * Private so that callers go through getInstance.
     */
    private PayHttpHelper() {
    }

    public static PayHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PayHttpHelper();
        }
        return sInstance;
    }

    /**
     * 查询 az_purchase 配置，值为 1 时回调 true
     */
    public void isPurchase(Map<String, Object> params,
                           final UnionCallBack unionCallBack) {
        // Unlike the other methods, failures here pass on the raw exception text or HTTP reason
        // phrase instead of a fixed user-facing message.
        HttpUtil.getInstance().post("https://payapi.game-sdk.example/config?_action=az_purchase", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.toString());
                unionCallBack.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that every response is logged. An
                // okhttp body can be consumed only once, which is why the string is kept and
                // reused below.
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        // getInt throws if "state" is missing or not numeric, and the catch below
                        // turns that into the parse-error failure. For example,
                        // {"state":0,"msg":"closed"} ends in onFailure("closed").
                        int state = responseJson.getInt("state");
                        if (state == 1) {
                            //服务器处理结果成功
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            // optInt yields 0 when the key is absent or not numeric, so a missing
                            // setting reports false rather than failing. Only exactly 1 gives
                            // true: {"az_purchase":2} gives onSuccess(false).
                            int has = dataJson.optInt("az_purchase");
                            unionCallBack.onSuccess(has == 1);
                        } else {
                            //服务器处理结果失败
                            String msg = responseJson.getString("msg");
                            // If "msg" is absent, getString has already thrown, so the catch
                            // reports the parse-error text instead of a server message.
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    //请求不成功
                    String message = response.message();
                    // The HTTP reason phrase is forwarded as the failure text, so the caller may
                    // see a short status word such as a gateway error phrase.
                    LogUtil.e("server response message : " + message);
                    unionCallBack.onFailure(message);
                }
            }
        });
    }

    /**
     * 充值接口，下单订单
     */
    public void pay(Map<String, Object> params,
                    final UnionCallBack unionCallBack) {
        //创建订单接口
        postForData("https://payapi.game-sdk.example/payments", params, unionCallBack);
    }

    /**
     * 充值接口，下单订单
     */
    public void payV2(Map<String, Object> params,
                      final UnionCallBack unionCallBack) {
        //创建订单接口
        HttpUtil.getInstance().post("https://ares.game-sdk.example/api/v1/order/init", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.toString());
                // The user sees a fixed message; the exception detail only reaches the log.
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        // This endpoint reports status in "ret", not "state". A body that carries
                        // only "state" makes getInt throw and fails with the parse-error text.
                        int state = responseJson.getInt("ret");
                        if (state == 1) {
                            //服务器处理结果成功
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            // The whole "data" object goes to the caller unfiltered, so reading
                            // its fields is left to the caller.
                            unionCallBack.onSuccess(dataJson);
                        } else {
                            //服务器处理结果失败
                            String msg = responseJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    //请求不成功
                    LogUtil.e("server response message : " + response.message());
                    // The real reason phrase is only logged; the caller always gets the same
                    // generic server-error text for any non-200 status.
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 获取订单签名
     */
    public void payOrderToSign(Map<String, Object> params,
                               final UnionCallBack unionCallBack) {
        // Same handling as payV2, except that the success value is narrowed to one string field.
        HttpUtil.getInstance().post("https://ares.game-sdk.example/api/v1/order/sign/ksGame", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int state = responseJson.getInt("ret");
                        if (state == 1) {
                            //服务器处理结果成功
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            // If "data" lacks "sign", getString throws before onSuccess runs, so
                            // the caller receives only the parse-error failure and never a
                            // success.
                            unionCallBack.onSuccess(dataJson.getString("sign"));
                        } else {
                            //服务器处理结果失败
                            String msg = responseJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    //请求不成功
                    LogUtil.e("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * @param unionCallBack onSuccess 返回 data 中值为 1 的键
     */
    public void checkOrder(Map<String, Object> params,
                           final UnionCallBack<List<String>> unionCallBack) {
        //检查订单状态
        HttpUtil.getInstance().post("https://admfb-api.game-sdk.example/event/v1.0/pay", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Logs the response line (protocol, code, message, URL) in addition to the body
                // logged below.
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int state = responseJson.getInt("state");
                        if (state == 1) {
                            //服务器处理结果成功
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            // Keys are visited in the order keys() yields them, and that order is
                            // the order of the returned list.
                            Iterator<String> keys = dataJson.keys();
                            List<String> reportAdTypeKeys = new ArrayList<>();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // getInt also accepts numeric strings such as "1". Any non-numeric
                                // value throws and fails the whole call, even if other keys
                                // already matched. For example, data {"a":1,"b":0,"c":"1"} gives
                                // ["a","c"], and {"a":1,"b":"x"} gives the parse-error failure.
                                boolean isReport = dataJson.getInt(key) == 1;
                                if (isReport) {
                                    reportAdTypeKeys.add(key);
                                }
                            }
                            // An empty "data" object still counts as success and yields an empty
                            // list.
                            unionCallBack.onSuccess(reportAdTypeKeys);
                        } else {
                            //服务器处理结果失败
                            String msg = responseJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    //请求不成功
                    LogUtil.d("server response message : " + response.message());
                    // Non-200 replies here use a "server busy, try later" text, unlike the generic
                    // server-error text of the order calls.
                    unionCallBack.onFailure("服务器太过火爆，请稍后再试～");
                }
            }
        });
    }

    /**
     * Posts to the same endpoint as pay and handles the reply the same way as postForData. The
     * only differences are the log levels used for failures and the extra response-line log.
     */
    public void requestOrder(Map<String, Object> params,
                             final UnionCallBack unionCallBack) {
        //服务器建单接口
        HttpUtil.getInstance().post("https://payapi.game-sdk.example/payments", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures are logged at warning level here, not error, and the caller
                // still gets the fixed network-error text.
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int state = responseJson.getInt("state");
                        if (state == 1) {
                            //服务器处理结果成功
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            // The success value is the raw "data" object, the same shape pay
                            // delivers through postForData.
                            unionCallBack.onSuccess(dataJson);
                        } else {
                            //服务器处理结果失败
                            String msg = responseJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    //请求不成功
                    LogUtil.d("server response message : " + response.message());
                    // The reason phrase is logged at debug level only; the caller gets the generic
                    // server-error text.
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * @param unionCallBack onSuccess 返回 data 中值为 1 的键
     */
    public void isNeedReport(Map<String, Object> params,
                    final UnionCallBack<List<String>> unionCallBack) {
        //是否需要上报广告类型接口
        HttpUtil.getInstance().post("https://admfb-api.game-sdk.example/event/v1.0/pay", params, new Callback() {
            // Uses the same endpoint, parsing and key filtering as checkOrder, so identical params
            // yield identical results; only the failure log level differs.
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int state = responseJson.getInt("state");
                        if (state == 1) {
                            //服务器处理结果成功
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            Iterator<String> keys = dataJson.keys();
                            List<String> reportAdTypeKeys = new ArrayList<>();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // A value of 1, or the string "1", marks the key as one to report.
                                // A non-numeric value makes getInt throw, and the whole response
                                // then fails with the parse-error text.
                                boolean isReport = dataJson.getInt(key) == 1;
                                if (isReport) {
                                    reportAdTypeKeys.add(key);
                                }
                            }
                            // Keys with any other numeric value are dropped, so a "data" object of
                            // all zeros yields an empty list on success.
                            unionCallBack.onSuccess(reportAdTypeKeys);
                        } else {
                            //服务器处理结果失败
                            String msg = responseJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    //请求不成功
                    LogUtil.d("server response message : " + response.message());
                    // Same "server busy" text as checkOrder for any non-200 status.
                    unionCallBack.onFailure("服务器太过火爆，请稍后再试～");
                }
            }
        });
    }

    /**
     * 获取H5支付配置，onSuccess 返回 data（含 pay_url）
     */
    public void getPayConfig(Map<String, Object> params,
                             final UnionCallBack unionCallBack) {
        // Delegates fully to postForData; a missing "data" object fails with the parse-error text.
        postForData("https://payapi.game-sdk.example/h5pay/config", params, unionCallBack);
    }

    /**
     * 创建H5支付会话，onSuccess 返回 data（含 session_id）
     */
    public void payOrderSession(Map<String, Object> params,
                                final UnionCallBack unionCallBack) {
        // Delegates fully to postForData, so the caller receives "data" only when "state" is 1.
        postForData("https://payapi.game-sdk.example/h5pay/order/session", params, unionCallBack);
    }

    /**
     * 支付防沉迷查询，onSuccess 返回 data
     */
    public void antiAddictionForPay(Map<String, Object> params, String userId,
                                    final UnionCallBack unionCallBack) {
        // userId is only logged; it is not added to params, so the request carries only what
        // params already holds.
        LogUtil.d("antiAddictionForPay user_id = " + userId);
        postForData("https://payapi.game-sdk.example/h5pay/anti_addiction", params, unionCallBack);
    }

    /**
     * Shared handler for pay, getPayConfig, payOrderSession and antiAddictionForPay. It reads
     * "state", and when that equals 1 it passes the "data" object to onSuccess. Otherwise it
     * passes "msg", the parse-error text, the network-error text or the server-error text to
     * onFailure, so each reply produces exactly one callback.
     */
    private void postForData(String url, Map<String, Object> params,
                             final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                // Only 200 is accepted, so other 2xx codes such as 201 or 204 also take the
                // server-error branch, even when their body is valid.
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        // getInt throws when "state" is missing, and getJSONObject throws when
                        // "data" is missing or not an object. Both cases land in the catch, so a
                        // body like {"state":1,"data":null} fails with the parse-error text.
                        int state = responseJson.getInt("state");
                        if (state == 1) {
                            //服务器处理结果成功
                            unionCallBack.onSuccess(responseJson.getJSONObject("data"));
                        } else {
                            //服务器处理结果失败
                            String msg = responseJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    //请求不成功
                    LogUtil.e("server response message : " + response.message());
                    // The caller sees one fixed text for every non-200 status; the reason phrase
                    // goes only to the error log.
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }
}
