/*
 * Shows the room list two rooms per row: each adapter position takes one left/right pair of
 * entries, read from the list held by the base class. getCount turns the number of rooms into a
 * number of rows. getView reuses the row's holder through the view tag.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RoomListResult;

import java.util.List;

/**
 * 房间列表2列式布局适配器。
 */
public final class RoomPairAdapter extends BaseRoomListAdapter {

    public RoomPairAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Rounds up with shift and mask, so an odd room gets a row of its own: 5 rooms give
        // (5>>1)+(5&1) = 3 rows, and 0 rooms give 0.
        return getRoomList() == null ? 0 : (getRoomList().getDataList().size() >> 1)
                + (getRoomList().getDataList().size() & 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_live_room_list_item, null);
            convertView.setTag(new RoomPairHolder(convertView));
        }
        List<RoomListResult.Data> listData = getRoomList().getDataList();
        // Row p holds entries 2p and 2p+1; on the last row of an odd-sized list there is no 2p+1,
        // so data2 stays null.
        RoomListResult.Data data1 = listData.get(position * 2);
        RoomListResult.Data data2 = listData.size() > position * 2 + 1 ? listData
                .get(position * 2 + 1) : null;
        RoomPairHolder roomPairHolder = (RoomPairHolder) convertView.getTag();
        bindRoomItem(roomPairHolder.getLeftItem(), data1);
        // A recycled row may have hidden its right cell earlier, so the cell is set VISIBLE again
        // before binding.
        if (data2 != null) {
            roomPairHolder.getRightItem().getView().setVisibility(View.VISIBLE);
            bindRoomItem(roomPairHolder.getRightItem(), data2);
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
            roomPairHolder.getRightItem().getView().setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
