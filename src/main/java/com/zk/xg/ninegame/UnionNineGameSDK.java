/*
 * Connects the game's channel-independent union SDK interface to the UCGameSdk channel SDK for
 * init, login, logout, payment, exit and role reporting. Most calls only start a request on the
 * channel SDK. The results come back later through eventReceiver, which is registered in onCreate,
 * and its handlers pass them on to callbacks stored in this singleton's fields. On channel init
 * success, realInit sends an activation request to the game's own server. On channel login
 * success, doLogin trades the channel token for a LoginResponse. The order of calls matters:
 * setLogoutCallBack must come before init, and onLoginRsp must store the user before orderPay
 * reads its access token.
 */
package com.zk.xg.ninegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.galratro.core.common.bean.RoleInfo;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.TimeUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.httpserver.AccountHttpHelper;
import com.zk.chameleon.httpserver.PayHttpHelper;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.IActivityLifecycle;
import com.zk.chameleon.interfaces.IUnionYSdk;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;
import com.zk.chameleon.ui.dialog.AnyDilog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the SDK interface and the activity lifecycle interface, so one shared object
 * receives the game's calls and the lifecycle events that register and unregister the channel
 * event receiver.
 */
public class UnionNineGameSDK implements IUnionYSdk , IActivityLifecycle {
    // 单例
    private static UnionNineGameSDK sInstance;


    /**
     * Tag used by every log call in this class.
     */
    public static final String TAG = "Union9GSDK";


    /**
     * Set only by init and read by the event handlers and toasts, which run with no context
     * argument; the code casts it to Activity.
     */
    private Context mContext;
    /**
     * 渠道初始化回调
     */
    private UnionCallBack mInitUnionCallBack;
    /**
     * 登录回调
     */
    private UnionCallBack<LoginResponse> mUnionLoginCallBack;

    /**
     * 登出回调
     */
    private UnionCallBack mLogoutUnionCallBack;

    /**
     * 退出回调
     */
    private ExitCallBack mExitUnionCallBack;

    /**
     * Kept so that reload can tell whether its dialog is already showing and avoid opening a
     * second one.
     */
    private AnyDilog anyDilog;

    private UnionNineGameSDK() {
    }

    /**
     * 获取实例
     *
     */
    public static UnionNineGameSDK getInstance() {
        // Created on the first call; every later call returns the same object, so callbacks stored
        // through one caller are the ones all event handlers use.
        if (sInstance == null) {
            sInstance = new UnionNineGameSDK();
        }
        return sInstance;
    }




