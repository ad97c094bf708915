/*
 * Drives RoomState, a static holder, through its intent loader and its star updates, and checks
 * what its getters report. Each case begins with resetAndLoadFromIntent or resetRoomState. Extras
 * on the intent give the base values, and a deep link's query parameters replace the ones it
 * carries. A room_type of 1 makes the room a family room. Star updates compare each new result
 * with the stored star and post STAR_UPGRADE on DataEventBus only when the same id rises in level.
 */
package com.welnotix.android.framework.modules.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The room state LiveActivity loads from its intent, and the star level-up. */
@RunWith(RobolectricTestRunner.class)
public class RoomStateTest {

    @Test
    public void loadsTheRoomTheTvAppOpensWithItsPartnerUser() {
        // Only the room id and the third_entry_* extras are set, so the star id is expected to
        // fall back to the room id, the room to count as live, and the star nickname to take a
        // default.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("room_id", 18312778L)
                .putExtra("third_entry_user_id", "10001").putExtra("third_entry_nickname", "星星")
                .putExtra("third_entry_avatar", "https://img.live.example/user/10001.jpg")
                .putExtra("third_entry_gold", "120").putExtra("third_entry_sign", "sign-10001");
        RoomState.resetAndLoadFromIntent(intent);
        assertEquals(18312778, RoomState.getRoomId());
        assertEquals(18312778, RoomState.getStarId());
        assertTrue(RoomState.isLive() && RoomState.isStarRoom());
        assertEquals("主播", RoomState.getStarNickName());
        assertEquals("10001|星星|https://img.live.example/user/10001.jpg|120|sign-10001", RoomState.getThirdEntryUserId() + "|"
                + RoomState.getThirdEntryNickname() + "|" + RoomState.getThirdEntryAvatar() + "|"
                + RoomState.getThirdEntryGold() + "|" + RoomState.getThirdEntrySign());
        // With no star details in the intent, no star entry is listed.
        assertTrue(RoomState.getStarToList().isEmpty());

        // buildRoomIntent writes the star's details into the same intent as extras: live false,
        // ids 18312781, the nickname, level 4, cover "cover" and 12040 followers. The reload below
        // reads them back and makes them into a single star entry.
        new RoomIntent(intent).buildRoomIntent(false, 18312781, 18312781, "米娅", 4, "pic", "cover", 0, 12040);
        RoomState.resetAndLoadFromIntent(intent);
        assertEquals("米娅|4|12040|cover", RoomState.getStarNickName() + "|" + RoomState.getStarLevel() + "|"
                + RoomState.getFollowersCount() + "|" + RoomState.getRoomCoverUrl());
        assertFalse(RoomState.isLive());
        assertEquals(1, RoomState.getStarToList().size());
        assertEquals(18312781, RoomState.getStarToList().get(0).getId());
    }

    @Test
    public void aDeepLinkOverridesTheExtrasAndIsLiveOnlyWhenItSaysTrue() {
        Intent intent = new Intent();
        // The extras give ids 1, level 1, followers 1 and live true, so the link's values can be
        // told apart from them.
        new RoomIntent(intent).buildRoomIntent(true, 1, 1, "extra", 1, "", "", 0, 1);
        intent.setData(Uri.parse("welnotix://live?room_id=18312779&star_id=18312779&star_level=2&star_nick_name=%E5%B0%8F%E9%B9%BF"
                + "&star_followers_count=3120"));
        RoomState.resetAndLoadFromIntent(intent);
        // Every value comes from the link. isLive is false although the extras said true, because
        // the link carries no is_live=true.
        assertEquals("18312779|18312779|2|小鹿|3120|false", RoomState.getRoomId() + "|" + RoomState.getStarId() + "|"
                + RoomState.getStarLevel() + "|" + RoomState.getStarNickName() + "|" + RoomState.getFollowersCount() + "|"
                + RoomState.isLive());
        assertEquals("小鹿", RoomState.getStarToList().get(0).getNickName());

        Intent partial = new Intent();
        new RoomIntent(partial).buildRoomIntent(true, 1, 1, "extra", 1, "", "", 0, 1);
        // star_id and star_followers_count are absent and star_level is not a number, so those
        // three keep the extras' value of 1, while room_id and star_nick_name still come from the
        // link.
        partial.setData(Uri.parse("welnotix://live?room_id=18312780&star_level=x&star_nick_name=t"));
        RoomState.resetAndLoadFromIntent(partial);
        assertEquals("18312780|1|1|t|1", RoomState.getRoomId() + "|" + RoomState.getStarId() + "|"
                + RoomState.getStarLevel() + "|" + RoomState.getStarNickName() + "|" + RoomState.getFollowersCount());

        intent.setData(Uri.parse("welnotix://live?room_id=50001&star_id=0&star_level=0&is_live=false&star_followers_count=0"));
        // room_type 1 outweighs is_live=false: the room counts as live, star_id 0 is kept as
        // given, and the link's room id is reported as the family room id.
        RoomState.resetAndLoadFromIntent(intent.putExtra("room_type", 1));
        assertTrue(RoomState.isLive());
        assertEquals(0, RoomState.getStarId());
        assertEquals(50001, RoomState.getFamilyRoomId());
    }

    /**
     * Builds a star result with Gson from literal JSON holding only the user id, nickname "s" and
     * the total bean count, from which the level is worked out.
     */
    private static RoomStarResult star(long id, long beans) {
        return new Gson().fromJson("{\"data\":{\"user\":{\"id\":" + id + ",\"nickName\":\"s\",\"finance\":{\"beanCountTotal\":"
                + beans + "}}}}", RoomStarResult.class);
    }

    @Test
    public void announcesAStarUpgradeWhenTheSameStarReachesAHigherLevel() {
        List<Object> upgrades = new ArrayList<>();
        // The listener reads getStarLevel when the event is delivered, so each entry is the level
        // the room holds after the update that fired it.
        DataEventBus.getInstance().register(DataEventType.STAR_UPGRADE, (type, data) -> upgrades.add(RoomState.getStarLevel()));
        // Clears any star an earlier test left, so star 7 is the first star seen.
        RoomState.resetRoomState();
        RoomState.updateRoomStar(star(7, 900));
        RoomState.updateRoomStar(star(7, 999));
        // Star 7 going from 900 to 999 beans announces nothing, and neither does the switch to
        // star 8, since only the same star rising counts.
        RoomState.updateRoomStar(star(8, 6000));
        Probe.await(() -> true);
        assertTrue(upgrades.isEmpty());
        // Star 8 going from 6000 to 20000 beans climbs to level 3 and announces once. 20001 stays
        // at level 3, so no second event follows and the list is exactly [3].
        RoomState.updateRoomStar(star(8, 20000));
        RoomState.updateRoomStar(star(8, 20001));
        Probe.await(() -> true);
        assertEquals(List.of(3), upgrades);
        assertEquals(3, RoomState.getStarLevel());
    }
}
