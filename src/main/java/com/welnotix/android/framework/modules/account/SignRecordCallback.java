/*
 * Handles the sign-record reply. On success it derives the "shareToSignChest" flag from the chest
 * count and caches the record. It then posts REQUEST_SIGN_RECORD_FINISH, either at once or 2000 ms
 * later through SignRecordPublishTask, as the delayed flag chooses. A failure is posted at once
 * without caching.
 */
package com.welnotix.android.framework.modules.account;

import android.os.Handler;

import com.welnotix.android.cloudapi.result.SignRecordResult;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventMessage;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

final class SignRecordCallback implements RequestCallback {
    /**
     * True defers the event by 2000 ms. It is unboxed in onSuccess, so it must not be null there.
     */
    Boolean delayed;
    final UserModule userModule;

    SignRecordCallback(UserModule userModule, Boolean delayed) {
        this.userModule = userModule;
        this.delayed = delayed;
    }

    @Override
    public final void onFailure(BaseResult baseResult) {
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_SIGN_RECORD_FINISH, new EventMessage(((SignRecordResult) baseResult).getCode(), (SignRecordResult) baseResult)), ModuleType.USER_SYSTEM);
    }

    @Override
    public final void onSuccess(BaseResult baseResult) {
        boolean shareToSignChest = false;
        // The flag is true only when more than zero chests are recorded. For example, a count of 2
        // gives true and a count of 0 gives false.
        if (baseResult != null && ((SignRecordResult) baseResult).getData().getChestCount() > 0) {
            shareToSignChest = true;
        }
        // apply writes asynchronously. SignChestCallback later resets this flag to false with
        // commit.
        PreferenceUtils.getEditor().putBoolean("shareToSignChest", shareToSignChest).apply();
        // The record is cached before either posting path, so listeners on the event can read it
        // from CacheStore.
        CacheStore.saveSignRecord((SignRecordResult) baseResult);
        if (delayed) {
            // new Handler() uses the calling thread's Looper.
            new Handler().postDelayed(new SignRecordPublishTask(this, (SignRecordResult) baseResult), 2000);
        } else {
            EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_SIGN_RECORD_FINISH, new EventMessage(((SignRecordResult) baseResult).getCode(), (SignRecordResult) baseResult)), ModuleType.USER_SYSTEM);
        }
    }
}
