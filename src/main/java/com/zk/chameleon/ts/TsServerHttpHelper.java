/*
 * Singleton that posts a parameter map to a fixed audit endpoint through HttpUtil and reports to a
 * UnionCallBack. An HTTP 200 reply whose JSON ret is 1 passes its data object, which may be null.
 * Any other ret passes the server's msg, and transport errors, JSON errors or non-200 codes pass
 * fixed messages.
 */
package com.zk.chameleon.ts;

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

public class TsServerHttpHelper {
    private static TsServerHttpHelper sInstance;
    private static final String TS_SERVER_URL = "https://api.example/api/v1/game/audit/get";

    public static int pre_level = 0;
    private TsServerHttpHelper(){

    }
    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static TsServerHttpHelper getInstance(){
        if (sInstance == null){
            sInstance = new TsServerHttpHelper();
        }
        return sInstance;
    }

    public void tsServerControl(Map<String, Object> map,UnionCallBack callBack){
        HttpUtil.getInstance().post(TS_SERVER_URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure("网络错误～");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check, and the same text serves both
                // the log and parsing.
                String result = response.body().string();
                LogUtil.d("ZKTemp","response body = " + result);
                if (200 == response.code()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing ret or msg throws JSONException, which ends in the parse-error
                        // failure below.
                        int status = jsonObject.getInt("ret");
                        if (status == 1) {
                            // optJSONObject yields null when data is missing or is not an object,
                            // and that null is passed to onSuccess.
                            JSONObject data = jsonObject.optJSONObject("data");
                            callBack.onSuccess(data);

                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.e("server response msg : " + msg);
                            callBack.onFailure(msg);
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        callBack.onFailure("数据解释错误");
                    }
                } else {
                    LogUtil.e("server response message : " + response.message());
                    LogUtil.d("ts当前游戏过于火爆，请稍后尝试或联系我们的在线客服~");
                    callBack.onFailure("当前游戏过于火爆，请稍后尝试或联系我们的在线客服~");
                }
            }
        });
    }
}
