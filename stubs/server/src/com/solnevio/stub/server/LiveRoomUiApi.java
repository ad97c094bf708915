/*
 * Server stand-in for the live platform path the live room's marquee asks for: the red-packet list (redpacket/list),
 * answered from stubs/server/data/live_room_ui.json.
 */
package com.solnevio.stub.server;

import java.util.Map;

public class LiveRoomUiApi {

    LiveRoomUiApi(StubServer server) {
        Object redPackets = StubServer.data("live_room_ui.json").getAsJsonObject().get("redPackets");
        server.route("/live/base/redpacket/list", r -> {
            Map<String, Object> reply = LiveApi.reply(LiveApi.OK, "", null);
            reply.put("listData", redPackets);
            return reply;
        });
    }
}
