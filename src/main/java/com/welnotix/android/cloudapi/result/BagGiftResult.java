/*
 * Wraps the reply that lists the user's bag; its data maps each bag gift id to the number of that
 * gift held.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.Map;

public class BagGiftResult extends BaseResult {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        /** Bag gift id to the count held. */
        private Map<Long, Integer> bagMap;

        public Map<Long, Integer> getBagMap() { return bagMap; }
    }
}
