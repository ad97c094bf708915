package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class BellGiftListResult extends BaseResult {

    /** A bell gift; at most 10 go in one send. */
    public static class Gift extends GiftListResult.Gift {
    }
}
