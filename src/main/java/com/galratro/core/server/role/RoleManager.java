/*
 * The two report methods differ only in the URL they pass to report(), which signs the shared
 * params and posts them through HttpUtil. The OkHttp callback turns a network failure, the parsed
 * state or an unparsable body into a call on the caller's callback.
 */
package com.galratro.core.server.role;

import com.galratro.core.common.bean.RoleInfo;
import com.google.gson.Gson;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.interfaces.UnionCallBack;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports role logins and level-ups to the user server. State 1 gives onSuccess(true), anything
 * else onFailure with the server's msg.
 */
public class RoleManager {
    private static final String ROLE_LOGIN_URL = "https://userapi.sdk-host.example/v2/role/login";
    private static final String ROLE_LEVEL_UP_URL = "https://userapi.sdk-host.example/v2/role/levelup";

    public void reportRoleLoginInfo(String accessToken, int gameId, RoleInfo info, UnionCallBack<Boolean> callBack) {
        report(ROLE_LOGIN_URL, accessToken, gameId, info, callBack);
    }

    public void reportRoleLevelUp(String accessToken, int gameId, RoleInfo info, UnionCallBack<Boolean> callBack) {
        report(ROLE_LEVEL_UP_URL, accessToken, gameId, info, callBack);
    }

    private void report(String url, String accessToken, int gameId, RoleInfo info, final UnionCallBack<Boolean> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", accessToken);
        params.put("game_id", gameId);
        // The role goes in as a JSON string inside the params, not as separate fields, e.g.
        // role_info={"roleID":"9","role_id_s":"9",...}.
        params.put("role_info", new Gson().toJson(info));
        HttpUtil.getInstance().post(url, ServiceInfo.putSign(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                callBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp body can be read only once, so the string is kept for both the log and
                // the parse. Non-2xx replies also land here and are judged by their body.
                String resultStr = response.body().string();
                LogUtil.d("===RoleManager", resultStr);
                try {
                    JSONObject resultObj = new JSONObject(resultStr);
                    // optInt gives 0 when state is missing or not a number, so {"state":1}
                    // succeeds while {} or {"state":"ok"} fails. A missing msg becomes "".
                    if (resultObj.optInt("state") == 1) {
                        callBack.onSuccess(true);
                    } else {
                        callBack.onFailure(resultObj.optString("msg"));
                    }
                } catch (JSONException e) {
                    callBack.onFailure("数据解释错误");
                }
            }
        });
    }
}
