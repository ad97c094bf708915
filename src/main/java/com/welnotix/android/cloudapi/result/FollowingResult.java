/*
 * Wraps a reply that carries a single following flag, read through isFollowing.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class FollowingResult extends BaseResult {
    private boolean following;

    public boolean isFollowing() { return following; }
}
