/*
 * Server stand-in for the live platform API (the SDK's ApiUrls bases /live/api, /live/auth, /live/base): a plain
 * stand-in for the paths UserModule calls. It keeps users, passwords, profiles, tokens, partner bindings,
 * follows, missions, friend requests, sign-ins and vanity numbers while it runs, seeded from stubs/server/data/live.json.
 */
package com.solnevio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LiveApi {
    static final int OK = 0, BAD_CODE = 30101, BAD_LOGIN = 30102, BAD_SIGN = 30103, NAME_TAKEN = 30104, WEAK_PWD = 30105,
            TOKEN_EXPIRED = 30405, NO_STAR = 30201, NO_RIGHT = 30413, NOT_CLAIMABLE = 30501, NOT_NORMAL = 30601,
            FRIENDS = 30602, SELF = 30603, NOBODY = 30609, SIGNED = 30701, NO_CHEST = 30702, NO_FAMILY = 30801,
            NOT_OWNED = 30901;

    /** Daily-login reports per user id on the last day reported (test hook). */
    public static final Map<Long, Integer> DAY_LOGINS = new java.util.concurrent.ConcurrentHashMap<>();

    /** A user as live.json seeds it and the account paths change it. */
    static class User {
        long id;
        String userName, mobile, password, nickName, picUrl, location, enterRoomName;
        int sex, constellation, vip, signedDays, chestCount;
        long cuteNum;
        Long familyId;
        Map<String, Long> finance = new LinkedHashMap<>();
        List<String> tokens = new ArrayList<>();
        String dayLogin, pinyin, lastSign;
        boolean refuseFriends;
        List<Long> following = new ArrayList<>(), friends = new ArrayList<>(), friendRequests = new ArrayList<>(),
                cuteNums = new ArrayList<>();
        Map<String, Integer> completedMission = new LinkedHashMap<>();
        Map<String, Integer> bag = new LinkedHashMap<>();
    }

    private final JsonObject data = StubServer.data("live.json").getAsJsonObject();
    final List<User> users;
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> bindings = new HashMap<>();
    private final Map<String, String> captchas, smsCodes;
    private final Map<Long, JsonObject> stars = new LinkedHashMap<>();
    private final Map<String, Long> missionAwards;

    LiveApi(StubServer server) {
        users = StubServer.GSON.fromJson(data.get("users"), new TypeToken<List<User>>() { }.getType());
        for (User u : users) {
            for (String token : u.tokens) {
                tokens.put(token, u);
            }
        }
        captchas = StubServer.GSON.fromJson(data.get("captchas"), new TypeToken<Map<String, String>>() { }.getType());
        smsCodes = StubServer.GSON.fromJson(data.get("smsCodes"), new TypeToken<Map<String, String>>() { }.getType());
        missionAwards = StubServer.GSON.fromJson(data.get("missionAwards"), new TypeToken<Map<String, Long>>() { }.getType());
        for (JsonElement star : data.getAsJsonArray("stars")) {
            stars.put(star.getAsJsonObject().getAsJsonObject("user").get("id").getAsLong(), star.getAsJsonObject());
        }
        server.route("/live/auth/register/uname", r -> {
            String key = r.param("auth_key");
            if (key == null || !String.valueOf(r.param("auth_code")).equals(captchas.get(key))) {
                return reply(BAD_CODE, "验证码错误", null);
            }
            return register(r.param("username"), null, r.param("pwd"));
        });
        server.route("/live/auth/register/mobile", r -> {
            String mobile = r.param("mobile");
            if (mobile == null || !String.valueOf(r.param("sms_code")).equals(smsCodes.get(mobile))) {
                return reply(BAD_CODE, "短信验证码错误", null);
            }
            return register(mobile, mobile, r.param("pwd"));
        });
        server.route("/live/auth/login", r -> {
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
        server.route("/live/auth/third/solnevio/login", r -> {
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
        server.route("/live/auth/third/juwan/login", r -> {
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
        server.route("/live/api/user/info", r -> withUser(r, u -> reply(OK, "", profile(u))));
        server.route("/live/api/user/day_login", r -> withUser(r, u -> {
            String today = LocalDate.now().toString();
            DAY_LOGINS.put(u.id, today.equals(u.dayLogin) ? DAY_LOGINS.get(u.id) + 1 : 1);
            u.dayLogin = today;
            return reply(OK, "", null);
        }));
        server.route("/live/api/user/edit", r -> withUser(r, u -> {
            u.nickName = r.params.getOrDefault("nick_name", u.nickName);
            u.picUrl = r.params.getOrDefault("pic", u.picUrl);
            u.sex = r.intParam("sex", u.sex);
            u.location = r.params.getOrDefault("location", u.location);
            u.constellation = r.intParam("constellation", u.constellation);
            return reply(OK, "修改成功", null);
        }));
        server.route("/live/api/user/edit_enter_info", r -> withUser(r, u -> {
            u.enterRoomName = r.param("info");
            return reply(OK, "修改成功", null);
        }));
        stars(server);
        account(server);
        friends(server);
        signs(server);
    }

    /** Follows: a followed star's list entry comes from the data file; a first follow makes add_following claimable. */
    private void stars(StubServer server) {
        server.route("/live/api/user/add_following", r -> withUser(r, u -> {
            long id = id(r, "id");
            if (!stars.containsKey(id)) {
                return reply(NO_STAR, "主播不存在", null);
            }
            if (!u.following.contains(id)) {
                u.following.add(id);
            }
            u.completedMission.putIfAbsent("add_following", 0);
            return reply(OK, "关注成功", null);
        }));
        server.route("/live/api/user/del_following", r -> withUser(r, u -> {
            u.following.remove(Long.valueOf(id(r, "id")));
            return reply(OK, "取消关注成功", null);
        }));
        server.route("/live/api/user/following_list", r -> withUser(r, u -> {
            List<JsonObject> list = new ArrayList<>();
            for (Long id : u.following) {
                list.add(0, stars.get(id));
            }
            return reply(OK, "", Collections.singletonMap("starInfoList", list));
        }));
        server.route("/live/api/mission/list", r -> withUser(r, u -> {
            List<Map<String, String>> missions = new ArrayList<>();
            for (JsonElement id : data.getAsJsonArray("missions")) {
                missions.add(Collections.singletonMap("id", id.getAsString()));
            }
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("missions", missions);
            list.put("completedMission", u.completedMission);
            return reply(OK, "", list);
        }));
        server.route("/live/api/mission/award", r -> withUser(r, u -> {
            String id = r.param("mission_id");
            if (!Integer.valueOf(0).equals(u.completedMission.get(id))) {
                return reply(NOT_CLAIMABLE, "成就未完成或奖励已领取", null);
            }
            u.completedMission.put(id, 1);
            u.finance.merge("coinCount", missionAwards.getOrDefault(id, 0L), Long::sum);
            return reply(OK, "领取成功", null);
        }));
    }

    /** Wallet, bag, vanity numbers, guarded and managed rooms, family. */
    private void account(StubServer server) {
        for (String path : new String[] {"user/recharge_records", "user/account_info", "user/info_complete",
                "user/guard_rooms", "user/managed_rooms"}) {
            server.route("/live/api/" + path, r -> withUser(r, u -> reply(OK, "", null)));
        }
        server.route("/live/api/user/bag_info", r -> withUser(r, u -> reply(OK, "", Collections.singletonMap("bagMap", u.bag))));
        server.route("/live/api/shop/set_curr_mmno", r -> withUser(r, u -> {
            long number = id(r, "id1");
            if (!u.cuteNums.contains(number)) {
                return reply(NOT_OWNED, "你没有这个靓号", null);
            }
            u.cuteNum = number;
            return reply(OK, "设置成功", null);
        }));
        server.route("/live/api/public/family_info_client", r -> {
            JsonElement family = data.getAsJsonObject("families").get(r.param("id"));
            return family == null ? reply(NO_FAMILY, "家族不存在", null) : reply(OK, "", family);
        });
        server.route("/live/api/user/family_cost_info", r -> withUser(r, u -> u.familyId == null
                ? reply(NO_FAMILY, "你还没有加入家族", null) : reply(OK, "", new LinkedHashMap<>())));
    }

    /** Friend requests (kept on the user asked) and the friend list (pinyin only, as FriendListResult reads). */
    private void friends(StubServer server) {
        server.route("/live/api/friend/apply", r -> withUser(r, u -> {
            long id = id(r, "id1");
            User friend = null;
            for (User other : users) {
                friend = other.id == id ? other : friend;
            }
            if (friend == null) {
                return reply(NOT_NORMAL, "只有正常用户才可被添加为好友", null);
            } else if (friend == u) {
                return reply(SELF, "不能添加自己为好友", null);
            } else if (u.friends.contains(id)) {
                return reply(FRIENDS, "你们已经是好友了", null);
            } else if (friend.refuseFriends) {
                return reply(NOBODY, "对方不允许任何人添加好友", null);
            } else if (u.vip == 0) {
                return reply(NO_RIGHT, "普通用户无权添加好友", null);
            }
            if (!friend.friendRequests.contains(u.id)) {
                friend.friendRequests.add(u.id);
            }
            return reply(OK, "好友申请已发送", null);
        }));
        server.route("/live/api/friend/list", r -> withUser(r, u -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (User friend : users) {
                if (u.friends.contains(friend.id)) {
                    list.add(Collections.singletonMap("pinyin", friend.pinyin));
                }
            }
            return reply(OK, "", Collections.singletonMap("usersList", list));
        }));
    }

    /** Daily sign-in (once a day, with coins), the record and the chest a share unlocks. */
    private void signs(StubServer server) {
        server.route("/live/api/sign/check", r -> withUser(r, u -> {
            String today = LocalDate.now().toString();
            if (today.equals(u.lastSign)) {
                return reply(SIGNED, "今天已经签到过了", null);
            }
            u.lastSign = today;
            u.signedDays++;
            u.finance.merge("coinCount", data.get("signAward").getAsLong(), Long::sum);
            return reply(OK, "签到成功", null);
        }));
        server.route("/live/api/sign/record", r -> withUser(r, u -> {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("signedDaysCount", u.signedDays);
            record.put("todaySign", LocalDate.now().toString().equals(u.lastSign));
            record.put("chestCount", u.chestCount);
            return reply(OK, "", record);
        }));
        server.route("/live/api/sign/chest", r -> withUser(r, u -> {
            if (u.chestCount <= 0) {
                return reply(NO_CHEST, "没有可领取的宝箱", null);
            }
            u.chestCount = 0;
            return reply(OK, "领取成功", null);
        }));
    }

    private static long id(StubServer.Request r, String name) {
        try {
            return Long.parseLong(r.param(name));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The sign the TV app hands over with its user (its server's sign for the live channel 2021). */
    public static String solnevioSign(String partnerUserId) {
        return TvApi.sign(partnerUserId, 2021);
    }

    /** The TV app's user id that the solnevio login bound to the user, or null. */
    String solnevioId(User u) {
        for (Map.Entry<String, User> b : bindings.entrySet()) {
            if (b.getValue() == u && b.getKey().startsWith("solnevio:")) {
                return b.getKey().substring("solnevio:".length());
            }
        }
        return null;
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
        p.put("family", u.familyId == null ? null : Collections.singletonMap("familyId", u.familyId));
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

    /** The reply shape the SDK's results read: code (0 is success), msg, data (left out when there is none). */
    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        if (data != null) {
            map.put("data", data);
        }
        return map;
    }
}
