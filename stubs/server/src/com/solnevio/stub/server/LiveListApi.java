/*
 * Server stand-in for the live platform's group room lists (base URL /live/base): the rooms of a plaza group,
 * public/room_list/{recommend|new_star_recommend|tag} (the tag in the parameter "tag"), paged by page and size.
 * A group holds the same rooms the plaza (public/plaza) lists for it.
 */
package com.solnevio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveListApi {

    LiveListApi(StubServer server) {
        server.route("/live/base/public/room_list/*", r -> {
            JsonObject plaza;
            try (InputStreamReader in = new InputStreamReader(new URL("http://" + r.header("Host") + "/live/base/public/plaza").openStream(),
                    StandardCharsets.UTF_8)) {
                plaza = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
            }
            String group = r.path.substring(r.path.lastIndexOf('/') + 1);
            JsonElement rooms = group.equals("recommend") ? plaza.get("recommandRoomList")
                    : group.equals("new_star_recommend") ? plaza.get("newStarRecommandRoomList")
                    : plaza.getAsJsonObject("tagStarsMap").get(String.valueOf(r.param("tag")));
            List<JsonElement> all = new ArrayList<>();
            (rooms == null ? new JsonArray() : rooms.getAsJsonArray()).forEach(all::add);
            int size = r.intParam("size", 30), from = Math.max(0, r.intParam("page", 1) - 1) * size;
            Map<String, Object> reply = LiveApi.reply(LiveApi.OK, "", null);
            reply.put("dataList", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
            return reply;
        });
    }
}
