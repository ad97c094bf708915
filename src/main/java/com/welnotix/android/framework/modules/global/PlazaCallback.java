/*
 * Receives the plaza request started by GlobalModule.initPlazaData and saves its data into
 * CacheStore on success. On failure it does nothing, so any earlier plaza data stays cached.
 */
package com.welnotix.android.framework.modules.global;

import com.welnotix.android.cloudapi.result.PlazaResult;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

final class PlazaCallback implements RequestCallback {
    final GlobalModule globalModule;

    PlazaCallback(GlobalModule globalModule) {
        this.globalModule = globalModule;
    }

    public final void onFailure(BaseResult result) {
    }

    public void onSuccess(BaseResult result) {
        PlazaResult plazaResult = (PlazaResult) result;
        CacheStore.savePlazaData(plazaResult.getData());
    }
}
