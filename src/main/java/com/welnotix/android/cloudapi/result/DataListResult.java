package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/** A reply holding a list, {"code":0,"dataList":[...]}; page and size are the request's, set by the caller. */
public class DataListResult<T> extends BaseResult {
    private List<T> dataList;
    private int page;
    private int size;

    public List<T> getDataList() { return dataList; }

    public void setDataList(List<T> dataList) { this.dataList = dataList; }

    public int getPage() { return page; }

    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }

    public void setSize(int size) { this.size = size; }

    /** True when this page came back with fewer items than the size asked for, so no later page exists. */
    public boolean isAllDataLoaded() { return dataList == null || dataList.size() < size; }
}
