/*
 * Pagination helpers over DataListResult: one turns a result's page and size into a page count,
 * the other merges a freshly loaded page into a cached result.
 */
package com.welnotix.android.gift;

import com.welnotix.android.cloudapi.result.DataListResult;

import java.util.List;

public final class DataListHelper {

    public static int getPageCount(DataListResult result) {
        if(result == null) {
            return 1;
        }
        // Integer division on page times size: page 2 with size 20 gives 40 / 30 = 1, plus 1 = 2;
        // a null result counts as page 1.
        return result.getPage() * result.getSize() / 30 + 1;
    }

    public static DataListResult combineResults(DataListResult cache, DataListResult result) {
        if (cache == null && result == null) {
            throw new IllegalArgumentException("combineResult failed!Both result are null!" + "CacheResult:[" + cache + "] " + "newResult:[" + result + "]");
        } else if (result != null && cache != null) {
            List dataList_cache = cache.getDataList();
            List dataList_new = result.getDataList();
            // Removing then re-adding moves matching items to the end: cache [a, b, c] with new
            // [b, d] becomes [a, c, b, d]. The cache object itself is changed and returned.
            dataList_cache.removeAll(dataList_new);
            dataList_cache.addAll(dataList_new);
            cache.setPage(result.getPage());
            cache.setSize(result.getSize());
            cache.setDataList(dataList_cache);
            return cache;
        } else if (result != null) {
            return result;
        }

        return cache;
    }
}
