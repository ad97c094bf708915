/*
 * Opens DetailActivity with the same two int extras the lists pass, channelId and roomId, then
 * reads its text views and player once the server's room reply has been bound. A known room must
 * fill the anchor, title, viewer count, stream URL and cover image, while an unknown room id must
 * show the server's message as a toast and leave the anchor empty.
 */
package com.solnevio.tv.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solnevio.tv.R;
import com.solnevio.tv.ui.activity.DetailActivity;
import com.solnevio.tv.ui.widget.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The room screen, started with the extras the lists give it. */
public class DetailActivityTest extends HomeTestBase {

    /**
     * Both ids go in one Bundle, and setup runs create, start and resume before the activity is
     * returned; the room request is still outstanding at that point, so callers wait with waitFor.
     */
    private DetailActivity open(int channelId, int roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putInt("roomId", roomId);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRoomsAnchorTitleViewersAndPlaysItsStreamOverTheCover() throws Exception {
        DetailActivity activity = open(1, 6001);
        waitFor(() -> "阿强".equals(text(activity, R.id.detail_anchor)));
        assertEquals("户外直播", text(activity, R.id.detail_title));
        assertEquals("300人在看", text(activity, R.id.detail_viewers));
        PlayerView player = activity.findViewById(R.id.detail_player);
        assertEquals("rtmp://live.example/1/6001", player.getStreamUrl());
        assertEquals("https://img.live.example/avatar/7001.jpg", uriOf(player).toString());
    }

    @Test
    public void anUnknownRoomShowsTheServersMessage() {
        DetailActivity activity = open(1, 999);
        waitFor(() -> "房间不存在".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown room leaves the anchor text as an empty string rather than filling it with
        // anything.
        assertEquals("", text(activity, R.id.detail_anchor));
    }
}
