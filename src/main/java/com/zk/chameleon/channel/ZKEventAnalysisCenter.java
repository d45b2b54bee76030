/*
 * Sends game-lifecycle reports and login, order, purchase-switch and text-check requests to remote
 * endpoints, each built as a parameter map and handed to HttpUtil with an okhttp Callback that
 * runs when the reply arrives. Two static values are shared by every request: muserInfo, whose
 * user id is written by the two login methods and then sent as user_id by the role, enter-game and
 * buy calls, and access_token, which must be set through setAccessToken before buying or text
 * detection. Buy chains into getBuyOnOff and only acts on its own order reply once the
 * purchase-switch reply arrives. Replies are reported through IDispatcherCb with code 0 for
 * success and -1 otherwise.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.pa.PaInfo;
import com.zk.chameleon.channel.pa.PaManager;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.MapUtil;
import com.zk.chameleon.channel.utils.TimeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ZKEventAnalysisCenter {


    /**
     * Form field names the server expects; most requests share the game, package and channel ids
     * plus a time field.
     */
    private static final String Channel_U_ID = "user_id";
    private static final String Channel_ID = "chl_id";
    private static final String Channel_Info = "chl_info";
    private static final String Client_Info = "client_info";

    private static final String AGENT_GAME_ID = "game_id";
    private static final String AGENT_PACKAGE_ID = "package_id";

    private static final String AGENT_GAME_Server_ID = "server_id";
    private static final String AGENT_GAME_Role_Info = "role_info";
    private static final String AGENT_GAME_Role_Action_Type = "action_type";
    private static final String AGENT_GAME_IS_First = "is_first_access";
    private static final String AGENT_GAME_IS_HasRole = "has_role";

    private static final String AGENT_GAME_Order_Info = "order_info";

    private static final String ACTIVATE_URL = "https://agent.gamesvc.example/activate/init";
    private static final String Authorize_URL = "https://agent.gamesvc.example/user/authorize";
    private static final String Authorize_WithoutCode_URL = "https://agent.gamesvc.example/user/custom/login";
    private static final String Role_Update_URL = "https://agent.gamesvc.example/role/role_change";
    private static final String Enter_Game_URL = "https://agent.gamesvc.example/game/server_access";
    private static final String Enter_GameServer_URL = "https://agent.gamesvc.example/game/game_access";

    private static final String Order_Game_URL = "https://agent.gamesvc.example/v2/sdk/order";

    private static final String GET_BUY_DISCOUNT = "https://agent.gamesvc.example/v2/sdk/game/discount";
    /**
     * Unlike the other endpoints, this purchase-switch config is posted with postByFormV2 and is
     * read with access_token, app and device fields rather than the game ids.
     */
    private static final String GET_BUY_ON_OFF = "https://pay.playsvc.example/config?_action=hardcore_purchase";

    private static final String Text_Detect_URL = "https://detect.playsvc.example/api/v1/text/detect";


    /**
     * Starts as an empty record, so user_id is sent as null until a login reply sets it or
     * setMuserInfo supplies another object; whichever object is held at call time is the one read.
     */
    private static ZKChannelUserInfo muserInfo = new ZKChannelUserInfo();

    static void setMuserInfo(ZKChannelUserInfo muserInfo) {
        ZKEventAnalysisCenter.muserInfo = muserInfo;
    }

    /**
     * Remains null until setAccessToken is called; getBuyOnOff, textDetect and the payment handoff
     * in Buy all read it.
     */
    private static String access_token;

    static void setAccessToken(String access_token) {
        ZKEventAnalysisCenter.access_token = access_token;
    }

    /**
     * Activation report: the reply body is never read and no callback reaches the caller.
     */
    static void Init(String gameId, String packageId, String channelId) {

        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, gameId);
        params.put(AGENT_PACKAGE_ID, packageId);
        params.put(Channel_ID, channelId);
        params.put("time", TimeUtil.unixTimeString());
        //Client_Info
        Gson gson = new Gson();
        // client_info carries device extra data, passed through MapUtil.sortMapByKey and
        // serialized by Gson into a single JSON string field.
        params.put(Client_Info, gson.toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));

        HttpUtil.getInstance().postByForm(ACTIVATE_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the unread response hands its connection back to okhttp.
                response.close();
            }
        });
    }

    /**
     * On HTTP 200 with state 1, stores the returned user id and gives the caller the reply's
     * chl_info object with cp_userID and cp_sessionID added, code 0; any other state gives -1 with
     * the whole reply.
     */
    static void Login(String gameId, String packageId, String channelId, Map<String, Object> channelInfo, final IDispatcherCb callback) {

        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, gameId);
        params.put(AGENT_PACKAGE_ID, packageId);
        params.put(Channel_ID, channelId);
        //Channel_Info
        Gson channelGson = new Gson();
        // The channel's login map is sent as one JSON string in chl_info rather than as separate
        // form fields.
        params.put(Channel_Info, channelGson.toJson(channelInfo));
        params.put("time", TimeUtil.unixTimeString());
        //Client_Info
        Gson clientGson = new Gson();
        params.put(Client_Info, clientGson.toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));

        HttpUtil.getInstance().postByForm(Authorize_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the body and closes it, so it is read once here before the
                // status check.
                String body = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject result = new JSONObject(body);
                        // optInt yields 0 when state is absent, so a reply without state is
                        // treated like a failure; for {"state":0} the caller gets -1 and that
                        // object.
                        int state = result.optInt("state");
                        if (state == 1) {
                            // A success reply must carry data containing a chl_info object; that
                            // same object is returned to the caller after the cp_ fields are put
                            // into it.
                            JSONObject chlInfo = result.optJSONObject("data").optJSONObject(Channel_Info);
                            JSONObject data = result.optJSONObject("data");
                            muserInfo.setUserId(data.optString(Channel_U_ID));
                            chlInfo.put("cp_userID", data.optString(Channel_U_ID));
                            chlInfo.put("cp_sessionID", data.optString(ZKChannelUserInfo.SESSION_ID));

                            callback.onFinished(0, chlInfo);
                        } else {

                            // Dispatcher account login callback
                            callback.onFinished(-1, result);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * Same flow as Login, but the channel info is already a JSONObject and the success result is a
     * new object holding only cp_userID and cp_sessionID.
     */
    static void loginWithoutCode(String gameId, String packageId, String channelId, JSONObject channelInfo, final IDispatcherCb callback) {

        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, gameId);
        params.put(AGENT_PACKAGE_ID, packageId);
        params.put(Channel_ID, channelId);
        //Channel_Info

        params.put(Channel_Info, channelInfo.toString());
        params.put("time", TimeUtil.unixTimeString());
        //Client_Info
        Gson gson = new Gson();
        params.put(Client_Info, gson.toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));

        HttpUtil.getInstance().postByForm(Authorize_WithoutCode_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject result = new JSONObject(body);
                        int state = result.optInt("state");
                        if (state == 1) {

                            // Built fresh because this endpoint's reply is not read for a chl_info
                            // object.
                            JSONObject loginInfo = new JSONObject();

                            JSONObject data = result.optJSONObject("data");
                            muserInfo.setUserId(data.optString(Channel_U_ID));
                            loginInfo.put("cp_userID", data.optString(Channel_U_ID));
                            loginInfo.put("cp_sessionID", data.optString(ZKChannelUserInfo.SESSION_ID));

                            callback.onFinished(0, loginInfo);
                        } else {

                            // Dispatcher account login callback
                            callback.onFinished(-1, result);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Role-change report tagged with the user id from the last login; the reply is closed unread.
     */
    static void UploadRoleInfo(String gameId, String packageId, String channelId, JSONObject roleInfo, String actionType, String serverId) {


        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, gameId);
        params.put(AGENT_PACKAGE_ID, packageId);
        params.put(Channel_ID, channelId);
        params.put(AGENT_GAME_Server_ID, serverId);
        params.put(Channel_U_ID, muserInfo.getUserId());
        // roleInfo.toString() yields the role as compact JSON text in one form field.
        params.put(AGENT_GAME_Role_Info, roleInfo.toString());
        params.put(AGENT_GAME_Role_Action_Type, actionType);
        params.put("time", TimeUtil.unixTimeString());


        HttpUtil.getInstance().postByForm(Role_Update_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * Enter-game report; the first-access and has-role fields are optional and sent only when they
     * have text.
     */
    static void EnterGameInfo(String gameId, String packageId, String channelId, String isFirstAccess, String hasRole, String serverId) {


        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, gameId);
        params.put(AGENT_PACKAGE_ID, packageId);
        params.put(Channel_ID, channelId);
        params.put(AGENT_GAME_Server_ID, serverId);
        params.put(Channel_U_ID, muserInfo.getUserId());
        // A null or empty value leaves the key out of the form entirely instead of sending an
        // empty field.
        if (isFirstAccess != null && !TextUtils.isEmpty(isFirstAccess)) {
            //游戏服 是否首次进入
            params.put(AGENT_GAME_IS_First, isFirstAccess);
        }
        if (hasRole != null && !TextUtils.isEmpty(hasRole)) {
            //游戏服 角色是新角色 还是 进入游戏时的角色
            params.put(AGENT_GAME_IS_HasRole, hasRole);
        }

        params.put("time", TimeUtil.unixTimeString());

        // Logs the full parameter map, including the user id.
        LogUtil.d("zkfx", "EnterGameInfo:" + params);
        HttpUtil.getInstance().postByForm(Enter_Game_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }


    /**
     * Server-entry report carrying the role as a JSON string; the reply is closed unread.
     */
    static void EnterGameServerInfo(String gameId, String packageId, String channelId, String serverId, JSONObject roleInfo) {


        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, gameId);
        params.put(AGENT_PACKAGE_ID, packageId);
        params.put(Channel_ID, channelId);
        params.put(AGENT_GAME_Server_ID, serverId);
        params.put(Channel_U_ID, muserInfo.getUserId());
        params.put(AGENT_GAME_Role_Info, roleInfo.toString());

        params.put("time", TimeUtil.unixTimeString());

        LogUtil.d("zkfx", "EnterGameServerInfo:" + params);
        HttpUtil.getInstance().postByForm(Enter_GameServer_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * Creates an order, then asks getBuyOnOff whether to hand payment to PaManager; if so the
     * caller's callback is not invoked here, otherwise it gets code 0 with the order data, and a
     * non-1 order state gives -1 with the whole order reply.
     */
    static void Buy(final Activity activity, String gameId, String packageId, String channelId, final ZKAgentPayInfo payInfo, final IDispatcherCb callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, gameId);
        params.put(AGENT_PACKAGE_ID, packageId);
        params.put(Channel_ID, channelId);
        params.put(AGENT_GAME_Server_ID, payInfo.getServer_id());
        params.put(Channel_U_ID, muserInfo.getUserId());
        //游戏参数传入
        Gson gson = new Gson();
        // The whole ZKAgentPayInfo is serialized by Gson into order_info.
        params.put(AGENT_GAME_Order_Info, gson.toJson(payInfo));
        params.put("time", TimeUtil.unixTimeString());
        // The sign is computed from the map as it stands, so it is added after every other field;
        // a field put in later would not be covered by it.
        params.put("sign", ServiceInfo.getChannelSign(params));


        HttpUtil.getInstance().post(Order_Game_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("zkfx", "Buy onFailure:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Held in a final local because the body can be read only once and it is parsed
                // later inside the getBuyOnOff callback.
                final String body = response.body().string();

                LogUtil.d("zkfx", "Buy:" + body);


                if (response.code() == 200) {

                    // The fee and role level from the caller's pay info decide the purchase-switch
                    // query.
                    int totalFee = payInfo.getTotal_fee();
                    String roleLevel = payInfo.getRole_level();

                    getBuyOnOff(roleLevel, totalFee, new IDispatcherCb() {
                        @Override
                        public void onFinished(int code, JSONObject config) {
                            try {
                                // The order reply is parsed only now, after the switch reply has
                                // arrived.
                                JSONObject orderResult = new JSONObject(body);

                                JSONObject orderData = orderResult.optJSONObject("data");

                                int state = orderResult.optInt("state");
                                if (state == 1) {

                                    // Short-circuit keeps config untouched when code is -1 and
                                    // config may be null; with code 0, {"in_purchase":0} takes the
                                    // PaManager path, {"in_purchase":1} returns the order data,
                                    // and a missing in_purchase throws into the catch.
                                    if (code == 0 && config.getInt("in_purchase") == 0) {
                                        PaInfo paInfo = new PaInfo();
                                        // The charge comes from the server's real_price, not the
                                        // caller's total fee, and order_no fills both out_trade_no
                                        // and order_no.
                                        paInfo.setTotal_charge(orderData.optInt("real_price"));
                                        paInfo.setServer_id(payInfo.getServer_id());
                                        paInfo.setRole_name(payInfo.getRole_name());
                                        paInfo.setRole_id(payInfo.getRole_id());
                                        paInfo.setProduct_name(payInfo.getProduct_name());
                                        paInfo.setProduct_id(payInfo.getProduct_id());
                                        paInfo.setProduct_desc(payInfo.getProduct_desc());
                                        paInfo.setOut_trade_no(orderData.optString("order_no"));
                                        paInfo.setOrder_no(orderData.optString("order_no"));
                                        paInfo.setAsync_callback_url(orderData.optString("callback_url"));
                                        paInfo.setAccess_token(access_token);

                                        // Payment user record built from the shared muserInfo and
                                        // access_token.
                                        UnionUserInfo userInfo = new UnionUserInfo();
                                        userInfo.setUnion_user_account(muserInfo.getUserAccount());
                                        userInfo.setUnion_user_id(muserInfo.getUserId());
                                        userInfo.setAccess_token(access_token);
                                        PaManager.getInstance().init(userInfo, paInfo);

                                        LogUtil.d("zkfx", "getBuyOnOff payInfo:" + paInfo);
                                        PaManager.getInstance().getPayConfig(activity, paInfo);

                                    } else {
                                        callback.onFinished(0, orderData);
                                    }


                                } else {
                                    callback.onFinished(-1, orderResult);

                                }
                            } catch (JSONException e) {
                                // Any JSON error while reading the order or switch reply reports
                                // -1 with a null object.
                                callback.onFinished(-1, null);
                                e.printStackTrace();
                            }
                        }
                    });


                }

            }
        });


    }


    /**
     * Queries the purchase switch: code 0 with the reply's data object on HTTP 200 with state 1,
     * -1 with the whole reply for another state, and -1 with null on transport failure, non-200
     * status or an unparseable body.
     */
    static void getBuyOnOff(String roleLevel, int totalFee, final IDispatcherCb callback) {


        Map<String, Object> params = new HashMap<>();

        // Sent as read at call time, so setAccessToken must run first for the server to receive a
        // token.
        params.put("access_token", access_token);
        params.put("app_id", SdkInfo.getInstance().getAppId());


        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());

        params.put("app_version", DeviceInfo.getInstance().getVersionName());

        params.put("time", TimeUtil.unixTimeString());


        params.put("os", "1");
        // Both values are turned into text by concatenation, e.g. totalFee 600 is sent as "600"; a
        // null roleLevel becomes the text "null".
        params.put("total_charge", "" + totalFee);
        params.put("user_grade", "" + roleLevel);


        HttpUtil.getInstance().postByFormV2(GET_BUY_ON_OFF, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFinished(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                LogUtil.d("zkfx", "getBuyOnOff body:" + body);

                if (response.code() == 200) {
                    try {
                        JSONObject result = new JSONObject(body);

                        JSONObject data = result.optJSONObject("data");

                        int state = result.optInt("state");
                        if (state == 1) {
                            callback.onFinished(0, data);
                        } else {
                            callback.onFinished(-1, result);

                        }
                    } catch (JSONException e) {
                        callback.onFinished(-1, null);
                        e.printStackTrace();
                    }
                } else {
                    callback.onFinished(-1, null);
                }
            }
        });
    }


    /**
     * Text check: starts from ServiceInfo's shared V2 parameters, adds the scene, content and
     * system version, signs the map, and posts it.
     */
    static void textDetect(Context context, int scene, String content, final IDispatcherCb callback) {
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2(context);

        params.put("access_token", access_token);
        // scene goes into the map as an Integer, not a string.
        params.put("scene", scene);


        params.put("action", "find_any");
        params.put("content", content);
        params.put("system", "android " + DeviceInfo.getInstance().getSystemVersion());

        // Signing runs after every field is in place, and only the returned signedParams map is
        // posted.
        Map<String, Object> signedParams = ServiceInfo.putSignV2(params);


        HttpUtil.getInstance().post(Text_Detect_URL, signedParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures report an empty JSONObject rather than null, so the caller can read the
                // result without a null check.
                callback.onFinished(-1, new JSONObject());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                LogUtil.d("zkfx", "textDetect body:" + body);

                    // No HTTP status check here: any body that parses as JSON is judged by its ret
                    // field, and an unparseable body reports -1 with an empty object.
                    try {
                        JSONObject result = new JSONObject(body);

                        // This endpoint marks success with ret == 1, unlike the state field read
                        // by the other requests.
                        int ret = result.optInt("ret");
                        if (ret == 1) {
                            JSONObject data = result.optJSONObject("data");

                            callback.onFinished(0, data);
                        } else {
                            callback.onFinished(-1, result);

                        }
                    } catch (JSONException e) {
                        callback.onFinished(-1, new JSONObject());
                        e.printStackTrace();
                    }

            }
        });


    }


}
