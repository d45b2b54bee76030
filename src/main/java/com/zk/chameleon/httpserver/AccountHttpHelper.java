/*
 * Wraps the SDK's account, login, ad-source, contact, verification-code and notice HTTP calls.
 * Each method posts a parameter map through HttpUtil and parses the JSON reply into a
 * UnionCallBack result. Replies come in two shapes: some are keyed by "state" and others by "ret".
 * Some methods first merge in public parameters and sign the map through ServiceInfo before
 * posting. One shared singleton holds the only mutable state, the open id that the three login
 * methods record after a successful reply, which other code reads through getUrserLoginOpenid.
 */
package com.zk.chameleon.httpserver;

import android.content.Context;

import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is an instance method, so callers reach them through getInstance and share the
 * single stored open id.
 */
public class AccountHttpHelper {

    /**
     * Created on the first getInstance call and never cleared afterwards, so the same instance
     * lives for the rest of the process.
     */
    private static AccountHttpHelper sInstance;

    /**
     * Private so that the only way to get an instance is getInstance.
     */
    private AccountHttpHelper() {
    }

    public static AccountHttpHelper getInstance() {
        // The instance is built lazily, on the first call rather than at class load.
        if (null == sInstance) {
            sInstance = new AccountHttpHelper();
        }
        return sInstance;
    }

    /**
     * Starts empty and is overwritten by login, loginV2 and loginSdkV2 after a successful reply.
     * They use optString, so a reply without open_id stores an empty string rather than leaving
     * the old value.
     */
    String UrserLoginOpenid = "";

    /**
     * Before any login succeeds, this returns the empty initial value.
     */
    public String getUrserLoginOpenid() {
        return UrserLoginOpenid;
    }

    /**
     * Callers can also set this directly, and a later successful login overwrites what they set.
     */
    public void setUrserLoginOpenid(String urserLoginOpenid) {
        UrserLoginOpenid = urserLoginOpenid;
    }

    /**
     * SDK-V2 激活，网络或服务器出错时每隔一秒重试
     */
    public void activate(Map<String, Object> map, final UnionCallBack unionCallBack) {
        // The map is posted as given, with no public parameters and no signing. Network errors,
        // non-200 replies and unparseable bodies never reach onFailure. Each of them waits one
        // second and calls activate again with the same map and callback. Only a parsed reply
        // whose state is not 1 reports a failure.
        HttpUtil.getInstance().post("https://trackapi.sdk-host.example/v2/sdkinit", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                LogUtil.d("activate 网络错误～");
                try {
                    // This pause blocks whichever thread runs this callback, for one second,
                    // before the request is sent again.
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                // The whole request is issued again from scratch. There is no attempt counter, so
                // this repeats until a parseable 200 reply arrives.
                activate(map, unionCallBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // The body can be consumed only once, so it is read into a string up front and
                // every later branch uses resultStr.
                String resultStr = response.body().string();
                LogUtil.d("response body = " + resultStr);

                if (response.code() == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        // getInt throws JSONException when state is missing or not numeric. In
                        // this method that lands in the retry branch below, not in onFailure.
                        int state = resultObj.getInt("state");

                        if (state == 1) {
                            LogUtil.d("activate success");
                            // On success the callback receives the fixed value 2, not anything
                            // taken from the reply.
                            unionCallBack.onSuccess(2);
                        } else {
                            // A failing reply with no msg key also throws JSONException and so is
                            // retried instead of reported.
                            String msg = resultObj.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.d("activate 数据解释错误～");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                        // This is the same one-second wait and resend as in onFailure, applied to
                        // a body that could not be parsed.
                        activate(map, unionCallBack);
                    }

                } else {
                    LogUtil.d("server response message : " + response.message());
                    LogUtil.d("activate 服务器出错了～");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A non-200 status is retried in the same way, so the status code never
                    // reaches the caller.
                    activate(map, unionCallBack);
                }
            }
        });
    }

