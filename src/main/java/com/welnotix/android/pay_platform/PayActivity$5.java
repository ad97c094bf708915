package com.welnotix.android.pay_platform;

import com.vsofo.yhxfpay.YhxfPay;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.SmsOrderIdResult;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;

/** The SMS-pay order reply of PayActivity: the order goes to the SMS-pay SDK, whose answer PayActivity$5$1 handles. */
final class PayActivity$5 implements RequestCallback<SmsOrderIdResult> {
    final PayActivity activity;

    PayActivity$5(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SmsOrderIdResult result) {
        ToastUtils.dismissLoading();
        YhxfPay.pay(result.getOrderId(), new PayActivity$5$1(this));
    }

    @Override
    public void onFailure(SmsOrderIdResult result) {
        ToastUtils.dismissLoading();
        ToastUtils.showToast(R.string.request_order_number_fail);
    }
}
