package com.welnotix.android.fragment.myinfo;

import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.framework.storage.cache.CacheStore;

import java.util.ArrayList;
import java.util.List;

/** The stars the user follows (the cached follow list), live ones marked. */
public class MyFavStarsFragment extends ListFragment {

    public static MyFavStarsFragment newInstance() {
        return new MyFavStarsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        List<String> names = new ArrayList<>();
        FavStarListResult favStars = CacheStore.getFavStarList();
        if (favStars != null && favStars.getData() != null) {
            for (FavStar.StarInfo star : favStars.getData().getStarInfoList()) {
                names.add(star.getUser().getNickName() + (star.isLive() ? getString(R.string.star_living_mark) : ""));
            }
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
