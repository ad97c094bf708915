/*
 * Wraps the followed-stars reply: a FavStar holder plus a freeze time, with setData letting a
 * caller replace the holder.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class FavStarListResult extends BaseResult {
    private FavStar data;
    private long freezeTime;

    public FavStar getData() { return data; }

    public void setData(FavStar data) { this.data = data; }

    public long getFreezeTime() { return freezeTime; }
}
