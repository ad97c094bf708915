package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class BellGiftListResult extends BaseResult {
    private List<Gift> dataList;

    public List<Gift> getDataList() { return dataList; }

    /** A bell gift; at most 10 go in one send. */
    public static class Gift extends GiftListResult.Gift {
    }
}
