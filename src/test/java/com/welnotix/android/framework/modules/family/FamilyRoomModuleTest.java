/*
 * Exercises the family-room jobs: it follows, checks and unfollows a room, lists the rooms
 * followed and all rooms, and loads the room being viewed into RoomState. Login with the start
 * token itself loads the followed list, so the tests wait on cache timestamps to tell a fresh load
 * from that first one.
 */
package com.welnotix.android.framework.modules.family;

import static com.welnotix.android.framework.Probe.await;
import static com.welnotix.android.framework.Probe.cached;
import static com.welnotix.android.framework.Probe.post;
import static com.welnotix.android.framework.modules.RequestType.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solnevio.tv.TestServer;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FamilyRoom;
import com.welnotix.android.cloudapi.result.FamilyRoomListResult;
import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.modules.room.RoomIntent;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.storage.cache.CacheStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** FamilyRoomModule's jobs, started on the command bus of the running app, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRoomModuleTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static List<FamilyRoom> followed() {
        // Reads the followed-room list from the cache; it is null until a load has finished.
        return cached("fav_family_room_list");
    }

    @Test
    public void listsTheFamilyRoomsIFollow() {
        Probe.login(LOGIN_WHEN_APP_START, "live-tok-20001"); // user 20001 follows family room 50001
        // No request is posted here, so the list comes from the login alone.
        await(() -> followed() != null);
        long loaded = CacheStore.getUpdateTime("fav_family_room_list");
        post(REQUEST_MY_FAV_FAMILY_ROOM_LIST);
        // Waiting for a newer update time makes the assertions read the list from this request and
        // not the one loaded at login.
        await(() -> CacheStore.getUpdateTime("fav_family_room_list") > loaded);
        assertEquals(1, followed().size());
        assertEquals(18312779, followed().get(0).getStarId());
    }

    @Test
    public void followsChecksAndUnfollowsAFamilyRoom() {
        Probe.login(LOGIN_WHEN_APP_START, "live-tok-20001");
        Probe added = Probe.on(ADD_FAV_FAMILY_ROOM_SUCCESS), deleted = Probe.on(DEL_FAV_FAMILY_ROOM_SUCCESS),
                following = Probe.on(REQUEST_IS_FOLLOWING_FAMILY_ROOM_SUCCESS);
        post(ADD_FAV_FAMILY_ROOM, 50002L);
        // The success message carries the room id that was added.
        assertEquals(50002L, added.next());
        // The followed list grows from the one room followed at login to two.
        await(() -> followed() != null && followed().size() == 2);
        post(REQUEST_IS_FOLLOWING_FAMILY_ROOM, 50002L);
        // The answer pairs the room id with whether it is followed.
        assertEquals(Arrays.asList(50002L, true), following.next());

        post(DEL_FAV_FAMILY_ROOM, 50002L);
        assertEquals(50002L, deleted.next());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unfocus_star_success), ShadowToast.getTextOfLatestToast());
        await(() -> followed().size() == 1);
        post(REQUEST_IS_FOLLOWING_FAMILY_ROOM, 50002L);
        assertEquals(Arrays.asList(50002L, false), following.next());
    }

    @Test
    public void loadsTheFamilyRoomIAmInAndItsStar() {
        Intent intent = new Intent().putExtra("room_type", 1);
        // The room_type extra of 1 is set before the intent is built, so RoomState loads it as a
        // family room.
        new RoomIntent(intent).buildRoomIntent(true, 50001, 0, null, 0, null, null, 0, 0);
        RoomState.resetAndLoadFromIntent(intent);
        post(REQUEST_FAMILY_ROOM_INFO, 50001L);
        // The star fields are filled asynchronously from the family-room info, so the test waits
        // on the nickname before it reads the rest.
        await(() -> "小鹿".equals(RoomState.getStarNickName()));
        assertEquals(18312779, RoomState.getStarId());
        assertEquals("https://img.live.example/family/50001.jpg", RoomState.getRoomCoverUrl());
        assertEquals("星光家族", RoomState.getFamilyRoomInfo().getFamilyName());
        assertEquals(true, RoomState.getFamilyRoomInfo().getFamilyRoom().isLive());
    }

    @Test
    public void listsTheFamilyRooms() {
        Probe done = Probe.on(REQUEST_FAMILY_ROOM_LIST_FINISH);
        post(REQUEST_FAMILY_ROOM_LIST);
        FamilyRoomListResult result = (FamilyRoomListResult) done.message().getData();
        assertEquals(2, result.getDataList().size());
        // The list carried in the finish message is the same one stored under family_room_list.
        assertEquals(result.getDataList(), cached("family_room_list"));
    }
}