    @Override
    public void init(Context context, UnionCallBack callBack) {
        // Stored before the null check because the asynchronous event handlers read these fields,
        // not init's parameters.
        mContext = context;
        mInitUnionCallBack = callBack;

        //  SdkInfo信息初始化
        SdkInfo.getInstance().init(context);
        // Initialised first because getChannelAppId below and the activation fields in realInit
        // read from these holders.
        DeviceInfo.getInstance().init(context);


        if (callBack == null || context == null) {
            throw new RuntimeException("UnionOPSDK init fail,UnionCallBack or context can not be null");
        }

        // The logout and account-switch events report through mLogoutUnionCallBack, so init
        // refuses to start the channel SDK without it and reports the failure through the init
        // callback.
        if (mLogoutUnionCallBack == null) {
            LogUtil.e(TAG, "UnionSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用");

            mInitUnionCallBack.onFailure("UnionSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用");
            return;
        }

        LogUtil.d(TAG, "开始init");


        // 设置启动参数
        ParamInfo gameParamInfo = new ParamInfo();
        // The channel app id is stored as a string; a value that is not numeric makes parseInt
        // throw NumberFormatException out of init.
        gameParamInfo.setGameId(Integer.parseInt(SdkInfo.getInstance().getChannelAppId()));

        // Orientation is read once, at init: a landscape configuration sends LANDSCAPE, and any
        // other value, including an undefined one, sends PORTRAIT.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);  //横屏
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);   // 竖屏
        }
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("game_had_request_permission", false);
        try {
            // initSdk only starts initialisation; success or failure arrives later through
            // eventReceiver. If the activity is missing, the exception is only printed and no
            // callback is invoked.
            UCGameSdk.defaultSdk().initSdk((Activity) mContext, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs after the channel SDK reports init success and sends an activation report to the game's
     * server. The game's init callback gets success only after this request succeeds.
     */
    private void realInit(Context context, final UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        params.put("action_type", "active");
        params.put("app_store_type", "9game");
        params.put("time", TimeUtil.unixTimeString());
        params.put("extra", DeviceInfo.getInstance().getExtraData());
        params.put("app_version", DeviceInfo.getInstance().getVersionCode() + "");

        params.put("os", "1");

        params.put("clientid", DeviceInfo.getInstance().getIMEI());

        // The callback thread of activate is not fixed here, so success is posted to the
        // activity's UI thread before the game's callback runs.
        AccountHttpHelper.getInstance().activate(params, new UnionCallBack() {
            @Override
            public void onSuccess(final Object obj) {

                // run on ui thread
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(obj);
                        LogUtil.d(TAG, "init成功");
                    }
                });
            }

            // On failure the game's init callback is not called; instead a blocking dialog is
            // shown whose only choice ends the activity.
            @Override
            public void onFailure(String msg) {
                //弹出退出游戏
                showInitFailedDialog(context);
                LogUtil.e(TAG, "init失败");
            }
        });
    }


    /**
     * Built on the UI thread because dialogs must be created there; setCancelable(false) means
     * back or an outside tap cannot dismiss it, so the player must press the exit button.
     */
    private void showInitFailedDialog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                }).setMessage("初始化失败").create().show();
            }
        });
    }

    /**
     * Posts a short toast through the activity's UI thread, so it can be called from any thread.
     */
    private void showFailedToast(final Context context, final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void login(Context context, UnionCallBack<LoginResponse> callBack) {
        // The callback is stored before validation because onLoginSucc and onLoginFailed deliver
        // the result to this field later.
        mUnionLoginCallBack = callBack;

        if (callBack == null || context == null) {
            throw new RuntimeException("UnionOPSDK login fail,UnionCallBack or context can not be null");
        }

        LogUtil.d(TAG, "开始登录");

        // Blocks overlapping logins: a second call while one is pending returns without calling
        // its callback. The flag is cleared by the exceptions below, by channel or server login
        // failure, by logout and by an account-switch request.
        if(!isLogining){
            isLogining = true;
        }else{
            return;
        }
        try {
            // The channel SDK shows its own login flow; the outcome comes back through onLoginSucc
            // with a token, or through onLoginFailed.
            UCGameSdk.defaultSdk().login((Activity) context, null);

        } catch (AliNotInitException e) {
            isLogining = false;
            UiUtil.showLongToastOnUiThread(mContext, "未初始化或正在初始化时");
        } catch (AliLackActivityException e) {
            isLogining = false;
            UiUtil.showLongToastOnUiThread(mContext, "activity为空");
        }
    }

    /**
     * Trades the channel login token for the game server's LoginResponse. Public parameters plus
     * auth_type are copied into paramMap, the channel app id and token are nested under auth_info,
     * and device data goes under client_info. Only the map returned by putSignV2 is sent.
     */
    private void doLogin(final Context context, String token, final UnionCallBack<LoginResponse> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2(context);
        params.put("auth_type", "jyGame");

        // A copy, so the entries added below do not change the map returned by
        // getServerPublicParamsV2.
        Map<String, Object> paramMap = new HashMap<>(params);

        Map<String, Object> authInfoMap = new HashMap<>();
        authInfoMap.put("app_id", SdkInfo.getInstance().getChannelAppId());
        authInfoMap.put("token", token);

        paramMap.put("auth_info", authInfoMap);
        paramMap.put("client_info", DeviceInfo.getInstance().getExtraDatav2());
        LogUtil.d("client_info==" + DeviceInfo.getInstance().getExtraDatav2());
        Map<String, Object> signMap = ServiceInfo.putSignV2(paramMap);

        // Both outcomes are posted to the UI thread; on failure, isLogining is cleared there so
        // the player can retry, and the server message is shown in a toast.
        AccountHttpHelper.getInstance().loginSdkV2(context, signMap, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse loginResponse) {
                // run on ui thread
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(loginResponse);
                        LogUtil.d(TAG, "login success");
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                LogUtil.d(TAG, "登录失败，"+msg);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLogining = false;
                        callBack.onFailure(msg);
                        UiUtil.showLongToastOnUiThread(mContext, "登录失败："+msg);
                        LogUtil.d(TAG, "login success");
                    }
                });
            }
        });
    }

    /**
     * Written by the caller's thread and by SDK and HTTP callbacks, hence volatile; it is a boxed
     * Boolean but is only compared through auto-unboxing.
     */
    volatile Boolean isLogining = false;

    @Override
    public void logout(Context context, UnionCallBack... callBack) {
        try {
            UCGameSdk.defaultSdk().logout((Activity) context, null);
            isLogining = false;
        } catch (AliNotInitException e) {
            UiUtil.showLongToastOnUiThread(mContext, "登出异常：未初始化或正在初始化时");
        } catch (AliLackActivityException e) {
            UiUtil.showLongToastOnUiThread(mContext, "登出异常：activity为空");
        }

        LogUtil.d(TAG, "登出：");
    }


    /**
     * Shows one AnyDilog for the given payment info; if the previous one is still added or
     * visible, the call does nothing. The context must be an Activity, because its FragmentManager
     * hosts the dialog.
     */
    public void reload(Context context,PayInfo payInfo) {
        LogUtil.d(TAG, "reload：");
        if (anyDilog!=null&&(anyDilog.isAdded()||anyDilog.isVisible())){
            return;
        }
        LogUtil.d(TAG, "reload：else");
        anyDilog=new AnyDilog();
        anyDilog.setContext(context);
        anyDilog.setInfo(payInfo);
        anyDilog.show(((Activity)context).getFragmentManager(),"anyDilog");
    }


    @Override
    public void pay(Context context, PayInfo info, UnionCallBack callBack) {
        orderPay(context,info,callBack);

        LogUtil.d(TAG, "orderPay");
    }



    @Override
    public void exit(Context context, ExitCallBack callBack) {
        mExitUnionCallBack = callBack;

        try {
            UCGameSdk.defaultSdk().exit((Activity) context, null);
        } catch (AliNotInitException | AliLackActivityException e) {
            mExitUnionCallBack.onContinueGame();
        }
    }

    @Override
    public void setLogoutCallBack(UnionCallBack callback) {
        if (callback == null) {
            throw new RuntimeException("UnionOPSDK logout fail,UnionCallBack can not be null");
        }

        mLogoutUnionCallBack = callback;
    }


    /**
     * 保存登录返回的用户信息
     */
    @Override
    public void onLoginRsp(Context context, UnionUserInfo info) {
        mUserInfo = info;
        LogUtil.d(TAG, "onLoginRsp");
    }


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
        /*
         * 注册SDK事件监听
         */
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

    }
    // UCGameSdk事件回调
    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        // 初始化成功
        @Subscribe(event = 1)
        private void onInitSucc() {
            // Channel init success does not yet complete the game's init; the stored context and
            // callback go on to the activation request.
            realInit(mContext,mInitUnionCallBack);
        }

        // 初始化失败
        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            // The game's callback gets a fixed message; the channel's own message appears only in
            // the toast.
            mInitUnionCallBack.onFailure("初始化失败");
            UiUtil.showShortToastOnUiThread(mContext, "初始化失败:"+msg);

        }

        //登录成功
        @Subscribe(event = 4)
        private void onLoginSucc(String msg) {
            LogUtil.d(TAG, "登录成功");

            // The event string is passed to doLogin as the channel token, together with the login
            // callback stored by login.
            doLogin(mContext,msg,mUnionLoginCallBack);
        }

        //登录失败
        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            // Clears the guard so that login can be called again, then reports the channel's
            // message.
            isLogining = false;
            mUnionLoginCallBack.onFailure(msg);
            UiUtil.showShortToastOnUiThread(mContext, "登录失败:"+msg);
        }

        // 订单生成回调，订单是否成功以服务端回调为准
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo data) {
            // The order details are only logged; when data is null, nothing is logged but the
            // callback below still runs.
            if (data != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(String.format("'orderId':'%s'", data.getOrderId()));
                builder.append(String.format("'orderAmount':'%s'", data.getOrderAmount()));
                builder.append(String.format("'payWay':'%s'", data.getPayWay()));
                builder.append(String.format("'payWayName':'%s'", data.getPayWayName()));
                LogUtil.d(TAG, "此处为订单⽣成回调，客户端⽆⽀付成功回调，订单是否成功以服务端回调为准: callback orderInfo = " + builder.toString());
            }

            // The game's pay callback gets success with a null result as soon as the channel
            // reports the order created, before any payment result.
            mPayunionCallBack.onSuccess(null);
        }

        //支付关闭
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo data) {
            // Closing the payment screen is only logged; the game's pay callback is not invoked
            // here.
            if (data != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(String.format("'orderId':'%s'", data.getOrderId()));
                builder.append(String.format("'orderAmount':'%s'", data.getOrderAmount()));
                builder.append(String.format("'payWay':'%s'", data.getPayWay()));
                builder.append(String.format("'payWayName':'%s'", data.getPayWayName()));
                LogUtil.d(TAG, "⽀付界⾯关闭: callback orderInfo = " + builder.toString());
            }
        }

        // 登出成功
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            LogUtil.d(TAG, "onLogoutSucc");
            // Channel logout success is the only place the game's logout callback hears of a
            // logout started by logout().
            mLogoutUnionCallBack.onSuccess(null);
        }


        // 登出失败
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            // A failed logout is only logged; the game's logout callback is not told.
            LogUtil.d(TAG, "onLogoutFailed");


        }

        // 退出成功
        @Subscribe(event = 15)
        private void onExitSucc() {
            // Null-checked because the exit callback exists only after exit has been called.
            LogUtil.d(TAG, "onExitSucc");
            if (mExitUnionCallBack!=null){
                mExitUnionCallBack.onExitGame();
            }

        }

        // 退出取消
        @Subscribe(event = 16)
        private void onExitCanceled() {
            LogUtil.d(TAG, "onExitCanceled");
            if (mExitUnionCallBack!=null){
                mExitUnionCallBack.onContinueGame();
            }
        }

        // 切换账号请求，走登出流程
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String msg) {
            // The channel's account-switch request is reported to the game as a completed logout,
            // and the login guard is cleared so the next login can start.
            if (mLogoutUnionCallBack!=null){
                mLogoutUnionCallBack.onSuccess(null);
                isLogining = false;
            }
            LogUtil.d(TAG, "onAccountSwitchRequest"+String.valueOf(mLogoutUnionCallBack));
        }
    };


    /**
     * onPause, onResume, onStop and onRestart only log; the channel SDK needs no work from them
     * here.
     */
    @Override
    public void onPause(Activity activity) {
        LogUtil.d(TAG, "onPause");
    }


    @Override
    public void onResume(Activity activity) {
        LogUtil.d(TAG, "onResume");
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d(TAG, "onStop");
    }

    /**
     * 作用：
     * 1、登录成功返回参数，保存用
     * 2、下单接口
     */
    private UnionUserInfo mUserInfo;


    /**
     * Unregisters the receiver registered in onCreate; channel events that come after this are not
     * handled by this class.
     */
    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d(TAG, "onDestroy");

        /*
         * 注销SDK事件监听
         */
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtil.d(TAG, "onRestart");
    }

    /**
     * Left empty; the orientation the channel SDK uses is set only once, in init.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }




    /**
     * 下单接口
     *
     * @param context  上下文
     * @param info     下单信息
     * @param callBack 下单回调
     */
    public void orderPay(Context context, PayInfo info, UnionCallBack callBack) {

        // Creates a server order, then starts the channel payment with the signed payload the
        // server returns. The callback is stored for onCreateOrderSucc. Player and product fields
        // come from PayInfo, and the access token from the user saved by onLoginRsp.
        mPayunionCallBack = callBack;
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2(context);
        // A null mUserInfo, meaning onLoginRsp was never called, makes this line throw before any
        // request is sent.
        params.put("access_token", mUserInfo.getAccess_token());
        params.put("out_trade_no", info.getOutTradeNo());
        params.put("callback_url", info.getAsync_callback_url());
        params.put("product_id", info.getProduct_id());
        params.put("product_name", info.getProduct_name());
        params.put("product_desc", info.getProduct_desc());
        params.put("server_id", info.getServer_id());
        params.put("role_id", info.getRole_id());
        params.put("role_name", info.getRole_name());
        params.put("pay_type", "jygame");

        params.put("total_charge", info.getTotal_charge());

        LogUtil.d("client_info PAY==" + DeviceInfo.getInstance().getExtraDatav2());

        Map<String, Object> signMap = ServiceInfo.putSignV2(params);


        // 下单，获取支付所需信息
        LogUtil.d(TAG, "kuaishou  pay get order and http");
        // A successful response is expected to be a JSONObject whose payload field is itself a
        // JSON string, so it is parsed a second time.
        PayHttpHelper.getInstance().payV2(signMap, new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // 下单成功，用payload参数调用sdk支付
                UiUtil.showShortToastOnUiThread(context, "正在拉起支付...");
                LogUtil.d(TAG, "pay"+obj.toString());
                try {
                    // Example: a response with payload set to a string holding an amount of 6.00
                    // gives json.optString("amount") = "6.00"; keys that are absent become empty
                    // strings, because optString returns "" for them.
                    JSONObject json = new JSONObject(((JSONObject)obj).optString("payload"));
                    SDKParams sdkParams = new SDKParams();
                    sdkParams.put("callbackInfo", json.optString("callbackInfo"));
                    sdkParams.put("notifyUrl", json.optString("notifyUrl"));
                    sdkParams.put("amount", json.optString("amount"));
                    sdkParams.put("cpOrderId", json.optString("cpOrderId"));
                    sdkParams.put("accountId", json.optString("accountId"));
                    sdkParams.put("signType", json.optString("signType"));
                    sdkParams.put("sign", json.optString("sign"));

                    LogUtil.d(TAG, "pay SDKParams"+sdkParams.toString());

                    /*
                     * 发起支付
                     */
                    UCGameSdk.defaultSdk().pay((Activity) context, sdkParams);

                } catch (IllegalArgumentException e) {
                    // Errors while starting the channel payment are reported to the player only by
                    // toast, or by log for bad JSON; the stored pay callback gets no result on
                    // these paths.
                    UiUtil.showShortToastOnUiThread(context, "支付错误：传⼊参数错误");

                } catch (AliNotInitException e) {
                    UiUtil.showShortToastOnUiThread(context, "支付错误：未初始化或正在初始化时");

                } catch (AliLackActivityException e) {
                    UiUtil.showShortToastOnUiThread(context, "支付错误：activity为空");

                } catch (JSONException e) {
                    LogUtil.d(TAG, "pay SDKParams 解析失败");
                    e.printStackTrace();
                }
            }

            // A failed server order is reported to the game's pay callback and shown as a toast,
            // both on the UI thread.
            @Override
            public void onFailure(final String msg) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(msg);
                        UiUtil.showShortToastOnUiThread(context, msg);
                    }
                });
            }
        });
    }

    // 支付回调
    private UnionCallBack mPayunionCallBack;

    // 上报角色信息
    public static void logreport(final Activity activity, RoleInfo roleInfo) {
        // Static and independent of the singleton's fields: it maps RoleInfo fields to the
        // channel's role keys and submits them, and turns each possible exception into a toast.
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleInfo.getRole_id_s());


        sdkParams.put("roleName", roleInfo.getRoleName());

        sdkParams.put("roleLevel", roleInfo.getRoleLevel());
        sdkParams.put("roleCTime", roleInfo.getRole_cts());
        sdkParams.put("zoneName", roleInfo.getServerName());
        sdkParams.put("zoneId", roleInfo.getServerID());
        try {
            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
        } catch (IllegalArgumentException e) {
            UiUtil.showShortToastOnUiThread(activity, "logreport:传⼊参数错误异常");

        } catch (AliNotInitException e) {
            UiUtil.showShortToastOnUiThread(activity, "logreport:未初始化或正在初始化时");

        } catch (AliLackActivityException e) {
            UiUtil.showShortToastOnUiThread(activity, "logreport:activity为空");

        }
    }
}
