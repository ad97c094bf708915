/*
 * A list screen built from the locally cached recently viewed stars. onResume rebuilds both the
 * star list and a parallel list of display names each time the screen comes back. onListItemClick
 * uses the tapped position to find the star in that same list, then builds a LiveActivity intent
 * from its fields through RoomIntent and starts it.
 */
package com.welnotix.android.fragment.main;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.cloudapi.result.RecentlyViewStarListResult;
import com.welnotix.android.framework.modules.room.RoomIntent;
import com.welnotix.android.framework.storage.cache.CacheStore;

import java.util.ArrayList;
import java.util.List;

/** The stars whose rooms the user watched last (kept locally, newest first), live ones marked; a tap opens the room. */
public class MyRecentlyStarsFragment extends ListFragment {
    /**
     * Kept in the same order as the adapter's names, so a list position indexes the star shown at
     * that row.
     */
    private final List<RecentlyViewStarListResult.User> stars = new ArrayList<>();

    public static MyRecentlyStarsFragment newInstance() {
        return new MyRecentlyStarsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so that repeated resumes do not append duplicate stars.
        stars.clear();
        List<String> names = new ArrayList<>();
        RecentlyViewStarListResult recent = CacheStore.getRecentlyViewStars();
        // With no cached entry, for example right after start since this entry is memory-only, the
        // list shows empty.
        if (recent != null) {
            stars.addAll(recent.getUsers());
        }
        for (RecentlyViewStarListResult.User star : stars) {
            // A live star gets the star_living_mark string appended to its nickname.
            names.add(star.getNickName() + (star.isLive() ? getString(R.string.star_living_mark) : ""));
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        RecentlyViewStarListResult.User star = stars.get(position);
        Intent intent = new Intent(getActivity(), LiveActivity.class);
        new RoomIntent(intent).buildRoomIntent(star.isLive(), star.getRoomId(), star.getStarId(), star.getNickName(), star.getLevel(),
                star.getPicUrl(), star.getCoverUrl(), star.getVisitorCount(), star.getFollowers());
        startActivity(intent);
    }
}
