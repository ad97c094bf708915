/*
 * Shows one page of rooms of a plaza group in a plain ListView, laid out two per row by
 * RoomPairAdapter. It reads the group from the intent, builds the room-list request from it and
 * queues it; the answer is handed whole to the adapter, which redraws. A failed request leaves the
 * list empty and shows a toast.
 */
package com.welnotix.android.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.RoomPairAdapter;
import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.modules.roomlist.RoomListCategory;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.sdk.lib.request.ApiRequest;
import com.welnotix.android.sdk.lib.request.RequestCallback;

/**
 * All stars of a plaza group, two per row, from the room list of that group: the category named by the extra
 * intent_room_type (a RoomListCategory) or, without it, the tag named by intent_star_tag.
 */
public class StarListActivity extends BaseSlideClosableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        final RoomPairAdapter adapter = new RoomPairAdapter(this);
        listView.setAdapter(adapter);
        setContentView(listView);
        // A null category means the screen was opened for a tag rather than a category.
        RoomListCategory category = (RoomListCategory) getIntent().getSerializableExtra("intent_room_type");
        // The path becomes public/room_list/<category name in lower case>, or public/room_list/tag
        // with the tag as a parameter; only page 1 of 30 rooms is asked for and no further pages
        // are loaded.
        new ApiRequest<>(RoomListResult.class, ApiUrls.getBaseUrl(), "public/room_list")
                .appendPath(category == null ? "tag" : category.name().toLowerCase())
                .addParam("tag", category == null ? getIntent().getStringExtra("intent_star_tag") : null)
                .addParam("page", 1).addParam("size", 30).enqueue(new RequestCallback<RoomListResult>() {
                    @Override
                    public void onSuccess(RoomListResult result) {
                        // setRoomList stores the result and tells the list to redraw.
                        adapter.setRoomList(result);
                    }

                    @Override
                    public void onFailure(RoomListResult result) {
                        // The list keeps whatever it showed before, empty on a first failure.
                        ToastUtils.showToast(R.string.internet_error);
                    }
                });
    }
}
