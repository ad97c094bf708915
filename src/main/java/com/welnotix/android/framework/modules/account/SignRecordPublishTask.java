/*
 * Posts REQUEST_SIGN_RECORD_FINISH with the sign record's code and the record itself to the
 * user-system module. SignRecordCallback schedules it 2000 ms after a success when the delayed
 * flag is set.
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.result.SignRecordResult;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventMessage;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;

final class SignRecordPublishTask implements Runnable {
    final SignRecordCallback callback;
    final SignRecordResult result;

    SignRecordPublishTask(SignRecordCallback callback, SignRecordResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        // The record was already cached by SignRecordCallback before this task was scheduled.
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_SIGN_RECORD_FINISH, new EventMessage(result.getCode(), result)), ModuleType.USER_SYSTEM);
    }
}
