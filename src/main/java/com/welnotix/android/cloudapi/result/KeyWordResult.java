/*
 * Wraps a reply whose data is a plain list of keyword strings.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class KeyWordResult extends BaseResult {
    private List<String> data;

    public List<String> getData() { return data; }
}
