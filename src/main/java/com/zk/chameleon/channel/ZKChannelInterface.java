/*
 * Static bridge between a game and a channel SDK, with every piece of state held in static fields
 * that all callers share. loadChannelImp picks the ChannelAPI and reads the three agent IDs. init
 * checks those IDs and runs the channel init, which sets isInit. login chains the channel login
 * with a publisher-server login and stores the resulting user. Each buy asks the publisher server
 * for an order and then hands it to the channel. The lifecycle methods forward to the channel API
 * and to ThirdPluginManager. Results reach the game through callbacks that are mostly posted to
 * the UI thread of the Activity passed in.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galratro.core.adapter.UserCenterAdapter;
import com.galratro.core.common.bean.RoleInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.zk.chameleon.channel.ad.ZKAdListener;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.exception.GalraTroRuntimeException;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.httpserver.AccountHttpHelper;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.permission.ZKPermissionManager;
import com.zk.chameleon.plugin.ThirdPluginManager;
import com.zk.chameleon.server.pay.PayManager;
import com.zk.chameleon.ui.dialog.CommonDialog;
import com.zk.chameleon.ui.dialog.ProtocolDialog;
import com.zk.chameleon.ui.dialog.ProtocolDialogV2;
import com.zk.chameleon.ui.h5.OpenLinkActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every field and method is static, so all activities in the process share
 * one channel API, one logged-in user and one set of IDs.
 */
public class ZKChannelInterface {
    /**
     * Filled only by loadChannelImp. login, channelInit, onCreate and onActivityResult dereference
     * it without a null check, so loadChannelImp must run before them.
     */
    public static ChannelAPI _channelAPI;
    /**
     * Order number returned by the publisher server during the most recent buy. Each buy
     * overwrites it before the channel payment starts.
     */
    public static String fxOder = "";
    /**
     * Becomes true only when the channel init reports status 0, 1 or 2. Nothing in this class sets
     * it back to false. logout and every buy overload throw while it is false.
     */
    public static boolean isInit = false;
    /**
     * Agent game ID read in loadChannelImp. It is passed, together with channel_id and package_id,
     * to almost every ZKEventAnalysisCenter call.
     */
    public static String game_id;
    public static String channel_id;
    public static String package_id;
    public static RoleInfo currentRoleInfo;
    /**
     * First non-empty role info reported through uploadInformation after a login has set
     * zkUserInfo. onResume reuses it to show the notice again.
     */
    private static JSONObject mRoleInfo;
    /**
     * Created only on a successful publisher login in the code branch of login. It stays null
     * after the session_id and loginWithoutCode branches, which registerUserContactInfo and
     * uploadInformation check for.
     */
    private static ZKChannelUserInfo zkUserInfo;
    /**
     * Raw data from the channel login. After a successful publisher login the access_token is
     * added to it.
     */
    public static JSONObject mJSONObject;

    public static ZKChannelUnionCallBack<Integer> mUnionCallBack;

    public static boolean isH5GameBoot;

    /**
     * Created in onLoginRsp only when isOpen is "true". The lifecycle methods null-check it before
     * hiding, showing or releasing the float window.
     */
    private static UserCenterAdapter mUserCenterAdpater;

    /**
     * Meta-data value read in init. The user-center features run only when it equals the exact
     * string "true"; any other value, including empty, leaves them off.
     */
    private static String isOpen = "";
    /**
     * The price the game passed to the most recent buy, kept even though the channel is charged
     * the real_price returned by the server.
     */
    public static int originalTotal;

    /**
     * Must run before init. It picks the channel implementation by the project name and reads the
     * three agent IDs from the same context. If any ID comes back null, init refuses to continue.
     */
    public static void loadChannelImp(Context context) {
        _channelAPI = ChannelManager.getInstance().loadChannelAPI(
                ZKChannelSdkInfo.getChannelProject(context));
        game_id = ZKChannelSdkInfo.getAgentGameID(context);
        channel_id = ZKChannelSdkInfo.getAgentChannelID(context);
        package_id = ZKChannelSdkInfo.getAgentPackageID(context);
    }

    /**
     * Returns the array [game_id, channel_id, package_id] even before init; a missing init is only
     * logged. Entries are null if loadChannelImp has not run.
     */
    public static String[] getZKChannelInfo(){
        if(!isInit){
            LogUtil.d("UnionSDK","u should do init frist");
        }
        String[] ids = new String[3];
        ids[0] = game_id;
        ids[1] = channel_id;
        ids[2] = package_id;
        return ids;
    }

    /**
     * Activity used by show, onLoginRsp, configVoucherNotic and the plugin exit call. showProtocol
     * always replaces it, while init sets it only when it is still null.
     */
    public static Activity context;

    /**
     * Stores the activity for later dialogs and reports success with 0 at once. No agreement
     * dialog is shown on this path.
     */
    public static void showProtocol(Activity activity, ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        context = activity;
        channelUnionCallBack.onSuccess(0);
    }

