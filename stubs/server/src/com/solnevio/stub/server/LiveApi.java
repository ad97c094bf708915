/*
 * Server stand-in for the live platform API (the SDK's ApiUrls bases /live/api, /live/auth, /live/base): a plain
 * stand-in for the account paths UserModule calls. It keeps users, passwords, profiles, tokens and partner
 * bindings while it runs, seeded from stubs/server/data/live.json.
 */
package com.solnevio.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LiveApi {
    static final int OK = 0, BAD_CODE = 30101, BAD_LOGIN = 30102, BAD_SIGN = 30103, NAME_TAKEN = 30104, WEAK_PWD = 30105,
            TOKEN_EXPIRED = 30405;

    /** Daily-login reports per user id on the last day reported (test hook). */
    public static final Map<Long, Integer> DAY_LOGINS = new java.util.concurrent.ConcurrentHashMap<>();

    /** A user as live.json seeds it and the account paths change it. */
    static class User {
        long id;
        String userName, mobile, password, nickName, picUrl, location, enterRoomName;
        int sex, constellation;
        long cuteNum;
        Map<String, Long> finance = new LinkedHashMap<>();
        List<String> tokens;
        String dayLogin;
    }

    private final JsonObject data = StubServer.data("live.json").getAsJsonObject();
    final List<User> users;
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> bindings = new HashMap<>();
    private final Map<String, String> captchas, smsCodes;

    LiveApi(StubServer server) {
        users = StubServer.GSON.fromJson(data.get("users"), new TypeToken<List<User>>() { }.getType());
        for (User u : users) {
            for (String token : u.tokens) {
                tokens.put(token, u);
            }
        }
        captchas = StubServer.GSON.fromJson(data.get("captchas"), new TypeToken<Map<String, String>>() { }.getType());
        smsCodes = StubServer.GSON.fromJson(data.get("smsCodes"), new TypeToken<Map<String, String>>() { }.getType());
        on(server, "/live/auth/register/uname", r -> {
            String key = r.param("auth_key");
            if (key == null || !String.valueOf(r.param("auth_code")).equals(captchas.get(key))) {
                return reply(BAD_CODE, "验证码错误", null);
            }
            return register(r.param("username"), null, r.param("pwd"));
        });
        on(server, "/live/auth/register/mobile", r -> {
            String mobile = r.param("mobile");
            if (mobile == null || !String.valueOf(r.param("sms_code")).equals(smsCodes.get(mobile))) {
                return reply(BAD_CODE, "短信验证码错误", null);
            }
            return register(mobile, mobile, r.param("pwd"));
        });
        on(server, "/live/auth/login", r -> {
            String key = r.param("auth_key");
            if (key != null && !String.valueOf(r.param("auth_code")).equals(captchas.get(key))) {
                return reply(BAD_CODE, "验证码错误", null);
            }
            for (User u : users) {
                String name = r.param("login_name");
                if ((name.equals(u.userName) || name.equals(u.mobile)) && u.password != null && u.password.equals(r.param("pwd"))) {
                    return token(u, false);
                }
            }
            return reply(BAD_LOGIN, "用户名或密码错误", null);
        });
        on(server, "/live/auth/third/solnevio/login", r -> {
            String partnerId = r.param("user_id");
            if (partnerId == null || !solnevioSign(partnerId).equals(r.param("sign"))) {
                return reply(BAD_SIGN, "签名错误", null);
            }
            User u = bindings.get("solnevio:" + partnerId);
            boolean first = u == null;
            if (first) {
                u = newUser(null, null, null);
                u.nickName = r.param("nickname");
                u.picUrl = r.param("avatar");
                bindings.put("solnevio:" + partnerId, u);
            }
            return token(u, first);
        });
        on(server, "/live/auth/third/juwan/login", r -> {
            if (r.param("token") == null || r.param("sign") == null || r.param("sign").isEmpty()) {
                return reply(BAD_SIGN, "签名错误", null);
            }
            User u = bindings.get("juwan:" + r.param("token"));
            boolean first = u == null;
            if (first) {
                bindings.put("juwan:" + r.param("token"), u = newUser(null, null, null));
            }
            return token(u, first);
        });
        on(server, "/live/api/user/info", r -> withUser(r, u -> reply(OK, "", profile(u))));
        on(server, "/live/api/user/day_login", r -> withUser(r, u -> {
            String today = LocalDate.now().toString();
            DAY_LOGINS.put(u.id, today.equals(u.dayLogin) ? DAY_LOGINS.get(u.id) + 1 : 1);
            u.dayLogin = today;
            return reply(OK, "", null);
        }));
        on(server, "/live/api/user/edit", r -> withUser(r, u -> {
            u.nickName = r.params.getOrDefault("nick_name", u.nickName);
            u.picUrl = r.params.getOrDefault("pic", u.picUrl);
            u.sex = r.intParam("sex", u.sex);
            u.location = r.params.getOrDefault("location", u.location);
            u.constellation = r.intParam("constellation", u.constellation);
            return reply(OK, "修改成功", null);
        }));
        on(server, "/live/api/user/edit_enter_info", r -> withUser(r, u -> {
            u.enterRoomName = r.param("info");
            return reply(OK, "修改成功", null);
        }));
    }

    /** The sign the TV app hands over with its user (its server's sign for the live channel 2021). */
    public static String solnevioSign(String partnerUserId) {
        return TvApi.sign(partnerUserId, 2021);
    }

    private void on(StubServer server, String path, StubServer.Handler handler) {
        server.route(path, r -> {
            synchronized (this) {
                return handler.handle(r);
            }
        });
    }

    /** Answers for the user the access token names; an unknown token is refused as expired. */
    Object withUser(StubServer.Request r, java.util.function.Function<User, Object> answer) {
        User u = tokens.get(r.param("access_token"));
        return u == null ? reply(TOKEN_EXPIRED, "登录已过期", null) : answer.apply(u);
    }

    private Map<String, Object> register(String userName, String mobile, String password) {
        for (User u : users) {
            if (userName == null || userName.equals(u.userName) || userName.equals(u.mobile)) {
                return reply(NAME_TAKEN, "用户名已被注册", null);
            }
        }
        if (password == null || password.length() < 6) {
            return reply(WEAK_PWD, "密码至少6位", null);
        }
        User u = newUser(userName, mobile, password);
        u.nickName = userName;
        return token(u, true);
    }

    /** The profile fields the SDK's UserInfoResult reads (no password, no tokens). */
    private static Map<String, Object> profile(User u) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", u.id);
        p.put("nickName", u.nickName);
        p.put("picUrl", u.picUrl);
        p.put("sex", u.sex);
        p.put("location", u.location);
        p.put("constellation", u.constellation);
        p.put("enterRoomName", u.enterRoomName);
        p.put("cuteNum", u.cuteNum);
        p.put("finance", u.finance);
        return p;
    }

    private User newUser(String userName, String mobile, String password) {
        User u = new User();
        u.id = 20001 + users.size();
        u.userName = userName;
        u.mobile = mobile;
        u.password = password;
        u.finance.put("coinCount", 0L);
        users.add(u);
        return u;
    }

    private Map<String, Object> token(User u, boolean firstLogin) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", token);
        data.put("fristLogin", firstLogin);
        return reply(OK, "", data);
    }

    /** The reply shape the SDK's results read: code (0 is success), msg, data. */
    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }
}
