// Stand-in for the publisher's servers (activate, sign-in, agent orders, purchase switch, pay
// orders, notices, contacts, text detect, audit) on 127.0.0.1. HttpUtil reaches it through the
// zk.http.base property; requests are routed by path and each answer is made from the request.
// As a billing stand-in it reports orders unpaid until a test calls paid(orderNo).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherServer {
    /** Path -> the key of its reply's status flag, as its caller reads it. */
    private static final Map<String, String> ENVELOPES = new HashMap<>();

    static {
        for (String path : new String[]{"/v2/sdkinit", "/oauth2", "/oauth2/v2.0", "/v2/verifycode",
                "/v2/user/bindtel", "/v2/user/center", "/v2/role/login", "/v2/role/levelup",
                "/v2/notice/config", "/v2/notice/event", "/v2/voucher/notice",
                "/activate/init", "/user/authorize", "/user/custom/login", "/role/role_change",
                "/game/server_access", "/game/game_access", "/v2/sdk/order", "/config", "/payments",
                "/event/v1.0/pay", "/h5pay/config", "/h5pay/order/session", "/h5pay/anti_addiction",
                "/cms/redact/v2/real/record"}) {
            ENVELOPES.put(path, "state");
        }
        for (String path : new String[]{"/api/v1/ad/source", "/api/v2/ad/source", "/api/v3/ad/source",
                "/api/users/v1.0/authorizations", "/api/v1/config/contacts/get", "/api/v1/user/contacts/set",
                "/api/v1/order/init", "/api/v1/order/sign/ksGame", "/api/v1/text/detect",
                "/api/v1/agreement/get", "/api/v1/game/audit/get"}) {
            ENVELOPES.put(path, "ret");
        }
        ENVELOPES.put("/token", "code");
    }

    /** The words that text detect finds in a content. */
    private static final String[] BLOCKED_WORDS = {"微信", "加我", "QQ群", "代充", "外挂", "赌博"};

    private final HttpServer mServer;
    private final AtomicInteger mSeq = new AtomicInteger(1000);
    private final Set<String> mRefused = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JSONObject>> mRequests = new ConcurrentHashMap<>();
    /** Users by the channel's sign-in token, by authorize code and by access token. */
    private final Map<String, JSONObject> mUsersByChannel = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> mUsersByCode = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> mUsersByToken = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> mOrders = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> mPaySessions = new ConcurrentHashMap<>();
    private final Map<String, String> mVerifyCodes = new ConcurrentHashMap<>();
    /** Phone numbers bound or given as contact, by access token. */
    private final Map<String, String> mPhones = new ConcurrentHashMap<>();
    private final Set<String> mPaid = ConcurrentHashMap.newKeySet();
    private volatile JSONArray mNotices = new JSONArray();
    private volatile int mInPurchase = 1;

    private PublisherServer(HttpServer server) {
        mServer = server;
        mServer.createContext("/", this::handle);
    }

    public static PublisherServer start(int port) throws IOException {
        PublisherServer server = new PublisherServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.mServer.start();
        return server;
    }

    public String base() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Makes the path answer its caller's failure shape from now on. */
    public void refuse(String path) {
        mRefused.add(path);
    }

    /** The notices the notice config hands out, in order: the first one with the rest as "next". */
    public void notices(JSONArray notices) {
        mNotices = notices;
    }

    /** The purchase switch: 0 sends orders to the in-app H5 payment, 1 (the default) to the channel. */
    public void inPurchase(int inPurchase) {
        mInPurchase = inPurchase;
    }

    /** Marks an order paid; until then the order report answers it unpaid. */
    public void paid(String orderNo) {
        mPaid.add(orderNo);
    }

    /** The last verify code sent to the phone, as a text message would carry it. */
    public String verifyCode(String phone) {
        return mVerifyCodes.get(phone);
    }

    /** The parameters of each request made to the path, oldest first. */
    public List<JSONObject> requests(String path) {
        List<JSONObject> requests = mRequests.get(path);
        return requests == null ? Collections.<JSONObject>emptyList() : new ArrayList<>(requests);
    }

    public static void main(String[] args) throws IOException {
        PublisherServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.base());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject request = params(exchange);
            mRequests.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(request);
            byte[] body;
            if ("/h5pay/show".equals(path)) {
                body = payPage(request).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            } else {
                JSONObject reply = reply(path, request);
                if (reply == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject reply(String path, JSONObject req) throws JSONException {
        String key = ENVELOPES.get(path);
        if (key == null) {
            return null;
        }
        if (mRefused.contains(path)) {
            return fail(key, "refused: " + path);
        }
        JSONObject reply = new JSONObject().put(key, "code".equals(key) ? "200" : 1).put("msg", "ok");
        JSONObject data = new JSONObject();
        reply.put("data", data);
        switch (path) {
            case "/v2/sdkinit":
                data.put("app_id", req.opt("app_id")).put("clientid", req.opt("clientid"));
                break;
            case "/oauth2":
            case "/oauth2/v2.0": {
                JSONObject user = channelUser(req.optString("token"));
                data.put("authorize_code", authorizeCode(user));
                data.put("user", new JSONObject().put("open_id", user.getString("open_id")));
                break;
            }
            case "/api/users/v1.0/authorizations": {
                String token = object(req, "auth_info").optString("token");
                if (token.isEmpty()) {
                    return fail(key, "auth_info.token is missing");
                }
                JSONObject user = channelUser(token);
                data.put("code", authorizeCode(user)).put("open_id", user.getString("open_id"));
                break;
            }
            case "/user/authorize": {
                JSONObject user = mUsersByCode.get(object(req, "chl_info").optString("code"));
                if (user == null) {
                    return fail(key, "unknown code");
                }
                data.put("user_id", user.getString("user_id")).put("session_id", "ss" + uuid());
                data.put("chl_info", new JSONObject().put("user_id", user.getString("user_id"))
                        .put("user_name", user.getString("user_name"))
                        .put("access_token", user.getString("access_token")));
                break;
            }
            case "/user/custom/login": {
                JSONObject user = channelUser(object(req, "chl_info").toString());
                data.put("user_id", user.getString("user_id")).put("session_id", "ss" + uuid());
                break;
            }
            case "/token": {
                JSONObject user = mUsersByCode.get(req.optString("authorize_code"));
                if (user == null) {
                    return fail(key, "unknown authorize_code");
                }
                data.put("user_id", user.getString("user_id")).put("user_name", user.getString("user_name"))
                        .put("access_token", user.getString("access_token"));
                break;
            }
            case "/v2/sdk/order": {
                JSONObject info = object(req, "order_info");
                String orderNo = orderNo();
                data.put("order_no", orderNo).put("out_trade_no", info.optString("out_trade_no"))
                        .put("real_price", info.optInt("total_fee")).put("product_id", info.optString("product_id"))
                        .put("callback_url", base() + "/v2/sdk/notify?chl_id=" + req.optString("chl_id"));
                mOrders.put(orderNo, new JSONObject(info.toString()).put("order_no", orderNo));
                break;
            }
            case "/config":
                if ("hardcore_purchase".equals(req.optString("_action"))) {
                    data.put("in_purchase", mInPurchase).put("total_charge", req.opt("total_charge"));
                } else {
                    data.put("az_purchase", mInPurchase == 0 ? 1 : 0);
                }
                break;
            case "/api/v1/order/init": {
                JSONObject user = mUsersByToken.get(req.optString("access_token"));
                if (user == null) {
                    return fail(key, "invalid access_token");
                }
                JSONObject payload = new JSONObject()
                        .put("callbackInfo", req.optString("server_id") + "|" + req.optString("role_id"))
                        .put("notifyUrl", req.optString("callback_url"))
                        .put("amount", String.format(Locale.US, "%.2f", req.optInt("total_charge") / 100.0))
                        .put("cpOrderId", req.optString("out_trade_no"))
                        .put("accountId", user.getString("open_id"))
                        .put("signType", "MD5");
                payload.put("sign", sign(payload));
                data.put("payload", payload.toString());
                break;
            }
            case "/api/v1/order/sign/ksGame":
                data.put("sign", sign(req));
                break;
            case "/payments": {
                JSONObject order = object(req, "order");
                String orderNo = orderNo();
                mOrders.put(orderNo, new JSONObject(order.toString()).put("order_no", orderNo));
                data.put("order_no", orderNo).put("out_trade_no", order.optString("out_trade_no"))
                        .put("h5_pay_url", "20".equals(order.optString("pay_type"))
                                ? "weixin://wap/pay?order_no=" + orderNo
                                : base() + "/h5pay/show?pay_type=alipay&order_no=" + orderNo);
                break;
            }
            case "/event/v1.0/pay": {
                if (!mUsersByToken.containsKey(req.optString("access_token"))) {
                    return fail(key, "invalid access_token");
                }
                JSONArray orderNos = req.opt("order_no_l") instanceof JSONArray
                        ? req.getJSONArray("order_no_l") : new JSONArray(req.optString("order_no_l", "[]"));
                for (int i = 0; i < orderNos.length(); i++) {
                    data.put(orderNos.getString(i), mPaid.contains(orderNos.getString(i)) ? 1 : 0);
                }
                break;
            }
            case "/h5pay/config":
                data.put("pay_url", base() + "/h5pay/show?pay_type=alipay&app_id=" + req.optString("app_id"));
                break;
            case "/h5pay/order/session": {
                String sessionId = "ps" + uuid();
                mPaySessions.put(sessionId, req);
                data.put("session_id", sessionId).put("out_trade_no", req.optString("out_trade_no"))
                        .put("total_charge", req.opt("total_charge"));
                break;
            }
            case "/h5pay/anti_addiction":
                data.put("user_id", req.opt("user_id")).put("pay_limit", 0);
                break;
            case "/v2/verifycode": {
                String phone = req.optString("phone");
                if (phone.isEmpty()) {
                    return fail(key, "phone is missing");
                }
                int code = 1000 + Math.floorMod(phone.hashCode() * 31 + mSeq.incrementAndGet(), 9000);
                mVerifyCodes.put(phone, String.valueOf(code));
                reply.put("code", code);
                data.put("phone", phone).put("scene", req.optString("_scene"));
                break;
            }
            case "/v2/user/bindtel":
            case "/api/v1/user/contacts/set": {
                String phone = req.optString("phone", req.optString("contact_number"));
                if (!req.optString("verify_code").equals(mVerifyCodes.get(phone))) {
                    return fail(key, "验证码错误");
                }
                mPhones.put(req.optString("access_token"), phone);
                data.put("phone", phone);
                break;
            }
            case "/api/v1/config/contacts/get":
                data.put("is_show", mPhones.containsKey(req.optString("access_token")) ? 0 : 1);
                break;
            case "/v2/user/center": {
                JSONObject user = mUsersByToken.get(req.optString("access_token"));
                if (user == null) {
                    return fail(key, "invalid access_token");
                }
                data.put("user_id", user.getString("user_id")).put("user_name", user.getString("user_name"))
                        .put("phone", mPhones.containsKey(user.getString("access_token"))
                                ? mPhones.get(user.getString("access_token")) : "");
                break;
            }
            case "/v2/notice/config": {
                JSONArray notices = mNotices;
                if (notices.length() > 0) {
                    data = new JSONObject(notices.getJSONObject(0).toString());
                    JSONArray next = new JSONArray();
                    for (int i = 1; i < notices.length(); i++) {
                        next.put(notices.getJSONObject(i));
                    }
                    data.put("next", next);
                    reply.put("data", data);
                }
                break;
            }
            case "/v2/notice/event":
                data.put("notice_id", req.opt("notice_id")).put("event_type", req.opt("event_type"));
                break;
            case "/v2/voucher/notice":
                reply.put("data", new JSONArray());
                break;
            case "/api/v1/text/detect": {
                JSONArray hits = new JSONArray();
                for (String word : BLOCKED_WORDS) {
                    if (req.optString("content").contains(word)) {
                        hits.put(word);
                    }
                }
                data.put("scene", req.opt("scene")).put("content", req.optString("content"))
                        .put("hit_words", hits);
                break;
            }
            case "/api/v1/agreement/get":
                data.put("show", true).put("main_title", "用户协议与隐私政策")
                        .put("main_content", "游戏 " + req.opt("game_id") + " 的用户协议与隐私政策")
                        .put("agree_button", "同意").put("disagree_button", "不同意")
                        .put("confirm_content", "不同意将无法进入游戏").put("review_button", "查看协议")
                        .put("exit_button", "退出游戏");
                break;
            case "/api/v1/game/audit/get":
                data.put("game_id", req.opt("game_id")).put("audit", 0);
                break;
            case "/api/v1/ad/source":
            case "/api/v2/ad/source":
            case "/api/v3/ad/source":
                data.put("from_ad", req.optInt("ad_id") > 0 ? 1 : 0).put("ad_id", req.optInt("ad_id"));
                break;
            case "/cms/redact/v2/real/record":
                data.put("app_id", req.optString("app_id")).put("records", new JSONArray());
                break;
            default:
                // Report-only requests: role, server and game access, activation events.
                data.put("user_id", req.opt("user_id"));
                break;
        }
        return reply;
    }

    private static JSONObject fail(String key, String msg) throws JSONException {
        return new JSONObject().put(key, "code".equals(key) ? "403" : 0).put("msg", msg);
    }

    private String payPage(JSONObject req) {
        JSONObject order = req.has("session_id") ? mPaySessions.get(req.optString("session_id"))
                : mOrders.get(req.optString("order_no"));
        if (order == null) {
            order = new JSONObject();
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + html(order.optString("product_name"))
                + "</h3><p>" + html(order.optString("total_charge")) + "</p>"
                + "<button onclick=\"UnionSDK.backToGame()\">返回游戏</button></body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The user behind a channel sign-in token, made on its first sign-in. */
    private JSONObject channelUser(String channelToken) throws JSONException {
        JSONObject user = mUsersByChannel.get(channelToken);
        if (user == null) {
            int n = mSeq.incrementAndGet();
            user = new JSONObject().put("user_id", String.valueOf(n)).put("user_name", "user" + n)
                    .put("open_id", md5("open:" + channelToken).substring(0, 16))
                    .put("access_token", "at" + uuid());
            mUsersByChannel.put(channelToken, user);
            mUsersByToken.put(user.getString("access_token"), user);
        }
        return user;
    }

    private String authorizeCode(JSONObject user) {
        String code = "ac" + uuid();
        mUsersByCode.put(code, user);
        return code;
    }

    private String orderNo() {
        return "ZK" + System.currentTimeMillis() / 1000 + mSeq.incrementAndGet();
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A JSON object field, sent either nested (JSON body) or as JSON text (form body). */
    private static JSONObject object(JSONObject req, String key) throws JSONException {
        Object value = req.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return value == null ? new JSONObject() : new JSONObject(value.toString());
    }

    /** MD5 over the fields sorted by key, as key=value joined by '&'. */
    private static String sign(JSONObject fields) {
        StringBuilder builder = new StringBuilder();
        for (String key : new TreeSet<>(keys(fields))) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(fields.opt(key));
        }
        return md5(builder.toString());
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query and body parameters together: a JSON body keeps its nested values, a form gives text. */
    private static JSONObject params(HttpExchange exchange) throws IOException, JSONException {
        JSONObject params = new JSONObject();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (String key : keys(json)) {
                params.put(key, json.get(key));
            }
        } else {
            decodeForm(body, params);
        }
        return params;
    }

    private static void decodeForm(String form, JSONObject params) throws JSONException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
