/*
 * Handles the reply to the family cost request: on success the result's data is stored through
 * CacheStore, and on failure nothing is stored and no event is posted.
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.result.FamilyCostInfoResult;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

final class FamilyCostCallback implements RequestCallback {
    UserModule userModule;

    FamilyCostCallback(UserModule userModule) {
        this.userModule = userModule;
    }

    @Override
    public final void onFailure(BaseResult baseResult) {
    }

    @Override
    public final void onSuccess(BaseResult baseResult) {
        CacheStore.saveFamilyCostInfo(((FamilyCostInfoResult) baseResult).getData());
    }
}
