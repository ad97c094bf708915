/*
 * Takes a favourite-star list result, sorts its data in process, and then publishes it in
 * onResult. The same result object is written to CacheStore, to ResultCache and to the
 * FavStarCache singleton. After those three writes, a REQUEST_FAV_STAR_LIST_SUCCESS event is
 * posted to the user-system module.
 */
package com.welnotix.android.framework.modules.account;

import android.content.Context;

import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.framework.control.FavStarCache;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.ResultCache;
import com.welnotix.android.sdk.lib.task.AsyncExecutor;

final class FavStarListCallback extends AsyncExecutor.AsyncResultTask {
    Context context;
    UserModule userModule;

    /**
     * The result passed to super is the object the executor later hands to process, so it must
     * already be a FavStarListResult.
     */
    FavStarListCallback(UserModule userModule, FavStarListResult favStarListResult, Context context) {
        super(favStarListResult);
        this.userModule = userModule;
        this.context = context;
    }

    @Override
    protected final void onResult(Object object) {
        FavStarListResult starListResult = (FavStarListResult) object;
        CacheStore.saveFavStarList(starListResult);
        ResultCache.cacheFavStarList(starListResult);
        FavStarCache.getInstance(context).update(context, starListResult);
        // The event is posted after all three caches are updated, so a listener reacting to it
        // reads the new list from any of them.
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_FAV_STAR_LIST_SUCCESS), ModuleType.USER_SYSTEM);
    }

    @Override
    protected final Object process(Object object) {
        FavStarListResult favStarListResult = (FavStarListResult) object;
        // Sorts the data in place and returns the same object rather than a copy.
        favStarListResult.getData().sort();
        return favStarListResult;
    }
}
