package com.welnotix.android.cloudapi.result;

public class PublicInformResult extends DataListResult<PublicInformResult.Data> {

    /** A public notice; no caller reads its members yet. */
    public static class Data {
    }
}
