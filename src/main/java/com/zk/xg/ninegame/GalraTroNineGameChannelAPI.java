/*
 * Adapts the ZK channel interface to UnionNineGameSDK: each call is forwarded to the SDK
 * singleton, and each SDK outcome is turned into a numeric code on IDispatcherCb. Three fields
 * carry state between calls: init stores the activity that onLoginRsp later passes on, login
 * stores the listener that the logout callback registered in init notifies, and onLoginRsp stores
 * the access token that payments and role reports send. Calls therefore need the order init,
 * login, then onLoginRsp before buy or logReport, or those fields are still null. logReport also
 * fills in role data, saves it and reports it through RoleManager and the SDK.
 */
package com.zk.xg.ninegame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.Gson;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.server.role.RoleManager;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;

import org.json.JSONObject;

public class GalraTroNineGameChannelAPI extends ChannelAPI {
    /**
     * Set at the end of init and passed to the SDK by onLoginRsp.
     */
    private Activity activity;
    /**
     * Null until onLoginRsp runs; copied into every PayInfo and role report.
     */
    private String accessToken;
    private IAccountActionListener accountActionListener;

    @Override
    public void init(Activity activity, final IDispatcherCb cb) {

        //设置登出回调
        UnionNineGameSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                if(accountActionListener != null){
                    accountActionListener.onAccountLogout();
                }
                LogUtil.d("===GalraTroNineGameChannelAPI accountActionListener", accountActionListener+"");
            }

