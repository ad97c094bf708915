/*
 * Handles the reply to claiming the sign-in chest after sharing. On success it zeroes the cached
 * sign record's chest count and clears the "shareToSignChest" preference. It then shows a toast
 * and posts REQUEST_SIGN_CHEST_FINISH after a 1000 ms delay through SignChestPublishTask. On
 * failure it shows a toast asking the user to share again and posts the event at once.
 */
package com.welnotix.android.framework.modules.account;

import android.os.Handler;

import com.welnotix.android.cloudapi.result.SignGiftResult;
import com.welnotix.android.cloudapi.result.SignRecordResult;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventMessage;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

final class SignChestCallback implements RequestCallback {
    final UserModule userModule;

    SignChestCallback(UserModule userModule) {
        this.userModule = userModule;
    }

    @Override
    public final void onSuccess(BaseResult baseResult) {
        SignGiftResult gift = (SignGiftResult) baseResult;
        // The cached record may be absent. In that case only the preference is changed.
        SignRecordResult signRecord = CacheStore.getSignRecord();
        if (signRecord != null) {
            // With the count at 0, the cached record no longer reports a chest. SignRecordCallback
            // sets "shareToSignChest" from this count.
            signRecord.getData().setChestCount(0);
            CacheStore.saveSignRecord(signRecord);
        }
        // commit writes synchronously, so the cleared flag is on disk before the toast and the
        // delayed event.
        PreferenceUtils.getEditor().putBoolean("shareToSignChest", false).commit();
        ToastUtils.showToast("获取分享后签到宝箱成功!");
        // new Handler() binds to the calling thread's Looper, so that thread must have one. The
        // event arrives one second after the toast.
        new Handler().postDelayed(new SignChestPublishTask(this, gift), 1000);
    }

    @Override
    public final void onFailure(BaseResult baseResult) {
        SignGiftResult gift = (SignGiftResult) baseResult;
        ToastUtils.showToast("获取分享后签到宝箱失败，请重新分享!");
        // The failure event carries the result's code, so listeners can tell it apart from
        // success.
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_SIGN_CHEST_FINISH, new EventMessage(gift.getCode(), gift)), ModuleType.USER_SYSTEM);
    }


}
