package com.welnotix.android.pay_platform;

import com.welnotix.android.gift.GiftRequests;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.framework.support.analytics.EventKeys;
import com.umeng.analytics.MobclickAgent;
import com.vsofo.yhxfpay.IPayResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Result callback for the PayActivity$5 order flow. The message is shown for every code.
 */
final class PayActivity$5$1 implements IPayResultCallback {
	final PayActivity$5 outer;

	PayActivity$5$1(PayActivity$5 outer) {
		this.outer = outer;
	}

	@Override
	public final void onPayResult(int rspCode, String rspMsg, String orderId) {
		ToastUtils.showToast(rspMsg);
		// Only these three codes save the pay type, refresh the user and record success. All other
		// codes only show the message.
		switch (rspCode) {
        case 100:
        case 102:
        case 103:
			outer.activity.setLastPayType();

			GiftRequests.refreshUser(outer.activity);

			Map<String, String> map = new HashMap<>();
			map.put(EventKeys.PayChannel.KEY_PAY_TYPE.getLabel(), EventKeys.PayChannel.HandSet.getLabel());
			map.put(EventKeys.PayChannel.KEY_PAY_STATUS.getLabel(), EventKeys.AppEvent.OPERATION_SUCCESS.getLabel());
			MobclickAgent.onEvent(outer.activity, EventKeys.PayChannel.KEY_PAY_MODE_EVENT_NEW.getLabel(), map);
			break;
		}
	}
}