            @Override
            public void onFailure(String s) {

            }
        });

        UnionNineGameSDK.getInstance().init(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The SDK's success value is cast to int and passed on unchanged as the result
                // code; an init failure is reported as 1008.
                int channelCode = (int) o;
                cb.onFinished(channelCode, null);

            }

            @Override
            public void onFailure(String s) {
                cb.onFinished(1008, null);
            }
        });
        this.activity = activity;
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        // cb is not called here; the game learns of the logout through the logout callback set in
        // init.
        UnionNineGameSDK.getInstance().logout(activity);
    }

    @Override
    public void login(Activity activity, final IDispatcherCb cb,IAccountActionListener accountActionListener) {
        // This replaces the listener from any earlier login, so only the newest one hears a
        // logout.
        this.accountActionListener=accountActionListener;
        UnionNineGameSDK.getInstance().login(activity, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // Success returns code 0 with a login JSON built from the authorize code; any
                // failure returns 4 with no data.
                String authorizeCode = loginResponse.getAuthorizeCode();
                cb.onFinished(0, JsonMaker.makeLoginResponse(authorizeCode));
            }

            @Override
            public void onFailure(String error) {
                cb.onFinished(4, null);
            }
        });
    }

    @Override
    public boolean onLoginRsp(ZKChannelUserInfo userInfo) {
        // Copies the server's token, user id and account into a UnionUserInfo for the SDK, and
        // always returns false.
        this.accessToken = userInfo.getAccesstoken();
        UnionUserInfo unionUserInfo = new UnionUserInfo();
        unionUserInfo.setAccess_token(accessToken);
        unionUserInfo.setUnion_user_id(userInfo.getUserId());
        unionUserInfo.setUnion_user_account(userInfo.getUserAccount());
        UnionNineGameSDK.getInstance().onLoginRsp(activity,unionUserInfo);
        return false;
    }

    /**
     * Builds a PayInfo from the order and role data, always in CNY with pay type 97, and maps the
     * SDK result to 0 on success or 11 on failure.
     */
    @Override
    public void buy(Activity activity, String cpOrderId, int totalCharge, String notifyUrl, String productId, String productName,
                    int productAmount, String productDesc,
                    String roleId, String roleName, String serverId, String extendInfo, final IDispatcherCb cb) {
        LogUtil.d("===GalraTroOPChannelAPI", "buy3");
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(cpOrderId);
        payInfo.setTotal_charge(totalCharge);
        // accessToken is whatever the latest onLoginRsp stored, or null if none has run.
        payInfo.setAccess_token(accessToken);
        payInfo.setAsync_callback_url(notifyUrl);
        payInfo.setProduct_id(productId);
        payInfo.setProduct_name(productName);
        payInfo.setProduct_amount(productAmount);
        payInfo.setProduct_desc(productDesc);
        // The rate is the amount times 100 divided by the total charge in integer math, so
        // totalCharge must not be 0. For example, amount 6 with charge 600 gives 1, and amount 1
        // with charge 600 truncates to 0.
        payInfo.setRate(productAmount * 100 / totalCharge);
        payInfo.setRole_id(roleId);
        payInfo.setRole_name(roleName);
        payInfo.setServer_id(serverId);
        payInfo.setExtend(extendInfo);
        payInfo.setCurrency_code("CNY");
        payInfo.setPay_type(97);
        LogUtil.d("===GalraTroOPChannelAPI", "buy2");
        UnionNineGameSDK.getInstance().pay(activity, payInfo, new UnionCallBack<Void>() {
            @Override
            public void onSuccess(Void o) {
                cb.onFinished(0, null);
            }

            @Override
            public void onFailure(String s) {
                cb.onFinished(11, null);
            }
        });
    }

    @Override
    public void exit(Activity activity, final IDispatcherCb cb) {
        // Leaving the game reports 0; choosing to keep playing reports 1.
        UnionNineGameSDK.getInstance().exit(activity, new ExitCallBack() {
            @Override
            public void onExitGame() {
                cb.onFinished(0, null);
            }

            @Override
            public void onContinueGame() {
                cb.onFinished(1, null);
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Lifecycle calls are passed straight to the SDK; the handlers with empty bodies forward
        // nothing.
        UnionNineGameSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        UnionNineGameSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        UnionNineGameSDK.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        UnionNineGameSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        UnionNineGameSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        UnionNineGameSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the request code, result code and intent are passed; this SDK call takes no
        // activity.
        UnionNineGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        UnionNineGameSDK.getInstance().onNewIntent(activity,intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    /**
     * Fills PayInfo with the same fields, constants and integer rate as the shorter overload, so
     * total_charge must not be 0 here either. The result codes are again 0 and 11.
     */
    @Override
    public void buy(Activity activity, String cpOrderId, int total_charge, String notifyUrl, String productId, String productName,
                    int productAmount, String productDesc,
                    String roleId, String roleName, String roleLevel, int balance,
                    String vipLevel, String unionName, String serverName, String serverId, String extendInfo, final IDispatcherCb cb) {
        LogUtil.d("===GalraTroOPChannelAPI", "buy1");
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(cpOrderId);
        payInfo.setTotal_charge(total_charge);
        payInfo.setAccess_token(accessToken);
        payInfo.setAsync_callback_url(notifyUrl);
        payInfo.setProduct_id(productId);
        payInfo.setProduct_name(productName);
        payInfo.setProduct_amount(productAmount);
        payInfo.setProduct_desc(productDesc);
        payInfo.setRate(productAmount * 100 / total_charge);
        payInfo.setRole_id(roleId);
        payInfo.setRole_name(roleName);
        payInfo.setServer_id(serverId);
        payInfo.setExtend(extendInfo);
        payInfo.setCurrency_code("CNY");
        payInfo.setPay_type(97);
        UnionNineGameSDK.getInstance().pay(activity, payInfo, new UnionCallBack<Void>() {
            @Override
            public void onSuccess(Void o) {
                cb.onFinished(0, null);
            }

            @Override
            public void onFailure(String s) {
                cb.onFinished(11, null);
            }
        });
    }

    /**
     * Fills in defaults for the role fields from parma and saves them as JSON under the preference
     * key "logReport" and as ZKChannelInterface.currentRoleInfo. Login and level-up events are also reported to RoleManager. The info is
     * then always passed to UnionNineGameSDK.logreport. parma must not be null, and false is
     * returned in every case.
     */
    @Override
    public boolean logReport(Activity activity, InfomationType logType, JSONObject parma) {
        LogUtil.d("===zhangkunopC", "logReport:logType:" + logType);
        // optString gives an empty string for a missing key as well as for an empty value, so
        // either case falls back to "0" or "unknow": a missing role_name becomes "unknow".
        String role_id = parma.optString("role_id").equals("") ? "0" : parma.optString("role_id");
        String role_name = parma.optString("role_name").equals("") ? "unknow" : parma.optString("role_name");
        String role_level = parma.optString("role_level").equals("") ? "0" : parma.optString("role_level");
        String server_id = parma.optString("server_id").equals("") ? "0" : parma.optString("server_id");
        String server_name = parma.optString("server_name").equals("") ? "unknow" : parma.optString("server_name");
        String vip = parma.optString("vip").equals("") ? "0" : parma.optString("vip");
        String union = parma.optString("union").equals("") ? "unknow" : parma.optString("union");
        String balance = parma.optString("balance").equals("") ? "0" : parma.optString("balance");
        // Missing times become 0; open_server_time is also 0 when the key exists but cannot be
        // read as a number.
        long cretime = parma.optLong("create_time", 0);
        long optime = parma.has("open_server_time") ? parma.optLong("open_server_time", 0) : 0;
        parma.optLong("repo_time", 0);
        // ogame_id must be numeric metadata; a missing or non-numeric value makes parseInt throw
        // NumberFormatException before anything is reported.
        int ogame_id = Integer.parseInt(SdkInfo.getInstance().getMetaData("ogame_id"));
        LogUtil.d("===zhangkunopC", "logReport:role_id:" + role_id + "role_name:" + role_name + "server_id:" + server_id + "server_name:" + server_name);
        RoleInfo info = new RoleInfo();
        info.setRole_id_s(role_id);
        info.setRoleName(role_name);
        // role_level and server_id must parse as numbers: "12" becomes 12, but "lv12" throws
        // NumberFormatException.
        info.setRoleLevel(Integer.parseInt(role_level));
        info.setServerID(Long.parseLong(server_id));
        info.setServerName(server_name);
        info.setVipLevel(vip);
        info.setGroupName(union);
        info.setGameCoin(balance);
        info.setRole_cts(cretime);
        // The server zone falls back to "0" when the metadata has no zk_server_zone.
        info.setServer_zone(SdkInfo.getInstance().getMetaData("zk_server_zone") == null ? "0" : SdkInfo.getInstance().getMetaData("zk_server_zone"));
        info.setOpen_server_time(optime);
        RoleManager roleManager = new RoleManager();
        if (info.getRole_id_s() == null) {
            info.setRole_id_s(String.valueOf(info.getRoleID()));
        }
        // The JSON is serialized before the switch sets a type, so the saved string does not
        // reflect that setType call. currentRoleInfo is the same object and does reflect it.
        ZKChannelInterface.currentRoleInfo = info;
        Gson gson = new Gson();
        String strJson = gson.toJson(info);
        // The JSON is saved only when activity is non-null; the SDK report at the end still
        // receives a null activity.
        if (activity != null) {
            PreferenceUtil.putString(activity, "logReport", strJson);
        }
        // Entering either server and creating a role are all sent as login reports with type 0,
        // and a level-up is sent with type 1. Any other type skips RoleManager, and the callbacks
        // discard the result.
        switch (logType) {
            case ENTER_GAME_SERVER:
            case ROLE_CREATE:
            case ENTER_LOGIN_SERVER:
                info.setType(0);
                roleManager.reportRoleLoginInfo(accessToken, ogame_id, info, new UnionCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onFailure(String s) {
                    }
                });

                break;
            case ROLE_LEVEL_UP:
                info.setType(1);
                roleManager.reportRoleLevelUp(accessToken, ogame_id, info, new UnionCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onFailure(String s) {
                    }
                });
                break;
        }
        // This SDK report runs for every log type, including those the switch skips.
        UnionNineGameSDK.logreport(activity, info);
        return false;
    }
}
