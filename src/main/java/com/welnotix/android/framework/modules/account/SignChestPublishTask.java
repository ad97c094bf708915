/*
 * Posts REQUEST_SIGN_CHEST_FINISH with the gift result's code and the result itself to the
 * user-system module. SignChestCallback schedules it 1000 ms after a successful claim.
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.result.SignGiftResult;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventMessage;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;

final class SignChestPublishTask implements Runnable {
    final SignChestCallback callback;
    final SignGiftResult gift;

    SignChestPublishTask(SignChestCallback callback, SignGiftResult gift) {
        this.callback = callback;
        this.gift = gift;
    }

    @Override
    public final void run() {
        // Listeners receive the same gift object the server returned. No copy is made here.
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_SIGN_CHEST_FINISH, new EventMessage(gift.getCode(), gift)), ModuleType.USER_SYSTEM);
    }
}
