package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class RedPacketListResult extends BaseResult {
    private List<Gift> listData;

    public List<Gift> getListData() { return listData; }

    /** A red packet gift; at least 50 go in one send. */
    public static class Gift extends GiftListResult.Gift {
    }
}