    /**
     * Decides whether the agreement dialog is needed. Once it has been accepted earlier (the
     * "isAgree" preference), it continues at once. Otherwise it asks the agreement server and
     * either shows the dialog or continues, depending on the reply.
     */
    private static void zkProtocol(final Activity activity, final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        SdkInfo.getInstance().init(activity);
        //判断是否需要展示隐私协议弹窗
        Log.d("Union", "zkProtocol");
        boolean isAgreed = PreferenceUtil.getBoolean(activity, "isAgree");
        Log.d("Union", "zkProtocol_isagree:" + isAgreed);
        if (isAgreed) {
            start(channelUnionCallBack);
            return;
        }
        Log.d("zkProtocol","ADID:"+SdkInfo.getInstance().getUnionChannel());
        //第一次进行这个流程
        //向服务器请求信息 展示隐私协议弹窗
        int app_id=0;
        int ad_id=0;
        try {
             app_id = Integer.parseInt(SdkInfo.getInstance().getMetaData("ZK_APPID"));
             ad_id = Integer.parseInt(SdkInfo.getInstance().getUnionChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String oaid = PreferenceUtil.getString(activity,"zkOaid");
        String trace_id = UUID.randomUUID().toString().toLowerCase();
        // Seconds since the epoch, cut to int, as the ts field of the signed request.
        int ts = (int) (System.currentTimeMillis() / 1000);
        // A TreeMap keeps the keys sorted (ad_id, client_id, game_id, trace_id, ts), so the
        // signature is computed over a fixed key order. The sign entry is put in last, after the
        // signature has been taken over the other five fields.
        Map<String, Object> fields = new TreeMap<>();
        fields.put("game_id", app_id);
        fields.put("ad_id", ad_id);
        fields.put("client_id", oaid);
        fields.put("trace_id", trace_id);
        fields.put("ts", ts);
        fields.put("sign", ServiceInfo.getSign(fields));

        HttpUtil.getInstance().post("https://agreement.example/api/v1/agreement/get", fields, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp worker thread. That is why the dialog is posted with
                // runOnUiThread, while the non-dialog branches call start directly from this
                // thread.
                String result = response.body().string();
                Log.d("Union ProtocolActivity", "response body = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Only ret == 1 leads to a look at "show". Any other ret, or a body that is
                    // not valid JSON, skips the dialog and continues.
                    if (jsonObject.getInt("ret") == 1) {
                        String main_title = data.optString("main_title");
                        String main_content = data.optString("main_content");
                        String agree_button = data.optString("agree_button");
                        String disagree_button = data.optString("disagree_button");
                        String confirm_content = data.optString("confirm_content");
                        String review_button = data.optString("review_button");
                        String exit_button = data.optString("exit_button");
                        // optBoolean returns false when "show" is absent, so a reply without it
                        // goes straight to start.
                        Boolean show = data.optBoolean("show");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (show) {
                                    //展示弹窗
                                    show(main_title, main_content, agree_button, disagree_button, confirm_content, review_button, exit_button, channelUnionCallBack);
                                } else {
                                    start(channelUnionCallBack);
                                }
                            }
                        });
                    } else {
                        start(channelUnionCallBack);
                        //不展示弹窗
                    }
                } catch (JSONException e) {
                    //不展示弹窗
                    start(channelUnionCallBack);
                }
            }
        });
    }

    /**
     * The common continuation for all protocol paths: it reports 0 to the caller.
     */
    private static void start(ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        channelUnionCallBack.onSuccess(0);
    }

    /**
     * Builds the dialog from the server texts and shows it on the static context, not on the
     * activity given to zkProtocol. context must therefore already be set.
     */
    private static void show(String main_title, String main_content, String agree_button, String disagree_button, String confirm_content, String review_button, String exit_button, ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        ProtocolDialogV2 protocolDialog = new ProtocolDialogV2();
        protocolDialog.setContext(context);
        protocolDialog.setAgree_button(agree_button);
        protocolDialog.setMain_content(main_content);
        protocolDialog.setMain_title(main_title);
        protocolDialog.setDisagree_button(disagree_button);
        protocolDialog.setConfirm_content(confirm_content);
        protocolDialog.setExit_button(exit_button);
        protocolDialog.setReview_button(review_button);

        // Agreement continues the flow. onFailure is empty, so declining does not call the game's
        // callback here.
        protocolDialog.setCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                start(channelUnionCallBack);
            }

            @Override
            public void onFailure(String msg) {
            }
        });

        // If the fragment transaction throws, the flow continues without the dialog, so the game
        // still gets its result.
        try {
            protocolDialog.show(context.getFragmentManager(), "ProtocolDialog");
        } catch (Exception e) {
            start(channelUnionCallBack);
            Log.e("Union", "dialog show error" + e.toString());
        }
    }

    /**
     * Requires loadChannelImp first. The channel init is asynchronous: this method returns before
     * isInit changes, and the game learns the outcome only through channelUnionCallBack.
     */
    public static void init(final Activity context,
                            final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        // Keeps the first activity given, so a later init with another activity does not replace a
        // context set by showProtocol or an earlier init.
        if (ZKChannelInterface.context == null) {
            ZKChannelInterface.context = context;
        }
        // A missing ID stops init. A toast and a non-cancelable dialog are shown, and its only
        // button finishes the activity; the callback is not called on this path.
        if (game_id == null || package_id == null || channel_id == null) {
            Toast.makeText(context, "初始化失败,渠道信息不能为空", Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    context.finish();
                }
            }).setMessage("初始化失败,渠道信息为空").create().show();

            return;
        }

        // DeviceInfo and SdkInfo are initialised before prepareExtraData and before the channel
        // init, which may read them.
        DeviceInfo.getInstance().init(context);
        SdkInfo.getInstance().init(context);
        DeviceInfo.getInstance().prepareExtraData();
        //拉渠道初始化接口
        channelInit(context, channelUnionCallBack);

        // Read after the channel init has been started. Since that init reports back
        // asynchronously, isOpen is normally set before login and onLoginRsp use it.
        isOpen = SdkInfo.getInstance().getMetaData("ZK_FX_REDPACKET");
        LogUtil.d("===ZKChannelInterface", "init 是否开启红包功能" + isOpen);
        ThirdPluginManager.getInstance().init(context, channelUnionCallBack);
    }

    /**
     * Translates the channel's init status for the game on the UI thread.
     * ZKEventAnalysisCenter.Init runs for every status first. 1008 becomes a failure. 0, 1 and 2
     * set isInit and report success. Any other status, for example 3, produces no callback at all.
     */
    private static void channelInit(final Activity context,
                                    final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        _channelAPI.init(context, new IDispatcherCb() {
            @Override
            public void onFinished(final int status, JSONObject data) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZKEventAnalysisCenter.Init(game_id, package_id, channel_id);
                        switch (status) {
                            case 1008:
                                channelUnionCallBack.onFailure(1008, "初始化失败");
                                break;
                            case 0:
                            case 1:
                            case 2:
                                isInit = true;
                                channelUnionCallBack.onSuccess(0);
                                break;
                        }
                    }
                });

            }
        });
    }

    /**
     * Starts the channel login on the UI thread. A channel status of 0 is then turned into a
     * publisher login in one of three ways: session_id present, code present, or neither. Status 4
     * means the channel logged the account out. Any other status is passed to the game as a
     * failure with the raw data as text.
     */
    public static void login(final Activity context,
                             final ZKChannelUnionCallBack<JSONObject> channelUnionCallBack,
                             final ZKChannelAccountActionListener accountActionListener) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built inside the UI runnable so that every channel result is posted back to the
                // UI thread, whatever thread the channel reports on.
                final IDispatcherCb rspCallBack = new IDispatcherCb() {
                    @Override
                    public void onFinished(int status, JSONObject data) {
                        if (data != null) {
                            Log.d("UnionSDK", "买量接口登录返回结果：" + data.toString());
                        }
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (status == 0) {
                                    final Map<String, Object> channelLoginInfo = new HashMap<>();
                                    String channelCode = data.optString("code");
                                    // Kept so that the access token from the publisher login can
                                    // be added to it later.
                                    mJSONObject = data;
                                    Log.d("UnionSDK", "渠道登录回传的参数：" + data.toString());
                                    // A non-empty session_id skips the publisher login. Only the
                                    // user_id is recorded for analytics, and the raw channel data
                                    // goes to the game unchanged. zkUserInfo stays null and
                                    // onLoginRsp is not called.
                                    if (!TextUtils.isEmpty(data.optString("session_id"))) {
                                        Log.d("UnionSDK", "特殊渠道 yyb");
                                        ZKChannelUserInfo yybUser = new ZKChannelUserInfo();
                                        yybUser.setUserId(data.optString("user_id"));
                                        ZKEventAnalysisCenter.setMuserInfo(yybUser);
                                        channelUnionCallBack.onSuccess(data);
                                    } else if (!TextUtils.isEmpty(channelCode)) {
                                        channelLoginInfo.put("code", channelCode);
                                        channelLoginInfo.put("app_id", SdkInfo.getInstance().getAgentAppId());
                                        if(_channelAPI.loginExtra!= null){
                                            channelLoginInfo.put("extra",_channelAPI.loginExtra);
                                        }
                                        LogUtil.d("UnionSDK", "channelLoginInfo:"
                                                + new JSONObject(channelLoginInfo).toString());
                                        ZKEventAnalysisCenter.Login(game_id, package_id,
                                                channel_id, channelLoginInfo, new IDispatcherCb() {
                                                    @Override
                                                    public void onFinished(final int status, final JSONObject data) {
                                                        Log.d("UnionSDK", "发行登录返回结果：" + status);
                                                        // On success the user object is filled from the
                                                        // server reply, with vip always false. The token is
                                                        // also given to the analytics center for later
                                                        // calls.
                                                        if (status == 0) {
                                                            zkUserInfo = new ZKChannelUserInfo();
                                                            zkUserInfo.setUserId(data.optString("user_id"));
                                                            zkUserInfo.setUserAccount(data.optString("user_name"));
                                                            zkUserInfo.setAccesstoken(data.optString("access_token"));
                                                            zkUserInfo.setVip(false);
                                                            ZKEventAnalysisCenter.setAccessToken(data.optString("access_token"));
                                                            // The game receives only user_id and session_id,
                                                            // taken from the server's cp_userID and
                                                            // cp_sessionID. optString returns an empty string
                                                            // when either is missing.
                                                            JSONObject trans2cpJson = new JSONObject();
                                                            try {
                                                                mJSONObject.put("access_token", data.optString("access_token"));
                                                                trans2cpJson.put("user_id", data.optString("cp_userID"));
                                                                trans2cpJson.put("session_id", data.optString("cp_sessionID"));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            // Order matters: the channel and this class record
                                                            // the user first, so user, pay token and is_login
                                                            // exist before the game's success callback runs.
                                                            // Only then are plugins told about the login.
                                                            context.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    _channelAPI.onLoginRsp(zkUserInfo);
                                                                    ZKChannelInterface
                                                                            .onLoginRsp(zkUserInfo);
                                                                    channelUnionCallBack.onSuccess(trans2cpJson);
                                                                    ThirdPluginManager.getInstance().login(context,channelUnionCallBack);
                                                                }
                                                            });
                                                        } else {
                                                            context.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    channelUnionCallBack.onFailure(
                                                                            status, data.toString());
                                                                }
                                                            });
                                                        }
                                                    }
                                                });

                                    } else {
                                        // With neither session_id nor code, the whole channel data
                                        // is sent to loginWithoutCode. The game gets the cp_ IDs,
                                        // but zkUserInfo and onLoginRsp are left alone.
                                        Log.d("UnionSDK", "channelLoginInfo:" + data.toString());
                                        ZKEventAnalysisCenter.loginWithoutCode(game_id, package_id,
                                                channel_id, data, new IDispatcherCb() {
                                                    @Override
                                                    public void onFinished(final int status, final JSONObject data) {
                                                        Log.d("UnionSDK","loginWithoutCode接口登录返回结果：" + status);
                                                        if (status == 0) {
                                                            JSONObject trans2cpJson = new JSONObject();
                                                            try {
                                                                trans2cpJson.put("user_id", data.optString("cp_userID"));
                                                                trans2cpJson.put("session_id", data.optString("cp_sessionID"));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            LogUtil.d("UnionSDK","trans2cp:" + trans2cpJson.optString("user_id"));
                                                            context.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    channelUnionCallBack.onSuccess(trans2cpJson);
                                                                }
                                                            });
                                                        } else {
                                                            context.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    channelUnionCallBack.onFailure(
                                                                            status, data.toString());
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                    }
                                } else if (status == 4) {
                                    //游戏回调账号退出，游戏在游戏UI线程中处理退出账号
                                    accountActionListener.onAccountLogout();
                                } else if (data == null) {
                                    // A non-zero status without data still reaches the game as a
                                    // failure, with the text "{}".
                                    channelUnionCallBack.onFailure(status, new JSONObject().toString());
                                } else {
                                    Log.d("UnionSDK", "其它登录返回结果：" + data.toString());
                                    channelUnionCallBack.onFailure(status, data.toString());
                                }
                            }
                        });
                    }
                };

                // Logouts started by the channel itself are forwarded to the game's listener on
                // the UI thread.
                _channelAPI.login(context, rspCallBack, new ZKChannelAccountActionListener() {
                    @Override
                    public void onAccountLogout() {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accountActionListener.onAccountLogout();
                            }
                        });
                    }
                });// 登录
            }
        });
    }

    /**
     * Throws unless init succeeded. The channel logout is posted to the UI thread, while the float
     * window is hidden and is_login cleared straight away, without waiting for the channel's
     * result.
     */
    public static void logout(Activity context) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke logout, sdk not init");
        }
        final Activity finalActivity = context;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.logout(finalActivity, new IDispatcherCb() {
                    @Override
                    public void onFinished(int status, JSONObject data) {
                        Log.d("UnionSDK", "channel logout success");
                        // Plugins are told about the logout only after the channel reports back,
                        // whatever the status.
                        ThirdPluginManager.getInstance().logout(finalActivity,null);
                    }
                });
            }
        });
        if ("true".equals(isOpen)) {
            if (mUserCenterAdpater != null) {
                PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", false);
                mUserCenterAdpater.hideFloatWindow();
                mUserCenterAdpater.hideFloatWindowDetail();
            }
        }
    }

    /**
     * Publishes the logged-in user to UserManager, PayManager and the plugins, marks is_login,
     * initialises Fresco and, when isOpen is "true", creates the user-center adapter. It returns
     * false on both paths; an exception is logged and swallowed, so the login flow goes on.
     */
    public static boolean onLoginRsp(ZKChannelUserInfo user) {
        try {
            UnionUserInfo userInfo = new UnionUserInfo();
            userInfo.setAccess_token(user.getAccesstoken());
            userInfo.setUnion_user_id(user.getUserId());
            userInfo.setUnion_user_account(user.getUserAccount());
            UserManager.getInstance().setUserInfo(userInfo);
            PayManager.getInstance().setToken(user.getAccesstoken());
            LogUtil.d("===onLoginRsp", "userInfo:" + userInfo);

            ThirdPluginManager.getInstance().onLoginRsp(context,user);

            // onResume reads this flag to decide whether to show the float window and the notice
            // again; onDestroy clears it.
            PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", true);
            Fresco.initialize(context);
            if ("true".equals(isOpen)) {
                mUserCenterAdpater = new UserCenterAdapter(context);
                mUserCenterAdpater.setUserInfo(userInfo);
            }
            // Run last, so the voucher check sees a user already set in UserManager and
            // PayManager.
            configVoucherNotic(user.getAccesstoken());

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("===onLoginRsp", "error:" + e.getMessage());
            return false;
        }
    }

    /**
     * For SDK versions that do not start with "10", for example "9.1", it calls
     * InvokeUi.configVoucherNotic(token) through reflection. For "10.0" it only logs. Reflection
     * lets the build work without that class, and any failure only prints a stack trace.
     */
    private static void configVoucherNotic(String token) {
        Log.i("===configVoucherNotic", "检查是否有代金券相关活动");
        String sdkVersion = DeviceInfo.getInstance().getSdkVersion(context);
        if (!sdkVersion.startsWith("10")) {
            Log.i("===LogicA2", "代金券走硬核逻辑");
            try {
                Class<?> InvokeUiClazz = Class.forName("com.galratro.core.notice.InvokeUi");
                Method configVoucherNoticMethod = InvokeUiClazz.getDeclaredMethod("configVoucherNotic", String.class);
                Object proxy = InvokeUiClazz.newInstance();
                configVoucherNoticMethod.invoke(proxy, token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("===LogicA2", "代金券走信息流逻辑");
        }
    }

    /**
     * Does nothing when no channel is loaded, and then the callback is never called. Channel
     * result -1 and 1 become failures with those codes, 0 becomes success followed by the plugin
     * exit, and any other result is ignored.
     */
    public static void exit(final Activity context,
                            final ZKChannelUnionCallBack<Integer> zkChannelUnionCallBack) {
        if (_channelAPI != null) {
            final IDispatcherCb rspCallBack = new IDispatcherCb() {

                @Override
                public void onFinished(int result, JSONObject data) {
                    switch (result) {
                        case -1:
                            Log.d("UnionSDK", "alert cp exit");
                            zkChannelUnionCallBack.onFailure(-1, "游戏退出框");
                            break;
                        case 0:
                            Log.d("UnionSDK", "channel exit success");
                            zkChannelUnionCallBack.onSuccess(0);
                            // Plugins are given the static context, not the activity passed to
                            // exit.
                            ThirdPluginManager.getInstance().exit(ZKChannelInterface.context,zkChannelUnionCallBack);
                            break;
                        case 1:
                            Log.d("UnionSDK", "channel exit fail");
                            zkChannelUnionCallBack.onFailure(1, "继续游戏");
                            break;
                        default:
                            break;
                    }

                }
            };
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _channelAPI.exit(context, rspCallBack);
                }
            });
        }
    }

    /**
     * Calls the channel without a null check, so loadChannelImp must have run before the
     * activity's onCreate is forwarded.
     */
    public static void onCreate(Activity context, Bundle savedInstanceState) {
        _channelAPI.onCreate(context, savedInstanceState);
        ThirdPluginManager.getInstance().onCreate(context,savedInstanceState);
    }

    /**
     * Always shows the first-version protocol dialog. context must be an Activity, because it is
     * cast to one to get the fragment manager.
     */
    public static void hookProtocol(Context context) {
        PreferenceUtil.getBoolean(context, "isAgree");
        ProtocolDialog protocolDialog = new ProtocolDialog();
        protocolDialog.setContext(context);
        FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
        protocolDialog.show(fragmentManager, "ProtocolDialog");
    }

    /**
     * Throws unless init succeeded. It fills the role fields this overload lacks with fixed values
     * (role level "1", balance 0, VIP level "1", a fixed union name) and delegates to the full
     * overload.
     */
    @Deprecated
    public static void buy(final Activity context, final String cp_orderID,
                           final int price, final String productID, final String productName, final int productNum,
                           final String productExtend, final String roleID, final String roleName,
                           final String serverID, final String serverName, final String cp_extend,
                           final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        }
        Log.d("UnionSDK", "buy0:");
        buy(context, cp_orderID, price, productID, productName, productNum, productExtend, roleID, roleName,
                "1", 0, "1", "无帮派", serverID, serverName, cp_extend,channelUnionCallBack);
    }

    /**
     * Two steps. The publisher server creates the order from payinfo2Server. Then the channel
     * charges using the returned order_no, callback_url and real_price. The game hears success
     * only after the channel reports 0, and failure when either step fails. This overload sets no
     * notify URL.
     */
    public static void buy(final Activity context, final String cp_orderID,
                           final int price, final String productID, final String productName, final int productNum,
                           final String productExtend, final String roleID, final String roleName,
                           final String roleLevel, final int balance, final String vipLevel, final String unionName,
                           final String serverID, final String serverName, final String cp_extend,
                           final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        }
        final ZKAgentPayInfo payinfo2Server = new ZKAgentPayInfo();
        payinfo2Server.setOut_trade_no(cp_orderID);
        payinfo2Server.setRole_name(roleName);
        payinfo2Server.setRole_id(roleID);
        payinfo2Server.setCoin(productNum);
        payinfo2Server.setServer_name(serverName);
        payinfo2Server.setProduct_id(productID);
        payinfo2Server.setTotal_fee(price);
        payinfo2Server.setServer_id(serverID);
        payinfo2Server.setRole_level(roleLevel);
        payinfo2Server.setExtend(cp_extend);
        payinfo2Server.setProduct_desc(productExtend);
        payinfo2Server.setProduct_name(productName);
        Log.d("UnionSDK", "payinfo2Server:" + payinfo2Server.toString());

        // Stores the game's own price, although the channel is charged real_price. With price 600
        // and real_price 480, the channel gets 480 and originalTotal keeps 600.
        originalTotal = price;
        IDispatcherCb dispatcherCb = new IDispatcherCb() {
            @Override
            public void onFinished(int resultCode, final JSONObject data) {

                // Only -1 counts as failure to create an order; any other code goes on to the
                // channel payment using whatever fields data holds.
                if (resultCode != -1) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("UnionSDK", "buy1:");
                            fxOder = data.optString("order_no");
                            String notifyUrl = data.optString("callback_url");
                            // optInt returns 0 if real_price is missing, so the channel is then
                            // asked to charge 0.
                            int sellingPrice = data.optInt("real_price");

                            _channelAPI.buy(context, fxOder, sellingPrice, notifyUrl, productID,
                                    productName, productNum, productExtend, roleID, roleName, roleLevel, balance, vipLevel, unionName,
                                    serverName, serverID, cp_extend, new IDispatcherCb() {
                                        @Override
                                        public void onFinished(int resultCode, JSONObject data) {
                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On channel success, plugins get the pay info
                                                    // before the game's success callback. Any non-zero
                                                    // code becomes a payment failure carrying the
                                                    // channel's code.
                                                    if (resultCode == 0) {
                                                        ThirdPluginManager.getInstance().pay(context,payinfo2Server,channelUnionCallBack);
                                                        channelUnionCallBack.onSuccess(0);
                                                    } else {
                                                        channelUnionCallBack.onFailure(resultCode,
                                                                "支付失败");
                                                    }
                                                }
                                            });
                                        }
                                    });

                        }
                    });
                } else {
                    channelUnionCallBack.onFailure(resultCode, "获取订单失败");
                }
            }

        };
        ZKEventAnalysisCenter.Buy(context, game_id, package_id, channel_id,
                payinfo2Server, dispatcherCb);
    }

    /**
     * Same two-step flow as the full overload, but it also sets the game's notify URL on the
     * server request. It calls the channel's shorter buy signature, which does not take role
     * level, balance, VIP level or union name.
     */
    public static void buy(final Activity context, final String cp_orderID,
                           final int price, final String productID, final String productName, final int productNum,
                           final String productExtend, final String roleID, final String roleName,
                           final String roleLevel, final int balance, final String vipLevel, final String unionName,
                           final String serverID, final String serverName, final String notifyURL, final String cp_extend,
                           JSONObject extraObject,
                           final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        }

        Log.d("UnionSDK", "cp_extend:" + cp_extend);
        final ZKAgentPayInfo payinfo2Server = new ZKAgentPayInfo();
        payinfo2Server.setOut_trade_no(cp_orderID);
        payinfo2Server.setRole_name(roleName);
        payinfo2Server.setRole_id(roleID);
        payinfo2Server.setCoin(productNum);
        payinfo2Server.setServer_name(serverName);
        payinfo2Server.setProduct_id(productID);
        payinfo2Server.setTotal_fee(price);
        payinfo2Server.setServer_id(serverID);
        payinfo2Server.setNotify_url(notifyURL);
        payinfo2Server.setRole_level(roleLevel);
        payinfo2Server.setExtend(cp_extend);
        payinfo2Server.setProduct_desc(productExtend);
        payinfo2Server.setProduct_name(productName);
        Log.d("UnionSDK", "payinfo2Server3:" + payinfo2Server.toString());

        originalTotal = price;
        ZKEventAnalysisCenter.Buy(context, game_id, package_id, channel_id,
                payinfo2Server, new IDispatcherCb() {
                    @Override
                    public void onFinished(int resultCode, final JSONObject data) {

                        if (resultCode != -1) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("UnionSDK", "buy2:");
                                    fxOder = data.optString("order_no");
                                    String notifyUrl = data.optString("callback_url");
                                    int sellingPrice = data.optInt("real_price");

                                    _channelAPI.buy(context, fxOder, sellingPrice,
                                            notifyUrl, productID, productName, productNum,
                                            productExtend, roleID, roleName, serverName,
                                            serverID, cp_extend, new IDispatcherCb() {
                                                @Override
                                                public void onFinished(int resultCode, JSONObject data) {
                                                    context.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (resultCode == 0) {
                                                                ThirdPluginManager.getInstance().pay(context,payinfo2Server,channelUnionCallBack);
                                                                channelUnionCallBack.onSuccess(0);
                                                            } else {
                                                                channelUnionCallBack.onFailure(resultCode,
                                                                        "支付失败");
                                                            }
                                                        }
                                                    });
                                                }
                                            });

                                }
                            });
                        } else {
                            channelUnionCallBack.onFailure(resultCode, "获取订单失败");
                        }
                    }

                });
    }

    /**
     * Same as the overload above but without a notify URL on the server request. It also uses the
     * shorter channel buy signature.
     */
    public static void buy(final Activity context, final String cp_orderID,
                           final int price, final String productID, final String productName, final int productNum,
                           final String productExtend, final String roleID, final String roleName,
                           final String roleLevel, final int balance, final String vipLevel, final String unionName,
                           final String serverID, final String serverName,
                           final String cp_extend, JSONObject extraObject,
                           final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        }

        Log.d("UnionSDK", "cp_extend:" + cp_extend);
        final ZKAgentPayInfo payinfo2Server = new ZKAgentPayInfo();
        payinfo2Server.setOut_trade_no(cp_orderID);
        payinfo2Server.setRole_name(roleName);
        payinfo2Server.setRole_id(roleID);
        payinfo2Server.setCoin(productNum);
        payinfo2Server.setServer_name(serverName);
        payinfo2Server.setProduct_id(productID);
        payinfo2Server.setTotal_fee(price);
        payinfo2Server.setServer_id(serverID);
        payinfo2Server.setRole_level(roleLevel);
        payinfo2Server.setExtend(cp_extend);
        payinfo2Server.setProduct_desc(productExtend);
        payinfo2Server.setProduct_name(productName);
        Log.d("UnionSDK", "payinfo2Server2:" + payinfo2Server.toString());

        originalTotal = price;
        ZKEventAnalysisCenter.Buy(context, game_id, package_id, channel_id,
                payinfo2Server, new IDispatcherCb() {
                    @Override
                    public void onFinished(int resultCode, final JSONObject data) {

                        if (resultCode != -1) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("UnionSDK", "buy2:");
                                    fxOder = data.optString("order_no");
                                    String notifyUrl = data.optString("callback_url");
                                    int sellingPrice = data.optInt("real_price");

                                    _channelAPI.buy(context, fxOder, sellingPrice,
                                            notifyUrl, productID, productName, productNum,
                                            productExtend, roleID, roleName, serverName,
                                            serverID, cp_extend, new IDispatcherCb() {
                                                @Override
                                                public void onFinished(int resultCode, JSONObject data) {
                                                    context.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (resultCode == 0) {
                                                                ThirdPluginManager.getInstance().pay(context,payinfo2Server,channelUnionCallBack);
                                                                channelUnionCallBack.onSuccess(0);
                                                            } else {
                                                                channelUnionCallBack.onFailure(resultCode,
                                                                        "支付失败");
                                                            }
                                                        }
                                                    });
                                                }
                                            });

                                }
                            });
                        } else {
                            channelUnionCallBack.onFailure(resultCode, "获取订单失败");
                        }
                    }

                });
    }

    /**
     * Forwards the pause to the channel if one is loaded and then to the plugins. When the user
     * center is on, it also hides the float window.
     */
    public static void onPause(final Activity context) {
        if (_channelAPI != null) {
            _channelAPI.onPause(context);
        }
        ThirdPluginManager.getInstance().onPause(context);
        if ("true".equals(isOpen)) {
            if (mUserCenterAdpater != null) {
                mUserCenterAdpater.hideFloatWindow();
            }
        }
    }

    /**
     * Shows the float window again only when the user center is on and is_login is set. It also
     * re-requests the notice when a role has been cached and the stored access token is not empty.
     */
    public static void onResume(Activity context) {
        if (_channelAPI != null) {
            _channelAPI.onResume(context);
        }
        ThirdPluginManager.getInstance().onResume(context);

        if ("true".equals(isOpen)) {
            Boolean is_login = PreferenceUtil.getBoolean(context.getApplicationContext(), "is_login");
            if (is_login) {
                if (mUserCenterAdpater != null) {
                    mUserCenterAdpater.showFloatWindow();
                }
            }
        }

        // Read whatever isOpen is, so the notice can show again even with the user center off.
        if (PreferenceUtil.getBoolean(context.getApplicationContext(), "is_login")) {
            if(mRoleInfo != null && mRoleInfo.length() !=0 && !TextUtils.isEmpty(zkUserInfo.getAccesstoken())){
                invokeNotificationUi(context, zkUserInfo.getAccesstoken(), mRoleInfo);
                Log.d("UnionSDK","获取公告");
            }
        }
    }

    public static void onStop(final Activity context) {
        if (_channelAPI != null) {
            _channelAPI.onStop(context);
        }
        ThirdPluginManager.getInstance().onStop(context);
    }

    /**
     * Clears is_login, so a later launch does not show the float window or notice until a new
     * login sets it again.
     */
    public static void onDestroy(final Activity context) {
        if (_channelAPI != null) {
            _channelAPI.onDestroy(context);
        }
        ThirdPluginManager.getInstance().onDestroy(context);
        PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", false);
        if ("true".equals(isOpen)) {
            if (mUserCenterAdpater != null) {
                mUserCenterAdpater.release();
            }
        }
    }

    public static void onRestart(Activity context) {
        if (_channelAPI != null) {
            _channelAPI.onRestart(context);
        }
        ThirdPluginManager.getInstance().onRestart(context);
    }

    /**
     * Calls the channel without a null check. The result then goes to the user-center adapter when
     * it is on, and last to the plugins.
     */
    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        _channelAPI.onActivityResult(context, requestCode, resultCode, data);
        if ("true".equals(isOpen)) {
            if (mUserCenterAdpater != null) {
                mUserCenterAdpater.onActivityResult(requestCode, resultCode, data);
            }
        }
        ThirdPluginManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (_channelAPI != null) {
            _channelAPI.onNewIntent(activity, intent);
        }
        ThirdPluginManager.getInstance().onNewIntent(activity,intent);
    }

    public static void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (_channelAPI != null) {
            Log.d("UnionSDK","onrequestPermission");
            _channelAPI.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }
        ThirdPluginManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Only results for the SDK's own request code reach the "application" permission handler;
        // the channel and plugins receive every result.
        if (requestCode == ZKChannelPermission.REQUEST_CODE) {
            ZKPermissionManager.getSingleInstance().getPermissiom("application").onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * State "0" is sent on role creation and "1" on level-up, as chosen in uploadInformation.
     */
    private static void uploadRoleInfo(JSONObject roleInfo, String state, String serverId) {
        ZKEventAnalysisCenter.UploadRoleInfo(game_id, package_id, channel_id, roleInfo, state, serverId);
    }

    private static void enterGameInfo(String isFisrtAccess, String hasRole, String serverId) {
        ZKEventAnalysisCenter.EnterGameInfo(game_id, package_id, channel_id, isFisrtAccess, hasRole, serverId);
    }

    private static void enterGameServerInfo(JSONObject role_info, String serverId) {
        ZKEventAnalysisCenter.EnterGameServerInfo(game_id, package_id, channel_id, serverId, role_info);
    }

    /**
     * roleInfo must not be null, since it is logged with toString first. Every report goes to the
     * channel, may trigger the one-time notice and the contact-binding check, and then, for four
     * types, is sent to the publisher server. Other types go to the channel only.
     */
    public static void uploadInformation(Activity activity, InfomationType type, JSONObject roleInfo) {
        Log.d("UnionSDK", "uploadInfomationFromCP:" + type + "_" + roleInfo.toString());
        if (_channelAPI != null) {
            _channelAPI.logReport(activity, type, roleInfo);
            Log.d("UnionSDK", "uploadInfomationFromCP:logReport");
        }

        // Only the first non-empty role info after a login that set zkUserInfo triggers the notice
        // and is cached. Later reports do not replace mRoleInfo, which onResume reuses.
        if ((mRoleInfo == null || mRoleInfo.length() == 0) && zkUserInfo != null) {
            invokeNotificationUi(activity, zkUserInfo.getAccesstoken(), roleInfo);
            mRoleInfo = roleInfo;
            Log.i("UnionSDK", "角色这获取公告");
        }

        // The flag is set only when the package-name check passes. For other packages the check
        // runs on every report but never triggers.
        if (!isSegisterUserContactInfo) {
            if (activity != null && (activity.getPackageName().contains("bytedance.gamecenter"))) {
                //判断是否需弹框
                registerUserContactInfo(activity);
                isSegisterUserContactInfo = true;
            }
        }

        // Each upload is wrapped in try/catch, so a failing analytics call never reaches the game.
        switch (type) {
            case ENTER_LOGIN_SERVER:
                try {
                    enterGameInfo(roleInfo.optString("is_first_access"), roleInfo.optString("has_role")
                            , roleInfo.optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ROLE_CREATE:
                try {
                    uploadRoleInfo(roleInfo, "0", roleInfo.optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ROLE_LEVEL_UP:
                try {
                    uploadRoleInfo(roleInfo, "1", roleInfo.optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ENTER_GAME_SERVER:
                try {
                    enterGameServerInfo(roleInfo, roleInfo.optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //本次运行中是否已检查过绑定弹框
    private static boolean isSegisterUserContactInfo = false;

    /**
     * Decides whether to ask the server about showing the phone-binding dialog. The first time
     * with a logged-in user it always asks. Later it asks again after one day while within three
     * days of the first run, and after three days from then on.
     */
    private static void registerUserContactInfo(Activity activity) {
        LogUtil.d("UnionSDK", "registerUserContactInfo:");
        long cur = System.currentTimeMillis();
        // Time of the last dialog shown. It is 0 until one has been shown, and then the interval
        // checks below are skipped.
        long base_time = PreferenceUtil.getLong(activity, "base_time");
        long install_time = PreferenceUtil.getLong(activity, "install_time");
        // The first run of this method is stored as the install time. The local value stays 0 on
        // that run, which makes poupB3 true, but base_time is also 0 then, so it does not matter.
        if (install_time == 0) {
            PreferenceUtil.putLong(activity, "install_time", cur);
        }
        //第一条件 弹框间隔时间大于1天
        boolean poupB2 = false,poupB3 = false;
        // 24 * 60 * 60 * 1000 = 86,400,000 ms and 72 * 60 * 60 * 1000 = 259,200,000 ms. Both fit
        // in an int before the long comparison.
        if (cur - base_time >= 24 * 60 * 60 * 1000) {
            poupB2 = true;
        }
        //第二条件 装机3天后
        if (cur - install_time >= 72 * 60 * 60 * 1000) {
            poupB3 = true;
        }
        //距上次弹框已满3天
        boolean poup = false;
        if (cur - base_time >= 72 * 60 * 60 * 1000) {
            poup = true;
        }

        LogUtil.d("===zkfx弹窗间隔时间:", poupB2+"_"+poupB3);
        // && binds tighter than ||, so a null zkUserInfo always returns. Otherwise, with base_time
        // set: installed 2 days ago and last dialog 30 hours ago gives poupB3 false and poupB2
        // true, so it goes on. Installed 5 days ago and last dialog 48 hours ago gives poupB3 true
        // and poup false, so it returns.
        if (base_time != 0 && (poupB3 || !poupB2) && (!poupB3 || !poup) || zkUserInfo == null) {
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("access_token", zkUserInfo.getAccesstoken());
        AccountHttpHelper.getInstance().getContactInfoConfig(activity, fields, new UnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer obj) {
                // The server decides. Only a reply of 1 records this check's start time as
                // base_time and shows the dialog, so a refusal leaves the interval clock
                // unchanged.
                if (obj == 1) {
                    //记录本次弹框的时间
                    PreferenceUtil.putLong(activity, "base_time",cur);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //显示绑定弹框
                            showDialog(activity);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * One shared 60-second countdown with 1-second ticks for the verify-code button. It drives
     * whichever button getVerifyCode currently points to, for example showing "59" at 59,000 ms
     * left.
     */
    private static CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (getVerifyCode != null) {
                getVerifyCode.setEnabled(false);
                getVerifyCode.setText((millisUntilFinished / 1000) + "");
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label once the countdown ends.
            if (getVerifyCode != null) {
                getVerifyCode.setEnabled(true);
                getVerifyCode.setText("重新获取");
            }
        }
    };
    /**
     * Set by each showDialog to the button of the newest dialog, so the shared timer always
     * updates that one.
     */
    private static TextView getVerifyCode;
    /**
     * Builds the phone-binding dialog. The content is set on the window after show because the
     * window is only ready then. The focus flags are cleared so the EditTexts can take the
     * keyboard, since AlertDialog blocks input-method focus when its own content has no editable
     * view.
     */
    private static void showDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View registerView = LayoutInflater.from(context).inflate(UIManager.getLayout(context,"zk_register_user_contact_info"),null);

        getVerifyCode = registerView.findViewById(UIManager.getID(context,"zk_dialog_get_verify_code"));
        ImageView close = registerView.findViewById(UIManager.getID(context,"zk_im_dialog_close"));
        Button sure = registerView.findViewById(UIManager.getID(context,"zk_dialog_sure"));
        EditText phoneNumber = registerView.findViewById(UIManager.getID(context,"zk_dialog_edt_phone_number"));
        EditText verifyCode = registerView.findViewById(UIManager.getID(context,"zk_dialog_edt_verify_code"));

        Dialog dialog = builder.create();
        dialog.show();

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.getWindow().setContentView(registerView);
        // Not cancelable by back or outside touch, so it closes only with the close icon or after
        // a successful binding.
        dialog.setCancelable(false);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Calling onFinish directly re-enables the code button and restores its label
                // without waiting for the countdown.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                }
            }
        });

        // The code request is sent only for a number that passes validatePhoneNum. The countdown
        // starts before the request, and the request's result is not used.
        getVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validatePhoneNum(phoneNumber.getText().toString())) {
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                if (countDownTimer != null) {
                    countDownTimer.start();
                }

                Map<String, Object> pram = new HashMap<>();
                pram.put("phone", phoneNumber.getText().toString());
                pram.put("app_id", SdkInfo.getInstance().getAppId());
                // The time is sent in milliseconds, unlike the seconds used in zkProtocol.
                pram.put("time", System.currentTimeMillis());

                AccountHttpHelper.getInstance().getVerifyCode(context, pram, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });

            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks only that both fields are non-empty; the phone format is checked only
                // when a code is requested.
                if (phoneNumber.getText().toString().isEmpty() || verifyCode.getText().toString().isEmpty()) {
                    Toast.makeText(context, "请输入正确的手机号和验证码", Toast.LENGTH_LONG).show();
                    return;
                }

                Map<String, Object> pram = new HashMap<>();

                // Uses the logged-in user's token. registerUserContactInfo only leads here when
                // zkUserInfo was non-null.
                pram.put("access_token", zkUserInfo.getAccesstoken());
                pram.put("contact_type", "phone");
                pram.put("contact_number", phoneNumber.getText().toString());
                pram.put("verify_code", verifyCode.getText().toString());

                AccountHttpHelper.getInstance().registerUserContactInfo(context, pram, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "关联成功", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        });

                    }

                    @Override
                    public void onFailure(String msg) {

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Accepts exactly 11 characters that start with 1 and parse as a long. For example,
     * "12345678901" passes, "22345678901" fails the first-digit check, and "1234567890a" fails in
     * parseLong. A sign or other non-digit in the first place fails in Integer.valueOf and is
     * caught.
     */
    public static boolean validatePhoneNum(String input) {
        if (input == null || input.length() != 11) {
            return false;
        }
        try {
            int bit1 = Integer.valueOf(input.substring(0, 1));
            LogUtil.d( "begin: " + bit1);
            if (bit1 != 1) {
                return false;
            }
            Long.parseLong(input);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("validatePhoneNum: " + input + ", is not number");
            return false;
        }
    }

    /**
     * Forwards to the channel when one is loaded, then always to the plugins.
     */
    public static void onConfigurationChanged(Activity context, Configuration newConfig) {
        if (_channelAPI != null) {
            _channelAPI.onConfigurationChanged(context, newConfig);
        }
        ThirdPluginManager.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Only the channel receives back presses; plugins are not told.
     */
    public static void onBackPressed(Activity context){
        if(_channelAPI != null){
            _channelAPI.onBackPressed(context);
        }
    }

    public static void onSaveInstanceState(final Activity context,Bundle outState){
        if(_channelAPI != null){
            _channelAPI.onSaveInstanceState(context,outState);
        }
    }

    public static void onStart(Activity context){
        if(_channelAPI != null){
            _channelAPI.onStart(context);
        }

        ThirdPluginManager.getInstance().onStart(context);
    }

    /**
     * Opens the URL in OpenLinkActivity under the extra "link_url", starting it from the caller's
     * activity.
     */
    public static void openLink(Activity context,String url) {
        LogUtil.d("openLink:"+url);
        Intent intent = new Intent(context,OpenLinkActivity.class);
        intent.putExtra("link_url",url);
        context.startActivity(intent);
    }

    /**
     * Uses the same version gate as configVoucherNotic. Versions not starting with "10" call
     * InvokeUi.configReport(context, token, roleInfo) through reflection, and any failure only
     * prints a stack trace.
     */
    private static void invokeNotificationUi(Context context, String token, JSONObject roleInfo) {
        Log.i("===LogicA2", "invokeNotificationUi");
        String sdkVersion = DeviceInfo.getInstance().getSdkVersion(context);
        if (!sdkVersion.startsWith("10")) {
            Log.i("===LogicA2", "公告走硬核逻辑");
            try {
                Class<?> InvokeUiClazz = Class.forName("com.galratro.core.notice.InvokeUi");
                Method configReportMethod = InvokeUiClazz.getDeclaredMethod("configReport", Context.class, String.class, JSONObject.class);
                Object proxy = InvokeUiClazz.newInstance();
                configReportMethod.invoke(proxy, context, token, roleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("===LogicA2", "公告走信息流逻辑");
        }
    }

    /**
     * Reaches ZKAdManager only through reflection, so the ad module may be left out of a build.
     * Each of initAd, adShow and releaseAd creates its own instance with newInstance, so the three
     * calls do not share an instance.
     */
    public static void initAd(Context context, ZKAdListener zkAdListener) {
        LogUtil.d("initAd");
        try {
            Class<?> zkAdManagerClazz = Class.forName("com.zk.chameleon.channel.ad.ZKAdManager");
            Method initAdMethod = zkAdManagerClazz.getDeclaredMethod("initAd",Context.class,ZKAdListener.class);
            Object proxy = zkAdManagerClazz.newInstance();
            initAdMethod.invoke(proxy,context,zkAdListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void adShow(Activity context) {
        LogUtil.d("adShow");
        try {
            Class<?> zkAdManagerClazz = Class.forName("com.zk.chameleon.channel.ad.ZKAdManager");
            Method adShowMethod = zkAdManagerClazz.getDeclaredMethod("adShow",Activity.class);
            Object proxy = zkAdManagerClazz.newInstance();
            adShowMethod.invoke(proxy,context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void releaseAd() {
        LogUtil.d("releaseAd");
        try {
            Class<?> zkAdManagerClazz = Class.forName("com.zk.chameleon.channel.ad.ZKAdManager");
            Method releaseAdMethod = zkAdManagerClazz.getDeclaredMethod("releaseAd");
            Object proxy = zkAdManagerClazz.newInstance();
            releaseAdMethod.invoke(proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a CommonDialog on the UI thread. An empty title or empty button text gets a default,
     * while content is used as given. Cancel reports failure with code 0 and positive reports
     * success with null.
     */
    public static void commonDialog(Activity activity,String title,String content,String positiveContent,String cancelContent,ZKChannelUnionCallBack callBack){
        LogUtil.d("commonDialog");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialog commonDialog = new CommonDialog();
                if(TextUtils.isEmpty(title)){
                    commonDialog.setTitle("提示");
                }else{
                    commonDialog.setTitle(title);
                }
                if(TextUtils.isEmpty(positiveContent)){
                    commonDialog.setPositiveContent("确定");
                }else{
                    commonDialog.setPositiveContent(positiveContent);
                }
                if(TextUtils.isEmpty(cancelContent)){
                    commonDialog.setCancelContent("取消");
                }else{
                    commonDialog.setCancelContent(cancelContent);
                }
                commonDialog.setContent(content);
                commonDialog.setCallback(new CommonDialog.DialogCallback() {
                    @Override
                    public void cancel() {
                        callBack.onFailure(0,"取消");
                    }

                    @Override
                    public void positive() {
                        callBack.onSuccess(null);
                    }
                });
                commonDialog.show(activity.getFragmentManager(),"commonDialog");
            }
        });
    }

    /**
     * Detection code 0 passes the server data to the game. Any other code becomes failure -1, so
     * the original code is not passed on. The callback runs on whatever thread
     * ZKEventAnalysisCenter reports on.
     */
    public static void textDetect(Context context, int type, String text, ZKChannelUnionCallBack<JSONObject> callBack){
        LogUtil.d("textDetect");
        ZKEventAnalysisCenter.textDetect(context, type, text, new IDispatcherCb() {
            @Override
            public void onFinished(int resultCode, JSONObject data) {
                if(resultCode==0){
                    callBack.onSuccess(data);
                }else{
                    callBack.onFailure(-1,"检测失败");
                }
            }
        });
    }
}
