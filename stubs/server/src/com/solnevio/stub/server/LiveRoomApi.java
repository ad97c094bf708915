/*
 * Server stand-in for the live platform's room paths (under the SDK's base URL /live/base) that GlobalModule,
 * FamilyRoomModule and LiveRoomModule call: a plain stand-in answering from stubs/server/data/live_rooms.json
 * (word lists, notices, properties, banners, plaza and its group lists, rooms and stars, family rooms, guards, mutes
 * and kicks).
 * It keeps the family-room follows while it runs; users are LiveApi's, named by their access tokens.
 */
package com.solnevio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Answers the room paths under /live/base/ from the parsed live_rooms.json, with stars and family
 * rooms indexed by id when the object is built and every route registered through on. Family-room
 * follows are kept per user id in memory only, seeded from familyFollows and changed by
 * add_following and del_following; users are resolved through LiveApi.withUser. credit adds gift
 * beans to a star's in-memory finance object, and because room and roomStar put that same object
 * into their replies, later room lists and room_star answers carry the new total.
 */
public class LiveRoomApi {
    private static final String BASE = "/live/base/";

    private final JsonObject data = StubServer.data("live_rooms.json").getAsJsonObject();
    private final Map<Long, JsonObject> stars = new LinkedHashMap<>(), familyRooms = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    private final LiveApi live;

