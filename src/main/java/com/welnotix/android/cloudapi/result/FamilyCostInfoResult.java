package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class FamilyCostInfoResult extends BaseResult {
    private Data data;

    public Data getData() { return data; }

    /** The user's spending in the family; no caller reads its members yet. */
    public static class Data {
    }
}