    /**
     * SDK-V2 登录
     */
    public void login(final Context context, Map<String, Object> map, final UnionCallBack<LoginResponse> unionCallBack) {
        // On a 200 reply with state 1, data.authorize_code becomes the LoginResponse. That code is
        // also saved to preferences under ml_authorize_code, and then data.user.open_id is
        // recorded. Unlike activate, every error is reported once through onFailure, with no
        // retry.
        HttpUtil.getInstance().post("https://userapi.sdk-host.example/oauth2", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                // A network error ends the call with a fixed message and no retry.
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                LogUtil.i(resultStr);

                if (response.code() == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        int state = resultObj.getInt("state");
                        if (state == 1) {
                            JSONObject data = resultObj.getJSONObject("data");
                            LoginResponse loginResponse = new LoginResponse();
                            loginResponse.setAuthorizeCode(data.getString("authorize_code"));
                            LogUtil.d("===AccountHttp", "login_authorize_code" + data.getString("authorize_code"));
                            // Only this login variant saves the authorize code to preferences.
                            // loginV2 and loginSdkV2 just return it.
                            PreferenceUtil.putString(context, "ml_authorize_code", data.getString("authorize_code"));
                            // onSuccess runs before the open id below is stored, so reading
                            // getUrserLoginOpenid inside the success callback still gives the
                            // previous value.
                            unionCallBack.onSuccess(loginResponse);
                            JSONObject userdata = data.getJSONObject("user");
                            // The open id is nested under data.user here. optString yields an
                            // empty string when open_id is absent.
                            setUrserLoginOpenid(userdata.optString("open_id"));
                        } else {
                            String msg = resultObj.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any JSONException here reports the same fixed parse-error message.
                        // Causes include a body that is not an object, or a missing state, data,
                        // authorize_code or msg key.
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    // Any non-200 status gives a fixed message, and the response body is only
                    // read, never passed on.
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * SDK-V2 登录，同时记录返回的 open_id
     */
    public void loginV2(final Context context, Map<String, Object> map, final UnionCallBack<LoginResponse> unionCallBack) {
        // Parses exactly like login: a state check, data.authorize_code, then data.user.open_id.
        // It differs in the endpoint version, and it neither logs nor persists the authorize code.
        HttpUtil.getInstance().post("https://userapi.sdk-host.example/oauth2/v2.0", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                LogUtil.i(resultStr);

                if (response.code() == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        int state = resultObj.getInt("state");
                        if (state == 1) {
                            JSONObject data = resultObj.getJSONObject("data");
                            LoginResponse loginResponse = new LoginResponse();
                            loginResponse.setAuthorizeCode(data.getString("authorize_code"));
                            // As in login, success is delivered before the open id is stored on
                            // the next lines.
                            unionCallBack.onSuccess(loginResponse);
                            JSONObject userdata = data.getJSONObject("user");
                            setUrserLoginOpenid(userdata.optString("open_id"));
                        } else {
                            String msg = resultObj.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * oppo动态id请求
     */
    public void requestDynamicId(Map<String, Object> map, final UnionCallBack<Integer> unionCallBack) {
        // Always reports through onSuccess, with -1 meaning no dynamic id: network error, a
        // non-200 reply, ret other than 1, from_ad other than 1, or a parse error. For example,
        // {"ret":1,"data":{"from_ad":1,"ad_id":57}} gives 57, while the same reply with
        // "from_ad":0 gives -1.
        HttpUtil.getInstance().post("https://ares.sdk-host.example/api/v2/ad/source", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                unionCallBack.onSuccess(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                LogUtil.i(resultStr);

                if (response.code() == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        // optInt returns 0 for a missing or non-numeric ret, so such a reply
                        // yields -1 instead of an exception. The catch below is reached only when
                        // the body itself is not a JSON object.
                        int state = resultObj.optInt("ret");
                        int fromAd = 0;
                        // -1 stays the result unless both ret and from_ad equal 1.
                        int dynamicId = -1;

                        if (1 == state) {
                            JSONObject data = resultObj.optJSONObject("data");
                            // 分发动态渠道包时 data.from_ad == 1，才取 data.ad_id
                            fromAd = data.optInt("from_ad");
                            if (1 == fromAd) {
                                // optInt gives 0 when ad_id is missing, so a reply with from_ad 1
                                // but no ad_id produces 0, not -1.
                                dynamicId = data.optInt("ad_id");
                            }
                        }

                        unionCallBack.onSuccess(dynamicId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onSuccess(-1);
                    }
                } else {
                    unionCallBack.onSuccess(-1);
                }
            }
        });
    }


    /**
     * oppo动态id请求
     */
    public void requestDynamicIdV1(Map<String, Object> map, final UnionCallBack<Integer> unionCallBack) {
        // Parses like requestDynamicId but without the from_ad check. Any reply with ret 1 yields
        // data.ad_id. For example, {"ret":1,"data":{"from_ad":0,"ad_id":57}} gives 57 here, where
        // requestDynamicId gives -1.
        HttpUtil.getInstance().post("https://ares.sdk-host.example/api/v1/ad/source", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // As in the other dynamic-id requests, onFailure is never used: every failure path
                // reports -1 through onSuccess.
                unionCallBack.onSuccess(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                LogUtil.i(resultStr);
                LogUtil.d("===oppo请求结果:", resultStr);

                if (response.code() == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        int state = resultObj.optInt("ret");
                        int dynamicId = -1;

                        if (1 == state) {
                            JSONObject data = resultObj.optJSONObject("data");
                            // A missing ad_id reads as 0 through optInt, which is a different
                            // result from the -1 used for the failure paths.
                            dynamicId = data.optInt("ad_id");
                        }

                        unionCallBack.onSuccess(dynamicId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onSuccess(-1);
                    }
                } else {
                    unionCallBack.onSuccess(-1);
                }
            }
        });
    }

    /**
     * oppo动态id请求
     */
    public void requestDynamicIdV3(Map<String, Object> map, final UnionCallBack<Integer> unionCallBack) {
        // The request building and parsing are the same as requestDynamicIdV1. The only difference
        // is the API version in the endpoint path.
        HttpUtil.getInstance().post("https://ares.sdk-host.example/api/v3/ad/source", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                unionCallBack.onSuccess(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                LogUtil.i(resultStr);
                LogUtil.d("===oppo请求结果:", resultStr);

                if (response.code() == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        int state = resultObj.optInt("ret");
                        int dynamicId = -1;

                        if (1 == state) {
                            JSONObject data = resultObj.optJSONObject("data");
                            // As in V1, a reply with ret 1 yields data.ad_id whatever from_ad
                            // says, and 0 when ad_id is absent.
                            dynamicId = data.optInt("ad_id");
                        }

                        unionCallBack.onSuccess(dynamicId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onSuccess(-1);
                    }
                } else {
                    unionCallBack.onSuccess(-1);
                }
            }
        });
    }

    /**
     * SDK-V2 登录
     */
    public void loginSdkV2(final Context context, Map<String, Object> map, final UnionCallBack<LoginResponse> unionCallBack) {
        // Uses the ret-keyed reply shape. The authorize code comes from data.code, and open_id is
        // read directly from data, not from a nested user object. Nothing is persisted.
        HttpUtil.getInstance().post("https://ares.sdk-host.example/api/users/v1.0/authorizations", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                LogUtil.i(resultStr);
                LogUtil.d("client_info==返回结果：" + resultStr);
                if (response.code() == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        // Unlike the dynamic-id requests, this uses getInt, so a reply without ret
                        // is reported as a parse error rather than read as 0.
                        int state = resultObj.getInt("ret");
                        if (state == 1) {
                            JSONObject data = resultObj.getJSONObject("data");
                            LoginResponse loginResponse = new LoginResponse();
                            loginResponse.setAuthorizeCode(data.getString("code"));
                            unionCallBack.onSuccess(loginResponse);
                            // The open id is stored after onSuccess, so the success callback still
                            // sees the earlier value.
                            setUrserLoginOpenid(data.optString("open_id"));
                        } else {
                            String msg = resultObj.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    // Unlike the other methods, a non-200 status passes the raw response body to
                    // onFailure instead of a fixed message.
                    unionCallBack.onFailure(resultStr);
                }
            }
        });
    }

    /**
     * 获取客服相关配置 zkfx
     */
    public void getContactInfoConfig(Context context, Map<String, Object> map, final UnionCallBack<Integer> unionCallBack) {
        // Public parameters come first and the caller's map is merged over them. On a shared key,
        // the caller's value replaces the public one.
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2(context);
        params.putAll(map);
        // Signing happens after the merge, so the map given to putSignV2 already contains the
        // caller's entries.
        Map<String, Object> resultParams = ServiceInfo.putSignV2(params);
        LogUtil.d("===zkfxgetContactInfoConfig请求参数:", resultParams.toString());
        HttpUtil.getInstance().post("https://ares.sdk-host.example/api/v1/config/contacts/get", resultParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                LogUtil.d("===zkfx返回结果：", "https://ares.sdk-host.example/api/v1/config/contacts/get_" + resultStr);

                if (response.code() == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        int state = resultObj.getInt("ret");
                        if (state == 1) {
                            // Success carries data.is_show as an int. A missing data object or
                            // is_show key is reported as a parse error.
                            int is_show = resultObj.getJSONObject("data").getInt("is_show");
                            unionCallBack.onSuccess(is_show);
                        } else {
                            String msg = resultObj.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 收集用户联系方式 zkfx
     */
    public void registerUserContactInfo(Context context, Map<String, Object> map, final UnionCallBack unionCallBack) {
        // Builds and signs the request the same way as getContactInfoConfig: public parameters,
        // then the caller's map, then putSignV2.
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2(context);
        params.putAll(map);
        Map<String, Object> resultParams = ServiceInfo.putSignV2(params);
        LogUtil.d("===zkfxregisterUserContactInfo请求参数:", resultParams.toString());
        HttpUtil.getInstance().post("https://ares.sdk-host.example/api/v1/user/contacts/set", resultParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                LogUtil.d("===zkfx返回结果：", "https://ares.sdk-host.example/api/v1/user/contacts/set_" + resultStr);

                if (response.code() == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        int state = resultObj.getInt("ret");
                        if (state == 1) {
                            // The reply carries nothing the caller needs, so success is signalled
                            // with null.
                            unionCallBack.onSuccess(null);
                        } else {
                            String msg = resultObj.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 获取登录验证码 zkfx
     */
    public void getVerifyCode(Context context, Map<String, Object> map, final UnionCallBack unionCallBack) {
        // Only the caller's map is signed here; no public parameters are merged in first, unlike
        // the two contact methods above.
        Map<String, Object> resultParams = ServiceInfo.putSignV2(map);
        LogUtil.d("===zkfxgetVerifyCode请求参数:", resultParams.toString());
        HttpUtil.getInstance().post("https://userapi.sdk-host.example/v2/verifycode?_scene=user_login2", resultParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                LogUtil.d("===zkfx返回结果：", "https://userapi.sdk-host.example/v2/verifycode?_scene=user_login2_" + resultStr);

                if (response.code() == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        int state = resultObj.getInt("state");
                        if (state == 1) {
                            // The code is read from the top level of the reply, not from a data
                            // object. If it is missing, the JSONException path reports a parse
                            // error.
                            int code = resultObj.getInt("code");
                            unionCallBack.onSuccess(code);
                        } else {
                            String msg = resultObj.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 获取公告配置
     */
    public void configReportContentV2(Map<String, Object> map, final UnionCallBack<JSONObject> unionCallBack) {
        // Signed with putSign rather than putSignV2, as is configReportevent below. Success
        // delivers the reply's data value through postForData.
        postForData("https://userapi.sdk-host.example/v2/notice/config", ServiceInfo.putSign(map), unionCallBack);
    }

    /**
     * 上报公告事件
     */
    public void configReportevent(Map<String, Object> map, final UnionCallBack<JSONObject> unionCallBack) {
        // Uses the same signing and reply handling as configReportContentV2; only the endpoint
        // differs.
        postForData("https://userapi.sdk-host.example/v2/notice/event", ServiceInfo.putSign(map), unionCallBack);
    }

    /**
     * 代金券活动公告
     */
    public void configVoucherNotic(Map<String, Object> map, final UnionCallBack<JSONArray> unionCallBack) {
        // The map is posted unsigned. The JSONArray type is only what the caller declares, since
        // postForData hands over the data value exactly as parsed.
        postForData("https://userapi.sdk-host.example/v2/voucher/notice", map, unionCallBack);
    }

    /**
     * 获取验证码，scene 为使用场景
     */
    public void requestVerifyCode(String scene, Map<String, Object> map, final UnionCallBack unionCallBack) {
        // The scene is appended to the query string as given, with no encoding. Unlike
        // getVerifyCode, success gives the reply's data value instead of a top-level code.
        postForData("https://userapi.sdk-host.example/v2/verifycode?_scene=" + scene, ServiceInfo.putSignV2(map), unionCallBack);
    }

    /**
     * 绑定手机号
     */
    public void bindTel(Map<String, Object> map, final UnionCallBack unionCallBack) {
        // The map is posted unsigned, and success delivers whatever data value the reply holds.
        postForData("https://userapi.sdk-host.example/v2/user/bindtel", map, unionCallBack);
    }

    /**
     * 获取个人中心信息
     */
    public void getUserCenterInfo(Map<String, Object> map, final UnionCallBack<JSONObject> unionCallBack) {
        // The map is posted unsigned. A state-1 reply without data reaches onSuccess as null.
        postForData("https://userapi.sdk-host.example/v2/user/center", map, unionCallBack);
    }

    /**
     * Posts the map and hands the reply's "data" value to onSuccess when "state" is 1.
     */
    private void postForData(final String url, Map<String, Object> map, final UnionCallBack unionCallBack) {
        // This is the shared handler for state-keyed replies used by the notice, voucher,
        // verify-code, bind and user-center methods. A network error, a non-200 status, a parse
        // error and state not equal to 1 each call onFailure exactly once.
        HttpUtil.getInstance().post(url, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                // The URL is logged together with the body so that replies from the different
                // callers can be told apart.
                LogUtil.d("===AccountHttp", url + "_" + resultStr);

                if (response.code() == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        int state = resultObj.getInt("state");
                        if (state == 1) {
                            // opt returns null when data is absent, and otherwise returns the
                            // value as parsed: an object, an array or a primitive.
                            unionCallBack.onSuccess(resultObj.opt("data"));
                        } else {
                            String msg = resultObj.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.d("server response message : " + response.message());
                    // As in most methods here, a non-200 status gives a fixed message and the body
                    // is only logged.
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }
}
