/*
 * Server stand-in for the live platform's gift paths (under /live/base): the gift, red-packet and bell catalogues
 * from stubs/server/data/live_gifts.json; a send spends the sender's coins or bag gifts (LiveApi's users), credits the
 * star (LiveRoomApi's stars) and makes the send_gift mission claimable; a sent red packet rains in its room until it
 * is grabbed empty.
 */
package com.solnevio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LiveGiftApi {
    static final int NO_COINS = 30415, NO_BAG = 30417, BAD_COUNT = 30418, RAINING = 30501, NO_PACKET = 30502, GRABBED = 30503;
    private static final String BASE = "/live/base/";

    private final JsonObject data = StubServer.data("live_gifts.json").getAsJsonObject();
    private final Map<String, Long> prices, fortunes;
    /** The red packet raining in a room: room id to {packet id, coins left}, and the users who grabbed from it. */
    private final Map<Long, long[]> rain = new HashMap<>();
    private final Map<Long, Set<Long>> grabbed = new HashMap<>();
    private final LiveApi live;
    private final LiveRoomApi rooms;

    LiveGiftApi(StubServer server, LiveApi live, LiveRoomApi rooms) {
        this.live = live;
        this.rooms = rooms;
        prices = StubServer.GSON.fromJson(data.get("prices"), new TypeToken<Map<String, Long>>() { }.getType());
        fortunes = StubServer.GSON.fromJson(data.get("fortunes"), new TypeToken<Map<String, Long>>() { }.getType());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("rain").entrySet()) {
            JsonObject packet = e.getValue().getAsJsonObject();
            rain.put(Long.parseLong(e.getKey()), new long[] {packet.get("id").getAsLong(), packet.get("coins").getAsLong()});
        }
        on(server, "gift/list", r -> list("dataList", "gifts"));
        on(server, "redpacket/list", r -> list("listData", "redPackets"));
        on(server, "bell/list", r -> list("dataList", "bells"));
        // room/send_gift/{token}/{starId}/{giftId}
        on(server, "room/send_gift/*", r -> withUser(r, 2, u -> send(u, prices.get(r.last(0)), r.intParam("count", 0),
                Long.parseLong(r.last(1)))));
        on(server, "bell/send", r -> withUser(r, -1, u -> r.intParam("count", 0) > 10
                ? LiveApi.reply(BAD_COUNT, "铃铛单次最多只能送10个", null)
                : send(u, prices.get(r.param("gift_id")), r.intParam("count", 0), Long.parseLong(r.param("to_id")))));
        // fortune/send_fortune/{token}/{fortuneId}: no star is named
        on(server, "fortune/send_fortune/*", r -> withUser(r, 1, u -> send(u, fortunes.get(r.last(0)), r.intParam("count", 0), 0)));
        // room/bag_gift/{token}/{starId}/{bagId}
        on(server, "room/bag_gift/*", r -> withUser(r, 2, u -> {
            String id = r.last(0);
            int count = r.intParam("count", 0);
            if (count <= 0 || u.bag.getOrDefault(id, 0) < count) {
                return LiveApi.reply(NO_BAG, "背包礼物数量不足", null);
            }
            u.bag.put(id, u.bag.get(id) - count);
            rooms.credit(Long.parseLong(r.last(1)), prices.getOrDefault(id, 0L) * count);
            return LiveApi.reply(LiveApi.OK, "", null);
        }));
        on(server, "redpacket/send", r -> withUser(r, -1, u -> {
            long room = Long.parseLong(r.param("room_id"));
            int count = r.intParam("count", 0);
            if (count < 50) {
                return LiveApi.reply(BAD_COUNT, "红包礼物50个起送", null);
            } else if (rain.containsKey(room)) {
                return LiveApi.reply(RAINING, "正在抢红包", null);
            }
            Long price = prices.get(r.param("id"));
            Map<String, Object> answer = send(u, price, count, 0);
            if (answer.get("code").equals(LiveApi.OK)) {
                rain.put(room, new long[] {Long.parseLong(r.param("id")), price * count});
                grabbed.remove(room);
            }
            return answer;
        }));
        on(server, "activity/room_packet", r -> {
            long[] packet = rain.get(Long.parseLong(r.param("room_id")));
            return LiveApi.reply(LiveApi.OK, "", packet == null ? null : Collections.singletonMap("id", packet[0]));
        });
        // A grab takes a fifth of what is left (at least 1 coin), once per user.
        on(server, "redpacket/drawPrize", r -> withUser(r, -1, u -> {
            long room = Long.parseLong(r.param("room_id"));
            long[] packet = rain.get(room);
            if (packet == null || r.param("s") == null) {
                return LiveApi.reply(NO_PACKET, "红包已经抢完了", null);
            } else if (!grabbed.computeIfAbsent(room, k -> new HashSet<>()).add(u.id)) {
                return LiveApi.reply(GRABBED, "你已经抢过这个红包了", null);
            }
            long coins = Math.max(1, packet[1] / 5);
            packet[1] -= coins;
            if (packet[1] == 0) {
                rain.remove(room);
            }
            u.finance.merge("coinCount", coins, Long::sum);
            return LiveApi.reply(LiveApi.OK, "抢到" + coins + "柠檬", null);
        }));
    }

    /** Spends price x count of the user's coins and credits the star (none when 0) with as many beans. */
    private Map<String, Object> send(LiveApi.User u, Long price, int count, long starId) {
        if (price == null || count <= 0) {
            return LiveApi.reply(BAD_COUNT, "礼物或数量错误", null);
        }
        long cost = price * count;
        if (u.finance.getOrDefault("coinCount", 0L) < cost) {
            return LiveApi.reply(NO_COINS, "柠檬不足", null);
        }
        u.finance.merge("coinCount", -cost, Long::sum);
        u.finance.merge("coinSpendTotal", cost, Long::sum);
        u.completedMission.putIfAbsent("send_gift", 0);
        if (starId > 0) {
            rooms.credit(starId, cost);
        }
        return LiveApi.reply(LiveApi.OK, "", null);
    }

    private Map<String, Object> list(String field, String key) {
        Map<String, Object> reply = LiveApi.reply(LiveApi.OK, "", null);
        reply.put(field, data.get(key));
        return reply;
    }

    /** Answers for the user of the access token: the path segment n places from the end, or the parameter (n < 0). */
    private Object withUser(StubServer.Request r, int n, java.util.function.Function<LiveApi.User, Object> answer) {
        if (n >= 0) {
            r.params.put("access_token", r.last(n));
        }
        return live.withUser(r, answer);
    }

    private void on(StubServer server, String path, StubServer.Handler handler) {
        server.route(BASE + path, handler);
    }
}
