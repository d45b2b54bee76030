/*
 * Fetches a record from a fixed web endpoint through a lazily created singleton and passes the
 * outcome to a UnionCallBack. getRedPackageInfo builds the URL and issues an asynchronous GET
 * through HttpUtil. It then maps the reply: a JSON body whose integer state is 1 gives its data
 * string to onSuccess, and any other state gives its msg to onFailure. Network errors and parsing
 * errors each produce their own fixed message instead.
 */
package com.galratro.core.httpServer;

import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class RedPackageHttpHelper {

    private static RedPackageHttpHelper sInstance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static RedPackageHttpHelper getInstance() {
        if (sInstance == null) {
            synchronized (RedPackageHttpHelper.class) {
                if (sInstance == null) {
                    sInstance = new RedPackageHttpHelper();
                }
            }
        }
        return sInstance;
    }

    private RedPackageHttpHelper() {
    }

    /**
     * 获取红包信息
     */
    public void getRedPackageInfo(String accessToken, final UnionCallBack<String> unionCallBack) {
        // The token is formatted, exactly as passed, into the app_id query parameter.
        String url = String.format("https://webapi.example/cms/redact/v2/real/record?app_id=%s", accessToken);
        HttpUtil.getInstance().get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("getRedPackageInfo response = " + response.toString());
                // The body can be read only once, so the logged text and the parsed text both come
                // from this one string.
                String redPackageData = response.body().string();
                LogUtil.d("getRedPackageInfo response body = " + redPackageData);
                try {
                    JSONObject responseJsonObject = new JSONObject(redPackageData);
                    // getInt throws if state is missing or not numeric, which lands in the catch
                    // and reports the parse-error message; optString yields an empty string when
                    // data or msg is absent.
                    if (responseJsonObject.getInt("state") == 1) {
                        unionCallBack.onSuccess(responseJsonObject.optString("data"));
                    } else {
                        unionCallBack.onFailure(responseJsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    unionCallBack.onFailure("数据解释错误");
                }
            }
        });
    }
}
