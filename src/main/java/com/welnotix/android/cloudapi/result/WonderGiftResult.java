/*
 * A response whose nested Data wraps a single HistoryWonderGift.WonderStar, read through getStar.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.HistoryWonderGift;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class WonderGiftResult extends BaseResult {

    public static class Data {
        private HistoryWonderGift.WonderStar star;

        public HistoryWonderGift.WonderStar getStar() { return star; }
    }
}
