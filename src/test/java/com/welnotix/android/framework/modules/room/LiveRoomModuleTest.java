/*
 * Checks the live-room jobs against RoomState: star info and recently viewed rooms, mute and kick
 * handling, guards, room type lookup and the welcome chat message. enter() loads a room into
 * RoomState the way opening a room from a list does. listen() records DataEventBus events, and
 * recentlyViewed() reads the cached star ids in stored order.
 */
package com.welnotix.android.framework.modules.room;

import static com.welnotix.android.framework.Probe.await;
import static com.welnotix.android.framework.Probe.post;
import static com.welnotix.android.framework.modules.RequestType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solnevio.tv.TestServer;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RecentlyViewStarListResult;
import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.storage.cache.CacheStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** LiveRoomModule's jobs, started on the command bus of the running app, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomModuleTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Enters the star room as a list opens it: the room state is loaded from the RoomIntent. */
    static void enter(long roomId, String nickName) {
        Intent intent = new Intent();
        // roomId is passed both as room id and as star id, so the star in RoomState has the room's
        // id.
        new RoomIntent(intent).buildRoomIntent(true, roomId, roomId, nickName, 1, "", "", 10, 20);
        RoomState.resetAndLoadFromIntent(intent);
    }

    private static List<Object> listen(DataEventType type) {
        List<Object> seen = new ArrayList<>();
        // Records the payload, or the event type when there is none, so events without data still
        // count.
        DataEventBus.getInstance().register(type, (t, data) -> seen.add(data == null ? t : data));
        return seen;
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static List<Long> recentlyViewed() {
        List<Long> ids = new ArrayList<>();
        // The star ids in cached order, newest first.
        for (RecentlyViewStarListResult.User user : CacheStore.getRecentlyViewStars().getUsers()) {
            ids.add(user.getStarId());
        }
        return ids;
    }

    @Test
    public void loadsTheStarAndAddsTheRoomToRecentlyViewed() {
        enter(18312780, "团子");
        post(ADD_RECENTLY_VIEW_STAR);
        // A null nickname here means the name asserted below must come from the star info request.
        enter(18312778, null);
        List<Object> loaded = listen(DataEventType.REQUEST_LIVE_STAR_INFO_SUCCESS);
        post(REQUEST_STAR_INFO, 18312778L);
        await(() -> !loaded.isEmpty());
        assertEquals("糖糖", RoomState.getStarNickName());
        assertEquals(3, RoomState.getStarLevel());
        assertEquals("https://img.live.example/cover/18312778.jpg", RoomState.getRoomCoverUrl());
        assertEquals("糖糖", RoomState.getStarToList().get(0).getNickName());
        // Only one ADD request was posted, so the star info load adds the second entry; the room
        // loaded last comes first.
        await(() -> recentlyViewed().size() == 2);
        assertEquals(Arrays.asList(18312778L, 18312780L), recentlyViewed());
    }

    @Test
    public void mutesMeWhereIAmMutedAndTellsWhenTheMuteIsOver() {
        Probe.login(LOGIN_WHEN_APP_START, "live-tok-20001");
        enter(18312779, "小鹿");
        List<Object> muted = listen(DataEventType.SHUT_UP), recovered = listen(DataEventType.RECOVER_SHUT_UP);
        post(REQUEST_SHUT_UP, 18312779L, true);
        await(() -> !muted.isEmpty());
        // The mute event carries the value 600, and RoomState is set to muted.
        assertEquals(600L, muted.get(0));
        assertTrue(RoomState.isShutUp());

        enter(18312778, "糖糖");
        // The state is set to muted by hand in a room where the user is not muted, so the request
        // must clear it and raise RECOVER_SHUT_UP.
        RoomState.setShutUp(true);
        post(REQUEST_SHUT_UP, 18312778L, true);
        await(() -> !recovered.isEmpty());
        assertFalse(RoomState.isShutUp());
        assertEquals(text(R.string.recover_prompt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsMeOutOfARoomIAmKickedFrom() {
        Probe.login(LOGIN_WHEN_APP_START, "live-tok-20001");
        enter(18312780, "团子");
        List<Object> kicked = listen(DataEventType.NOTIFY_KICK_ME_OUT_OF_ROOM);
        Probe socket = Probe.on(DISCONNECT_SOCKET);
        post(REQUEST_KICK, 18312780L);
        await(() -> !kicked.isEmpty());
        // A kick also asks for the socket to disconnect, with "none" as the argument.
        assertEquals("none", socket.next());
        assertEquals(text(R.string.in_kick_up_mode), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadsTheRoomGuards() {
        enter(18312778, "糖糖");
        Probe done = Probe.on(REQUEST_ROOM_GUARDS_SUCCESS);
        post(REQUEST_ROOM_GUARDS, 18312778L);
        assertEquals(0, done.message().getCode());
        assertEquals(0, RoomState.getGuardListResult().getCode());
    }

    @Test
    public void tellsTheRoomTypeOfARoomId() {
        Probe done = Probe.on(REQUEST_ROOM_TYPE_SUCCESS);
        post(REQUEST_ROOM_TYPE, 50001L);
        // The answer pairs the id with its type: 1 for the family room and 0 for a star room.
        assertEquals(Arrays.asList(50001L, 1), done.next());
        post(REQUEST_ROOM_TYPE, 18312778L);
        assertEquals(Arrays.asList(18312778L, 0), done.next());
    }

    @Test
    public void greetsMeInAStarRoomAndInALiveFamilyRoom() {
        enter(18312778, "糖糖");
        List<Object> loaded = listen(DataEventType.REQUEST_LIVE_STAR_INFO_SUCCESS);
        post(REQUEST_STAR_INFO, 18312778L);
        await(() -> loaded.size() == 1);
        post(SHOW_STAR_WELCOME_MSG, RuntimeEnvironment.getApplication());
        // Sent chat messages appear in the log under the ChatSender tag, and the content must
        // carry the welcome text for this star.
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("ChatSender");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).msg.contains("\"content\":\"欢迎来到糖糖的直播间~\""));

        Intent family = new Intent().putExtra("room_type", 1);
        new RoomIntent(family).buildRoomIntent(true, 50001, 0, null, 0, null, null, 0, 0);
        RoomState.resetAndLoadFromIntent(family);
        post(REQUEST_FAMILY_ROOM_INFO, 50001L);
        // Loading family-room info raises the same star-info event, which brings the count to two.
        await(() -> loaded.size() == 2);
        post(SHOW_STAR_WELCOME_MSG, RuntimeEnvironment.getApplication());
        // A live family room gets its own welcome, which makes two sent messages.
        assertEquals(2, ShadowLog.getLogsForTag("ChatSender").size());
    }

    @Test
    public void keepsTheTwentyRoomsViewedLastNewestFirstWithoutRepeats() {
        List<Long> expected = new ArrayList<>();
        // Twenty-two rooms in a row give the expected order 22 down to 1.
        for (long id = 1; id <= 22; id++) {
            enter(id, "主播" + id);
            post(ADD_RECENTLY_VIEW_STAR);
            expected.add(0, id);
        }
        enter(3, "主播3");
        post(ADD_RECENTLY_VIEW_STAR);
        // Visiting room 3 again moves it to the front without a second entry. The first 20 ids are
        // then 3 and 22 down to 4, and rooms 2 and 1 fall out.
        expected.remove(Long.valueOf(3));
        expected.add(0, 3L);
        assertEquals(expected.subList(0, 20), recentlyViewed());
    }
}
