/*
 * Server stand-in for the TV API (IAPI.BASE_URL + /api/*.do, /pay/toPay.do): a small working replacement
 * with its own state, seeded from stubs/server/data/tv.json.
 */
package com.solnevio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the TV account, room, update, payment and share paths from tv.json, keeping users,
 * tokens, SMS codes, orders and share counts in memory only. Sign-in paths issue a random token
 * valid for TOKEN_LIFE, which byToken checks together with userId. SMS codes are generated
 * locally, written to the server log and exposed through lastSmsCode, not sent. toPay records an
 * order, and notifyPaid credits its coins to pjSilver once. checkUpdate offers a small generated
 * zip as the download.
 */
public class TvApi {
    static final String OK = "1", FAIL = "0", BAD_TOKEN = "-1", UNBOUND = "-3001";
    static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;

    /** Test hook: the version checkUpdate treats as the latest (seeded from tv.json; tests may change it). */
    public static volatile int latestVersionCode;
    private static volatile String lastSmsCode;

    /** A user as tv.json seeds it and the account paths change it. */
    static class User {
        String userId, mobile, password, niceName, avatar, userName;
        int sex, pjSilver;
        Map<String, Long> tokens = new HashMap<>();
    }

    private final JsonObject data = StubServer.data("tv.json").getAsJsonObject();
    private final List<User> users;
    private final Map<String, User> bindings = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    private final Map<String, Integer> shares = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] apk;

    TvApi(StubServer server) throws IOException {
        users = StubServer.GSON.fromJson(data.get("users"), new TypeToken<List<User>>() { }.getType());
        for (JsonElement b : data.getAsJsonArray("bindings")) {
            JsonObject o = b.getAsJsonObject();
            bindings.put(o.get("bindType").getAsString() + ":" + o.get("bindId").getAsString(), user(o.get("userId").getAsString()));
        }
        JsonObject latest = data.getAsJsonObject("latest");
        latestVersionCode = latest.get("versionCode").getAsInt();
        apk = apk(latest.get("versionName").getAsString());
        server.route("/api/anchorList.do", this::anchorList);
        server.route("/api/enterRoom.do", this::enterRoom);
        server.route("/api/checkUpdate.do", this::checkUpdate);
        server.route("/api/querySilver.do", r -> {
            User u = byToken(r);
            return u == null ? reply(BAD_TOKEN, "登录已失效", null) : reply(OK, "", map("pjSilver", u.pjSilver));
        });
        server.route("/api/login.do", r -> {
            User u = byMobile(r.param("mobile"));
            return u == null || u.password == null || !u.password.equals(r.param("password"))
                    ? reply(FAIL, "手机号或密码错误", null) : login(u);
        });
        server.route("/api/sendSms.do", this::sendSms);
        server.route("/api/checkSms.do", r -> codeMatches(r) ? reply(OK, "验证成功", null) : reply(FAIL, "验证码错误", null));
        server.route("/api/reg.do", this::reg);
        server.route("/api/updatePassword.do", r -> {
            User u = byMobile(r.param("mobile"));
            if (!codeMatches(r) || u == null) {
                return reply(FAIL, "验证码错误", null);
            }
            u.password = r.param("password");
            smsCodes.remove(r.param("mobile"));
            return reply(OK, "密码修改成功", null);
        });
        server.route("/api/checkThirdLogin.do", r -> {
            User u = bindings.get(r.param("bindType") + ":" + r.param("bindId"));
            return u == null ? reply(UNBOUND, "未绑定帐号", null) : login(u);
        });
        server.route("/api/finishThirdLogin.do", r -> login(bindings.computeIfAbsent(r.param("bindType") + ":" + r.param("bindId"),
                k -> newUser(null, null, r.param("nickName"), r.intParam("sex", 0), r.param("bindType") + "_" + r.param("bindId")))));
        server.route("/pay/toPay.do", this::toPay);
        server.route("/pay/notify.do", this::notifyPaid);
        server.route("/share/stat.do", r -> {
            shares.merge(r.param("platform") + ":" + r.param("refId") + ":" + r.param("stype"), 1, Integer::sum);
            return reply(OK, "分享成功", null);
        });
        server.route("/download/" + fileName(), r -> apk);
    }

    /** Test hook: the last SMS code sendSms made (also printed to the server's log). */
    public static String lastSmsCode() {
        return lastSmsCode;
    }

    /** Anchors of the channel (default GUOJIANG 1), a page of "pageSize"; an empty list past the end. */
    private Object anchorList(StubServer.Request r) {
        int channelId = r.intParam("channelId", 1), size = data.get("pageSize").getAsInt();
        int from = (Math.max(r.intParam("page", 1), 1) - 1) * size;
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement a : data.getAsJsonArray("anchors")) {
            if (a.getAsJsonObject().get("channelId").getAsInt() == channelId) {
                list.add(a);
            }
        }
        return reply(OK, "", list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private Object enterRoom(StubServer.Request r) {
        for (JsonElement a : data.getAsJsonArray("anchors")) {
            JsonObject o = a.getAsJsonObject();
            if (o.get("channelId").getAsInt() == r.intParam("channelId", 1) && o.get("roomId").getAsInt() == r.intParam("roomId", -1)) {
                JsonObject room = o.deepCopy();
                room.addProperty("streamUrl", "rtmp://live.example/" + o.get("channelId") + "/" + o.get("roomId"));
                return reply(OK, "", room);
            }
        }
        return reply(FAIL, "房间不存在", null);
    }

    private Object checkUpdate(StubServer.Request r) {
        if (r.intParam("versionCode", 0) >= latestVersionCode) {
            return reply(FAIL, "已经是最新版本", null);
        }
        JsonObject latest = data.getAsJsonObject("latest").deepCopy();
        latest.addProperty("versionCode", latestVersionCode);
        latest.addProperty("downloadUrl", "http://" + r.header("Host") + "/download/" + fileName());
        latest.addProperty("fileSize", apk.length);
        return reply(OK, "", latest);
    }

    /** flag "regist" needs a new mobile, "findPassword" a known one; the code is logged for a person to read. */
    private Object sendSms(StubServer.Request r) {
        String mobile = r.param("mobile");
        boolean known = byMobile(mobile) != null;
        if (mobile == null || mobile.isEmpty()) {
            return reply(FAIL, "手机号不能为空", null);
        } else if ("regist".equals(r.param("flag")) && known) {
            return reply(FAIL, "该手机号已注册", null);
        } else if ("findPassword".equals(r.param("flag")) && !known) {
            return reply(FAIL, "该手机号未注册", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        lastSmsCode = code;
        StubServer.log("SMS code for " + mobile + ": " + code);
        return reply(OK, "短信已发送", null);
    }

    private Object reg(StubServer.Request r) {
        String mobile = r.param("mobile");
        if (!codeMatches(r)) {
            return reply(FAIL, "验证码错误", null);
        } else if (byMobile(mobile) != null) {
            return reply(FAIL, "该手机号已注册", null);
        }
        smsCodes.remove(mobile);
        return login(newUser(mobile, r.param("password"), r.param("nickName"), r.intParam("sex", 0), mobile));
    }

    /** An order for a tier: "subject" coins for "price" yuan at 10 coins a yuan, for a signed-in user. */
    private Object toPay(StubServer.Request r) {
        User u = byToken(r);
        if (u == null) {
            return reply(BAD_TOKEN, "登录已失效", null);
        }
        int subject = r.intParam("subject", 0);
        double price = r.params.containsKey("price") ? Double.parseDouble(r.param("price")) : 0;
        if (subject <= 0 || Math.round(price * 10) != subject) {
            return reply(FAIL, "金额不符", null);
        }
        String orderId = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> order = map("orderId", orderId);
        order.put("userId", u.userId);
        order.put("subject", subject);
        order.put("price", price);
        order.put("channelId", r.intParam("channelId", 0));
        order.put("payInfo", "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "星辰币\"&total_fee=\"" + price
                + "\"&notify_url=\"http://" + r.header("Host") + "/pay/notify.do\"");
        orders.put(orderId, order);
        return reply(OK, "", order);
    }

    /** The payment platform's notice for a paid order: credits the coins once. */
    private Object notifyPaid(StubServer.Request r) {
        Map<String, Object> order = orders.get(r.param("out_trade_no"));
        if (order == null || !"TRADE_SUCCESS".equals(r.param("trade_status"))) {
            return reply(FAIL, "订单不存在", null);
        }
        if (order.put("paid", true) == null) {
            user((String) order.get("userId")).pjSilver += (Integer) order.get("subject");
        }
        return reply(OK, "success", null);
    }

    private boolean codeMatches(StubServer.Request r) {
        String code = smsCodes.get(r.param("mobile"));
        return code != null && code.equals(r.param("vcode"));
    }

    private User newUser(String mobile, String password, String niceName, int sex, String userName) {
        User u = new User();
        u.userId = String.valueOf(users.stream().mapToInt(x -> Integer.parseInt(x.userId)).max().orElse(10000) + 1);
        u.mobile = mobile;
        u.password = password;
        u.niceName = niceName;
        u.sex = sex;
        u.userName = userName;
        u.avatar = "";
        users.add(u);
        return u;
    }

    /** Signs the user in with a new token (earlier ones stay valid until they expire); the reply is what PjLoginResponse.UserData reads. */
    private Map<String, Object> login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        u.tokens.put(token, System.currentTimeMillis() + TOKEN_LIFE);
        Map<String, Object> d = map("token", token);
        d.put("userId", u.userId);
        d.put("niceName", u.niceName);
        d.put("avatar", u.avatar);
        d.put("sex", u.sex);
        d.put("mobile", u.mobile);
        d.put("userName", u.userName);
        d.put("pjSilver", u.pjSilver);
        d.put("sign", sign(u.userId, 1));
        d.put("sign_2021", sign(u.userId, 2021));
        return reply(OK, "登录成功", d);
    }

    /** The partner signature of a user for a channel (hex SHA-1 of userId, channel and the server's key). */
    static String sign(String userId, int channelId) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest((userId + ":" + channelId + ":tv-stub-key").getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private User byToken(StubServer.Request r) {
        User u = user(r.param("userId"));
        return u != null && u.tokens.getOrDefault(r.param("token"), 0L) > System.currentTimeMillis() ? u : null;
    }

    private User byMobile(String mobile) {
        for (User u : users) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    User user(String userId) {
        for (User u : users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private String fileName() {
        return "tv-" + data.getAsJsonObject("latest").get("versionName").getAsString() + ".apk";
    }

    /** A small zip standing for the new version's APK. */
    private static byte[] apk(String versionName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("assets/version.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(versionName.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    /** The reply shape the app's PJApiResponse reads: code ("1" is success), msg, data. */
    static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }
}
