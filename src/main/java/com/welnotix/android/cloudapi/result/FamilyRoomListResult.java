/*
 * A paged list reply whose dataList items are FamilyRoom entries.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyRoom;

public class FamilyRoomListResult extends DataListResult<FamilyRoom> {
}
