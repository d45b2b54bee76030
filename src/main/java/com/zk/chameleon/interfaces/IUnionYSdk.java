/*
 * Entry points of the union SDK. login delivers a LoginResponse, logout accepts any number of
 * callbacks (including none), and onLoginRsp passes back the logged-in UnionUserInfo.
 */
package com.zk.chameleon.interfaces;

import android.content.Context;

import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.server.login.LoginResponse;

public interface IUnionYSdk {
    void init(Context context, UnionCallBack callBack);

    void login(Context context, UnionCallBack<LoginResponse> callBack);

    void logout(Context context, UnionCallBack... callBack);

    void pay(Context context, PayInfo info, UnionCallBack callBack);

    void exit(Context context, ExitCallBack callBack);

    void setLogoutCallBack(UnionCallBack callback);

    void onLoginRsp(Context context, UnionUserInfo info);
}