    LiveRoomApi(StubServer server, LiveApi live) {
        this.live = live;
        for (JsonElement s : data.getAsJsonArray("stars")) {
            stars.put(s.getAsJsonObject().get("id").getAsLong(), s.getAsJsonObject());
        }
        for (JsonElement f : data.getAsJsonArray("familyRooms")) {
            familyRooms.put(f.getAsJsonObject().get("id").getAsLong(), f.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("familyFollows").entrySet()) {
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                followsOf(Long.parseLong(e.getKey())).add(id.getAsLong());
            }
        }
        on(server, "public/blackword_list/*", r -> LiveApi.reply(LiveApi.OK, "", data.getAsJsonObject("blackwords").get(r.last(0))));
        on(server, "public/inform", r -> {
            List<JsonElement> informs = new ArrayList<>();
            for (JsonElement i : data.getAsJsonArray("informs")) {
                if (i.getAsJsonObject().get("type").getAsString().equals(r.param("type")) && informs.size() < r.intParam("size", 20)) {
                    informs.add(i);
                }
            }
            return list(informs);
        });
        on(server, "properties/list", r -> {
            List<Map<String, String>> properties = new ArrayList<>();
            for (Map.Entry<String, JsonElement> p : data.getAsJsonObject("properties").entrySet()) {
                properties.add(Map.of("id", p.getKey(), "content", p.getValue().getAsString().replace("{host}", r.header("Host"))));
            }
            return list(properties);
        });
        on(server, "zone/mission_num", r -> LiveApi.reply(LiveApi.OK, "", data.get("missionNum")));
        on(server, "public/poster/*", r -> {
            JsonElement banners = data.getAsJsonObject("banners").get(r.last(0));
            return list(JsonParser.parseString(String.valueOf(banners == null ? "[]" : banners).replace("{host}", r.header("Host"))));
        });
        server.route("/live/img/*", r -> picture(r.path.hashCode()));
        on(server, "public/plaza", r -> {
            JsonObject plaza = data.getAsJsonObject("plaza");
            Map<String, Object> tags = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> tag : plaza.getAsJsonObject("tags").entrySet()) {
                tags.put(tag.getKey(), rooms(tag.getValue().getAsJsonArray()));
            }
            List<JsonElement> family = new ArrayList<>();
            for (JsonObject f : familyRooms.values()) {
                family.add(f.get("familyRoom"));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("recommandRoomList", rooms(plaza.getAsJsonArray("recommend")));
            d.put("newStarRecommandRoomList", rooms(plaza.getAsJsonArray("newStar")));
            d.put("tagNameList", new ArrayList<>(tags.keySet()));
            d.put("tagStarsMap", tags);
            d.put("familyRoomList", family);
            return LiveApi.reply(LiveApi.OK, "", d);
        });
        on(server, "public/room_list", r -> {
            List<Object> all = new ArrayList<>();
            for (JsonObject s : stars.values()) {
                all.add(room(s));
            }
            return page(r, all);
        });
        // The rooms of a plaza group: public/room_list/{recommend|new_star_recommend|tag} (the tag in "tag").
        on(server, "public/room_list/*", r -> {
            JsonObject plaza = data.getAsJsonObject("plaza");
            String group = r.last(0);
            JsonElement ids = group.equals("recommend") ? plaza.get("recommend")
                    : group.equals("new_star_recommend") ? plaza.get("newStar")
                    : plaza.getAsJsonObject("tags").get(String.valueOf(r.param("tag")));
            return page(r, ids == null ? new ArrayList<>() : rooms(ids.getAsJsonArray()));
        });
        on(server, "public/room_star/*", r -> {
            JsonObject s = stars.get(Long.parseLong(r.last(0)));
            return s == null ? LiveApi.reply(404, "主播不存在", null) : LiveApi.reply(LiveApi.OK, "", roomStar(s));
        });
        on(server, "public/room_guards", r -> {
            JsonElement guards = data.getAsJsonObject("guards").get(r.param("id1"));
            return LiveApi.reply(LiveApi.OK, "", guards == null ? new JsonArray() : guards);
        });
        on(server, "public/room_by_ids", r -> {
            List<Map<String, Integer>> types = new ArrayList<>();
            for (String id : String.valueOf(r.param("ids")).split(",")) {
                long roomId = Long.parseLong(id.trim());
                if (stars.containsKey(roomId) || familyRooms.containsKey(roomId)) {
                    types.add(Map.of("roomType", familyRooms.containsKey(roomId) ? 1 : 0));
                }
            }
            return list(types);
        });
        on(server, "user/shutup_ttl/*", r -> ttl(r, "shutUp"));
        on(server, "user/kick_ttl/*", r -> ttl(r, "kick"));
        on(server, "public/family_info/*", r -> {
            JsonObject f = familyRooms.get(Long.parseLong(r.last(0)));
            if (f == null) {
                return LiveApi.reply(404, "家族房不存在", null);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("familyRoom", f.get("familyRoom"));
            info.put("familyPic", f.get("familyPic"));
            info.put("familyName", f.get("familyName"));
            return LiveApi.reply(LiveApi.OK, "", info);
        });
        on(server, "public/family_room_list", r -> list(familyRoomList(familyRooms.keySet())));
        on(server, "familyroom/following_list", r -> live.withUser(r, u -> list(familyRoomList(followsOf(u.id)))));
        on(server, "familyroom/is_following", r -> live.withUser(r, u -> {
            Map<String, Object> reply = LiveApi.reply(LiveApi.OK, "", null);
            reply.put("following", followsOf(u.id).contains(Long.parseLong(r.param("id1"))));
            return reply;
        }));
        on(server, "familyroom/add_following", r -> follow(r, true));
        on(server, "familyroom/del_following", r -> follow(r, false));
    }

    /** Adds the beans of a gift to the star's finance (stars of the data file). */
    void credit(long starId, long beans) {
        JsonObject star = stars.get(starId);
        if (star != null) {
            JsonObject finance = star.getAsJsonObject("finance");
            finance.addProperty("beanCountTotal", finance.get("beanCountTotal").getAsLong() + beans);
        }
    }

    private void on(StubServer server, String path, StubServer.Handler handler) {
        server.route(BASE + path, handler);
    }

    private static Map<String, Object> list(List<?> items) {
        Map<String, Object> reply = LiveApi.reply(LiveApi.OK, "", null);
        reply.put("dataList", items);
        return reply;
    }

    /** The page (parameters page and size) of a list. */
    private static Map<String, Object> page(StubServer.Request r, List<Object> all) {
        int size = r.intParam("size", 30), from = Math.max(0, r.intParam("page", 1) - 1) * size;
        return list(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    private static Map<String, Object> list(JsonElement items) {
        List<JsonElement> list = new ArrayList<>();
        items.getAsJsonArray().forEach(list::add);
        return list(list);
    }

    private Set<Long> followsOf(long user) {
        return follows.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    private Object follow(StubServer.Request r, boolean add) {
        return live.withUser(r, u -> {
            long room = Long.parseLong(r.param("id1"));
            if (!familyRooms.containsKey(room)) {
                return LiveApi.reply(404, "家族房不存在", null);
            }
            if (add) {
                followsOf(u.id).add(room);
            } else {
                followsOf(u.id).remove(room);
            }
            return LiveApi.reply(LiveApi.OK, "", null);
        });
    }

    /** Seconds left of the mute or kick (user/x_ttl/{token}/{roomId}), from the data file; 0 when none. */
    private Object ttl(StubServer.Request r, String kind) {
        r.params.put("access_token", r.last(1));
        return live.withUser(r, u -> {
            JsonObject byRoom = data.getAsJsonObject(kind).getAsJsonObject(String.valueOf(u.id));
            JsonElement ttl = byRoom == null ? null : byRoom.get(r.last(0));
            return LiveApi.reply(LiveApi.OK, "", Map.of("ttl", ttl == null ? 0 : ttl.getAsLong()));
        });
    }

    private List<JsonElement> familyRoomList(Set<Long> ids) {
        List<JsonElement> list = new ArrayList<>();
        for (Long id : ids) {
            list.add(familyRooms.get(id).get("familyRoom"));
        }
        return list;
    }

    private List<Object> rooms(JsonArray ids) {
        List<Object> list = new ArrayList<>();
        for (JsonElement id : ids) {
            list.add(room(stars.get(id.getAsLong())));
        }
        return list;
    }

    /** A star's room as the room lists carry it (RoomListResult.Data): the room id is the star's id. */
    private static Map<String, Object> room(JsonObject s) {
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("id", s.get("id"));
        room.put("starId", s.get("id"));
        room.put("xyStarId", s.get("id"));
        for (String key : new String[] {"nickName", "picUrl", "coverUrl", "isLive", "followers", "foundTime", "finance"}) {
            room.put(key, s.get(key));
        }
        room.put("realVisitorCount", s.get("visitors"));
        room.put("fakeVisitorCount", s.get("visitors"));
        room.put("star", star(s));
        return room;
    }

    private static Map<String, Object> star(JsonObject s) {
        Map<String, Object> star = new LinkedHashMap<>();
        star.put("roomId", s.get("id"));
        star.put("giftWeek", s.get("giftWeek"));
        return star;
    }

    /** The star and room details (RoomStarResult.data). */
    private static Map<String, Object> roomStar(JsonObject s) {
        Map<String, Object> user = new LinkedHashMap<>(), room = new LinkedHashMap<>(), d = new LinkedHashMap<>();
        for (String key : new String[] {"id", "nickName", "picUrl", "cuteNum", "finance"}) {
            user.put(key, s.get(key));
        }
        user.put("vipType", "NONE");
        user.put("star", star(s));
        room.put("greetings", s.get("greetings"));
        room.put("picUrl", s.get("coverUrl"));
        room.put("songPrice", s.get("songPrice"));
        room.put("liveId", s.get("liveId"));
        d.put("user", user);
        d.put("room", room);
        return d;
    }

    /** A small solid-colour PNG (banner pictures), its colour taken from the path. */
    private static byte[] picture(int seed) throws Exception {
        BufferedImage image = new BufferedImage(32, 12, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 32 * 12; i++) {
            image.setRGB(i % 32, i / 32, seed & 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
