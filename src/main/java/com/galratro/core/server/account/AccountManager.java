/*
 * Two of the requests start from ServiceInfo's public params and are signed; the verify-code
 * request uses a bare map without them.
 */
package com.galratro.core.server.account;

import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.common.bean.UserInfo;
import com.zk.chameleon.httpserver.AccountHttpHelper;
import com.zk.chameleon.interfaces.UnionCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account requests of the SDK's own screens: verify codes, phone binding and the user-centre
 * info. Each builds its parameters and hands them to AccountHttpHelper.
 */
public class AccountManager {

    public void requestVerifyCode(String phone, String scene, UnionCallBack unionCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("app_id", SdkInfo.getInstance().getAppId());
        // Current time in milliseconds. The scene is not put in the map; it is passed to
        // AccountHttpHelper beside it.
        map.put("time", System.currentTimeMillis());
        AccountHttpHelper.getInstance().requestVerifyCode(scene, map, unionCallBack);
    }

    public void bindTel(UserInfo info, UnionCallBack unionCallBack) {
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("access_token", info.getToken());
        map.put("user_id", info.getUid());
        map.put("phone", info.getTelNum());
        map.put("verify_code", info.getVerifyCode());
        // putSign gets the map only after every field is added, and its result is what goes to the
        // helper.
        AccountHttpHelper.getInstance().bindTel(ServiceInfo.putSign(map), unionCallBack);
    }

    /**
     * The request needs both the user id and its access token; the JSON result reaches the caller
     * through the typed UnionCallBack<JSONObject>.
     */
    public void getUserCenterInfo(String uid, String accessToken, UnionCallBack<JSONObject> unionCallBack) {
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("user_id", uid);
        map.put("access_token", accessToken);
        AccountHttpHelper.getInstance().getUserCenterInfo(ServiceInfo.putSign(map), unionCallBack);
    }
}
