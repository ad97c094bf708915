/*
 * Wraps a login or register reply; its data holds the access token and the first-login flag.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.AccessToken;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class AccessTokenResult extends BaseResult {
    private AccessToken data;

    public AccessToken getData() { return data; }
}
