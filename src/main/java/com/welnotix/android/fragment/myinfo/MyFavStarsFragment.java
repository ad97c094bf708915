/*
 * Shows the followed stars held in CacheStore's fav_star_list entry. onCreate binds
 * REQUEST_FAV_STAR_LIST_SUCCESS to showStars on the EventBus and then posts REQUEST_FAV_STAR_LIST,
 * so the success notification makes showStars read the cache again; onResume does the same. The
 * stars list and the adapter's names stay in step, so a tapped position finds its star. onDestroy
 * unregisters from the bus.
 */
package com.welnotix.android.fragment.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.room.RoomIntent;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.CommandMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The stars the user follows (UserModule's follow list, refreshed when it arrives), live ones marked; a tap opens the room. */
public class MyFavStarsFragment extends ListFragment {
    private final List<FavStar.StarInfo> stars = new ArrayList<>();

    public static MyFavStarsFragment newInstance() {
        return new MyFavStarsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The catch turns a NoSuchMethodException from the bind into an IllegalStateException,
            // so a wrong handler name stops creation at once.
            CommandMapper.create(this, new HashMap<RequestType, java.lang.reflect.Method>())
                    .bind(RequestType.REQUEST_FAV_STAR_LIST_SUCCESS, "showStars").register();
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        // Registering before posting means the success notification cannot arrive before showStars
        // is bound.
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_FAV_STAR_LIST));
    }

    @Override
    public void onResume() {
        super.onResume();
        showStars();
    }

    public void showStars() {
        // A bus delivery can come after the fragment is detached; getString and the ArrayAdapter
        // both need an attached activity.
        if (getActivity() == null) {
            return;
        }
        stars.clear();
        List<String> names = new ArrayList<>();
        FavStarListResult favStars = CacheStore.getFavStarList();
        // Either the whole cached result or its data may be absent; in both cases the list shows
        // empty.
        if (favStars != null && favStars.getData() != null) {
            stars.addAll(favStars.getData().getStarInfoList());
        }
        for (FavStar.StarInfo star : stars) {
            names.add(star.getUser().getNickName() + (star.isLive() ? getString(R.string.star_living_mark) : ""));
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FavStar.StarInfo star = stars.get(position);
        Intent intent = new Intent(getActivity(), LiveActivity.class);
        // Cover, visitor and follower counts come from the room; id, name and picture come from
        // the user; the level argument is 0.
        new RoomIntent(intent).buildRoomIntent(star.isLive(), star.getRoom().getId(), star.getUser().getId(), star.getUser().getNickName(),
                0, star.getUser().getPicUrl(), star.getRoom().getPicUrl(), star.getRoom().getVisitorCount(), star.getRoom().getFollowers());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Removes the showStars binding so the bus no longer calls into a destroyed fragment.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
