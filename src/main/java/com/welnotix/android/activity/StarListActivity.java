package com.welnotix.android.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.RoomPairAdapter;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.modules.roomlist.RoomListCategory;
import com.welnotix.android.framework.storage.cache.CacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * All stars of a plaza group, two per row: the group named by the extra intent_room_type (a RoomListCategory)
 * or, without it, the tag group named by intent_star_tag.
 */
public class StarListActivity extends BaseSlideClosableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        RoomPairAdapter adapter = new RoomPairAdapter(this);
        listView.setAdapter(adapter);
        setContentView(listView);
        PlazaData plaza = CacheStore.getPlazaData();
        RoomListCategory category = (RoomListCategory) getIntent().getSerializableExtra("intent_room_type");
        List<RoomListResult.Data> rooms = plaza == null ? null : category == RoomListCategory.RECOMMEND ? plaza.getRecommandRoomList()
                : category == RoomListCategory.NEW_STAR_RECOMMEND ? plaza.getNewStarRecommandRoomList()
                : plaza.getTagStarsMap().get(getIntent().getStringExtra("intent_star_tag"));
        RoomListResult result = new RoomListResult();
        result.setDataList(rooms == null ? new ArrayList<RoomListResult.Data>() : rooms);
        adapter.setRoomList(result);
    }
}
