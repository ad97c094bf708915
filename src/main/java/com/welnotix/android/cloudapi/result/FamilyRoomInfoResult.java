/*
 * Wraps the reply for one family room; its data carries the room, family picture and name.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyRoomInfo;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class FamilyRoomInfoResult extends BaseResult {
    private FamilyRoomInfo data;

    public FamilyRoomInfo getData() { return data; }
}
