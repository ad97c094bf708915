package com.welnotix.android.fragment.main;

import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RecentlyViewStarListResult;
import com.welnotix.android.framework.storage.cache.CacheStore;

import java.util.ArrayList;
import java.util.List;

/** The stars whose rooms the user watched last (kept locally), live ones marked. */
public class MyRecentlyStarsFragment extends ListFragment {

    public static MyRecentlyStarsFragment newInstance() {
        return new MyRecentlyStarsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        List<String> names = new ArrayList<>();
        RecentlyViewStarListResult stars = CacheStore.getRecentlyViewStars();
        if (stars != null) {
            for (RecentlyViewStarListResult.User star : stars.getUsers()) {
                names.add(star.getNickName() + (star.isLive() ? getString(R.string.star_living_mark) : ""));
            }
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
