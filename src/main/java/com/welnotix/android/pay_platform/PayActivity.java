/*
 * Runs a top-up screen: the user picks a payment channel and an amount, the screen requests an
 * order for that channel from the backend, passes the order to that channel's SDK, and reports the
 * outcome by toast or dialog and an analytics event. The selected PayType in payType decides which
 * prices are offered, whether the amount field is editable, whether the pay button is enabled and
 * which onClick branch runs. Each onResume shows a spinner and posts a user-info request, whose
 * reply reaches onUpdateUserInfo through registerHandlers. Alipay results return through
 * PayRunnable and mHandler, UnionPay results through onActivityResult, and SMS orders through
 * SmsOrderCallback and then SmsPayResultCallback.
 */
package com.welnotix.android.pay_platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.config.PayType;
import com.welnotix.android.cloudapi.result.AlipayOrderNumberResult;
import com.welnotix.android.cloudapi.result.SmsOrderIdResult;
import com.welnotix.android.cloudapi.result.TenpayOrderResult;
import com.welnotix.android.cloudapi.result.UnionpayOrderNumberResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.gift.GiftRequests;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.base.ActivityStateChecker;
import com.welnotix.android.framework.utils.ResultCache;
import com.welnotix.android.framework.utils.CommandMapper;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.support.analytics.EventKeys;
import com.welnotix.android.pay_platform.alipay.AlipayResultParser;
import com.welnotix.android.sdk.lib.util.Logger2;
import com.welnotix.android.sdk.lib.request.ApiRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.dialog.PickerDialogBuilder;
import com.welnotix.android.widget.dialog.PayItemListener;
import com.welnotix.android.widget.dialog.picker.ItemStyle;
import com.welnotix.android.widget.common.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.vsofo.yhxfpay.IPayResultCallback;
import com.vsofo.yhxfpay.YhxfPay;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PayItemListener so that both picker dialogs built from the shared builder report
 * their selection back through onPayItemClick.
 */
public class PayActivity extends BaseSlideClosableActivity implements View.OnClickListener, PayItemListener {

    private static final String LOG_TAG = "PayDemo";

    /**
     * This value goes into Message.what, so mHandler can tell a result posted by PayRunnable from
     * any other message.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The comparison of this constant with itself in the UnionPay branch always picks the first
     * option, so custom is sent as the user id alone, in text form.
     */
    private static final int INVALID_PROXY_ID = -1;

    private static final String PAY_URL = "https://www.tenpay.com/app/mpay/mp_gate.cgi?token_id=";

    /**
     * The Handler is created while the activity is being constructed on the main thread, so it
     * binds to the main looper. PayRunnable, which runs on a worker thread, can therefore post
     * here, and the toasts and the analytics call run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay. AlipayResultParser pulls
                    // out the status code that the branches below compare against.
                    AlipayResultParser resultParser = new AlipayResultParser(((String) msg.obj));
                    
                    String resultStatus = resultParser.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // Only the confirmed-success status stores the channel as the default for
                        // next time. The pending status and the failure status do not store it.
                        setLastPayType();

                        Map<String, String> map = new HashMap<>();
                        map.put(EventKeys.PayChannel.KEY_PAY_TYPE.getLabel(), EventKeys.PayChannel.Alipay.getLabel());
                        map.put(EventKeys.PayChannel.KEY_PAY_STATUS.getLabel(), EventKeys.AppEvent.OPERATION_SUCCESS.getLabel());
                        MobclickAgent.onEvent(PayActivity.this, EventKeys.PayChannel.KEY_PAY_MODE_EVENT_NEW.getLabel(), map);
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                            Map<String, String> map = new HashMap<>();
                            map.put(EventKeys.PayChannel.KEY_PAY_TYPE.getLabel(), EventKeys.PayChannel.Alipay.getLabel());
                            map.put(EventKeys.PayChannel.KEY_PAY_STATUS.getLabel(), EventKeys.AppEvent.OPERATION_DEFAULT.getLabel());
                            MobclickAgent.onEvent(PayActivity.this, EventKeys.PayChannel.KEY_PAY_MODE_EVENT_NEW.getLabel(), map);
                        } else {
                            // 其他值就判断为支付失败
                            Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * These are the codes compared with the return value of UPPayAssistEx.startPay. Either one
     * makes startPay offer to install the plugin.
     */
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;

    private ImageView mLoadingView;
    private TextView mRemainingSum;
    private ClearEditText payPrice;

    /**
     * One builder serves both the pay-type picker and the price picker. Each use calls reset and
     * sets its own items, style, default value and anchor before build.
     */
    private PickerDialogBuilder.Builder builder;
    /**
     * This is null until the user picks a type or a type is restored from CacheStore. The price
     * picker, the pay button and afterTextChanged all check it.
     */
    private PayType payType;

    /**
     * These record the last choices so that reopening a picker shows them as its default.
     * onPayItemClick clears priceTemp whenever the pay type changes.
     */
    private String priceTemp, payTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_for_default);

        builder = new PickerDialogBuilder.Builder(this);
        mLoadingView = (ImageView) findViewById(R.id.id_coin_loding_img);
        mRemainingSum = (TextView) findViewById(R.id.id_coin_remaining_sum);
        payPrice = (ClearEditText) findViewById(R.id.pay_price);

        findViewById(R.id.pay_type_layout).setOnClickListener(this);
        findViewById(R.id.pay_price_layout).setOnClickListener(this);
        findViewById(R.id.pay_button).setOnClickListener(this);
        findViewById(R.id.other_pay).setOnClickListener(this);

        // The button starts disabled, and only afterTextChanged enables it, once both a pay type
        // and some amount text exist.
        findViewById(R.id.pay_button).setEnabled(false);
        payPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two digits after the decimal point. For example, "12.345" has 6 -
                // 1 - 2 = 3 fractional digits, so it is cut to subSequence(0, 5), giving "12.34".
                // Calling setText inside the watcher fires it again, but the shortened text passes
                // every check, so the loop stops.
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    payPrice.setText(s);
                    payPrice.setSelection(s.length());
                }

                // A lone "." is turned into "0." with the cursor placed after it at index 2, so
                // the field never holds a bare decimal point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    payPrice.setText(s);
                    payPrice.setSelection(2);
                }

                // Stops leading zeros: "05" is cut back to "0", while "0.5" is kept because its
                // second character is the decimal point.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        payPrice.setText(s.subSequence(0, 1));
                        payPrice.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, including the setText("") in onPayItemClick, so
                // switching pay type also disables the button until an amount is entered again.
                if (payType != null && s.toString().length() > 0) {
                    findViewById(R.id.pay_button).setEnabled(true);
                    findViewById(R.id.pay_button).setBackgroundResource(R.drawable.selector_standard_color_green);
                } else {
                    findViewById(R.id.pay_button).setEnabled(false);
                    findViewById(R.id.pay_button).setBackgroundResource(R.color.standard_btn_gray);
                }
            }
        });

        // Restores the type saved by setLastPayType after an earlier success. It runs through
        // onPayItemClick so that the label, icon, hint and amount-field state match a manual pick.
        payType = CacheStore.getPayType();
        if (payType != null) {
            onPayItemClick((findViewById(R.id.item_type_layout)), payType);
        }
    }

    @Override
    protected void registerHandlers(Map<RequestType, Method> methodMap) throws NoSuchMethodException {
        // Both the success and the failure replies to the user-info request go to
        // onUpdateUserInfo, so the spinner started in onResume always stops, whatever the outcome.
        CommandMapper.create(this, methodMap)
                .bind(RequestType.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfo")
                .bind(RequestType.REQUEST_USER_INFO_FAIL, "onUpdateUserInfo");
    }

    private void loadingAnimation() {
        mLoadingView.setVisibility(View.VISIBLE);
        // While the spinner runs, the balance text is hidden. stopLoadingAnimation restores it.
        mRemainingSum.setVisibility(View.INVISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.unlimited_anti_rotate);
        mLoadingView.startAnimation(operatingAnim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including a return from a payment SDK or from
        // CardPayActivity, so the coin balance is fetched again after each payment attempt.
        loadingAnimation();
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_USER_INFO));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the animation stops here; the view stays visible, and onResume restarts it.
        mLoadingView.clearAnimation();

    }

    public void onUpdateUserInfo() {
        stopLoadingAnimation();
        final UserInfoResult userInfo = CacheStore.getUserInfo();
        // Each link in the chain is checked because a failed request may leave the cached user
        // info empty. In that case the balance line shows the failure string instead.
        if (userInfo != null && userInfo.getData() != null && userInfo.getData().getFinance() != null) {
            String coinCount = String.valueOf(userInfo.getData().getFinance().getCoinCount());
            mRemainingSum.setText(getString(R.string.pay_coin_remaining_sum, coinCount));
        } else {
            mRemainingSum.setText(getString(R.string.request_coin_failed));
        }
    }

    private void stopLoadingAnimation() {
        mLoadingView.setVisibility(View.INVISIBLE);
        mRemainingSum.setVisibility(View.VISIBLE);
        mLoadingView.clearAnimation();
    }

    /**
     * Holds the amount parsed by the latest press of the pay button. It is read by every payment
     * branch of that press.
     */
    private float mSelectedMoney;

    @Override
    public void onClick(View v) {
        List<PayType> items = new ArrayList<>();
        int viewId = v.getId();
        if (viewId == R.id.pay_type_layout) {

            // The type picker offers only these two entries. Other types reach payType only
            // through the type restored from CacheStore in onCreate.
            items.add(PayType.ALIPAY);
            items.add(PayType.BANK);

            builder.setTitle(getResources().getString(R.string.select_pay_type));
            builder.reset();
            builder.setItems(items);
            builder.setStyle(ItemStyle.PAY_TYPE);
            builder.setDefaultValue(payTypeName);
            builder.setAnchor(findViewById(R.id.item_type_layout), this);
            builder.build().show();
        } else if (viewId == R.id.pay_price_layout) {
            // Prices come from the selected type, so the amount picker needs a type first. Without
            // one, the user is prompted to choose a type.
            if (payType != null) {
                String[] prices = payType.getPrices();
                builder.setTitle(getResources().getString(R.string.select_amount));
                builder.reset();
                builder.setItems(Arrays.asList(prices));
                builder.setStyle(ItemStyle.PRICE);
                builder.setDefaultValue(priceTemp);
                builder.setAnchor(findViewById(R.id.pay_price), this);
                builder.build().show();
            } else {
                ToastUtils.showToast(R.string.select_pay_type);
            }
        } else if (viewId == R.id.other_pay) {
            startActivity(new Intent(this, CardPayActivity.class));
        } else if (viewId == R.id.pay_button) {
            if (payType == null) {
                ToastUtils.showToast(R.string.select_pay_type);
                return;
            }

            // Strips the currency suffix before parsing, so "12.5元" becomes 12.5. An empty or
            // non-numeric field throws NumberFormatException and shows the select-amount prompt,
            // and zero or a negative value is rejected just below.
            String tempStr = payPrice.getText().toString().replace("元", "").trim();

            try {
                mSelectedMoney = Float.parseFloat(tempStr);
            } catch (NumberFormatException ignored) {
                ToastUtils.showToast(R.string.select_amount);
                return;
            }
            if (mSelectedMoney <= 0) {
                ToastUtils.showToast(R.string.price_too_less);
                return;
            }

            UserInfoResult userInfoResult = CacheStore.getUserInfo();
            // Each branch sends the amount in its own form. The type 4 branch casts to int, so
            // 12.5 becomes 12. The type 1 branch multiplies by 100 and rounds, so 12.5 becomes
            // 1250. Types 0 and 3 send the float as it is. The analytics event for the branch is
            // logged whether or not the user is logged in.
            switch (payType.getType()) {
                case 4:
                    if (userInfoResult != null) {
                        ToastUtils.showLoading(PayActivity.this, R.string.requesting_order_number);
                        // This branch takes the user id from LoginUtils, while the other branches
                        // read it from the cached user info.
                        final long userId = LoginUtils.getCurrentUserId();

                        final int amount = (int) mSelectedMoney;
                        new ApiRequest<>(SmsOrderIdResult.class, ApiUrls.getBaseUrl(), "vpay/order_dx").addParam("uid", userId).addParam("mz", amount)
                                .enqueue(new SmsOrderCallback(this));
                    } else
                        ResultCache.openLogin(this);

                    // The type 4 amount field is disabled in onPayItemClick, so the amount here
                    // comes from the price picker. The request reply is handled by
                    // SmsOrderCallback.
                    MobclickAgent.onEvent(PayActivity.this, EventKeys.PayChannel.KEY_PAY_MODE_EVENT_NEW.getLabel(), EventKeys.PayChannel.HandSet.getLabel());
                    break;
                case 0:
                    if (userInfoResult != null) {

                        long user_id = userInfoResult.getData().getId();
                        // If the user info is present, getData() is dereferenced without a check,
                        // unlike in onUpdateUserInfo. The signed order string from the reply goes
                        // straight to PayRunnable.
                        new ApiRequest<>(AlipayOrderNumberResult.class, ApiUrls.getBaseUrl(), "pay/ali_mobile_sign").addParam("_id", user_id).addParam("money", mSelectedMoney).addParam("origin", user_id).enqueue(new RequestCallback() {
                            @Override
                            public void onFailure(BaseResult baseResult) {
                                ToastUtils.dismissLoading();
                                ToastUtils.showToast(R.string.request_order_number_fail);
                            }

                            @Override
                            public void onSuccess(BaseResult result) {
                                AlipayOrderNumberResult alipayOrderNumberResult = (AlipayOrderNumberResult) result;
                                ToastUtils.dismissLoading();

                                /**
                                 * 完整的符合支付宝参数规范的订单信息
                                 */
                                final String payInfo = alipayOrderNumberResult.getData().getOrderInfo();

                                // PayTask.pay blocks until the Alipay flow ends, so it runs on its
                                // own thread and hands its result to mHandler.
                                Runnable payRunnable = new PayRunnable(payInfo);

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        });
                        // The loading indicator is shown after enqueue. Each callback dismisses it
                        // before doing anything else.
                        ToastUtils.showLoading(PayActivity.this, getString(R.string.requesting_order_number));
                    } else
                        ResultCache.openLogin(this);
                    MobclickAgent.onEvent(PayActivity.this, EventKeys.PayChannel.KEY_PAY_MODE_EVENT_NEW.getLabel(), EventKeys.PayChannel.Alipay.getLabel());
                    break;
                case 1:
                    if (userInfoResult != null) {
                        long user_id = userInfoResult.getData().getId();
                        // Math.round rather than a cast keeps a float product that lands just
                        // below a whole number from being cut down one unit.
                        int money = Math.round((mSelectedMoney * 100));
                        new ApiRequest<>(UnionpayOrderNumberResult.class, ApiUrls.getBaseUrl(), "unionpay/order").addParam("_id", user_id).addParam("amount", money).addParam("custom", INVALID_PROXY_ID == INVALID_PROXY_ID ? (user_id + "") : (user_id + "_" + -1)).enqueue(new RequestCallback() {
                            @Override
                            public void onFailure(BaseResult baseResult) {
                                ToastUtils.dismissLoading();
                                ToastUtils.showToast(R.string.request_order_number_fail);
                            }

                            @Override
                            public void onSuccess(BaseResult result) {
                                UnionpayOrderNumberResult unionpayOrderNumberResult = (UnionpayOrderNumberResult) result;
                                // The order reply can arrive after the activity has finished. The
                                // UnionPay control is started only while ActivityStateChecker
                                // still reports this activity alive.
                                if (ActivityStateChecker.getInstance().isAlive(PayActivity.this)) {
                                    ToastUtils.dismissLoading();
                                    startPay(unionpayOrderNumberResult.getOrderId());
                                }
                            }
                        });
                        ToastUtils.showLoading(PayActivity.this, getString(R.string.requesting_order_number));
                    } else {
                        // Unlike the other branches, a missing login here only shows a toast and
                        // does not open the login screen.
                        ToastUtils.showToast(R.string.please_login);
                    }

                    MobclickAgent.onEvent(PayActivity.this, EventKeys.PayChannel.KEY_PAY_MODE_EVENT_NEW.getLabel(), EventKeys.PayChannel.BankCard.getLabel());

                    break;
                case 3:
                    if (userInfoResult != null) {

                        long user_id = userInfoResult.getData().getId();
                        // The amount is sent as the parsed float. The success callback leaves the
                        // reply unused.
                        new ApiRequest<>(TenpayOrderResult.class, ApiUrls.getBaseUrl(), "tenpay/order_wap").addParam("_id", user_id).addParam("amount", mSelectedMoney).enqueue(new RequestCallback() {
                            @Override
                            public void onFailure(BaseResult baseResult) {
                                ToastUtils.dismissLoading();
                                ToastUtils.showToast(R.string.request_order_number_fail);
                            }

                            @Override
                            public void onSuccess(BaseResult result) {
                            }
                        });
                        ToastUtils.showLoading(PayActivity.this, getString(R.string.requesting_order_number));
                    } else
                        ResultCache.openLogin(this);
                    MobclickAgent.onEvent(PayActivity.this, EventKeys.PayChannel.KEY_PAY_MODE_EVENT_NEW.getLabel(), EventKeys.PayChannel.Tenpay.getLabel());
                    break;
                case 2:
                    // This type only records the analytics event; no order request is made.
                    MobclickAgent.onEvent(PayActivity.this, EventKeys.PayChannel.KEY_PAY_MODE_EVENT_NEW.getLabel(), EventKeys.PayChannel.WechatPay.getLabel());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Saves the chosen pay type after a success; SmsPayResultCallback calls it too.
     */
    final void setLastPayType() {
        // The null check makes calls from the callbacks harmless if no type was ever selected.
        if (payType != null)
            CacheStore.savePayType(payType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any result that returns with data is read as a UnionPay
        // control answer.
        if (data != null) {
            String msg = "";
            /*
             * 支付控件返回字符串:
			 * success(支付成功)、
			 * fail(支付失败)、
			 * cancel(用户取消)。
			 */
            String payResult = data.getExtras().getString("pay_result");
            if (payResult.equalsIgnoreCase("success")) {
                msg = "支付成功！";

                // Only success refreshes the user, so the coin balance reflects the new credit,
                // and stores the channel for next time.
                GiftRequests.refreshUser(PayActivity.this);
                setLastPayType();

                Map<String, String> map = new HashMap<>();
                map.put(EventKeys.PayChannel.KEY_PAY_TYPE.getLabel(), EventKeys.PayChannel.BankCard.getLabel());
                map.put(EventKeys.PayChannel.KEY_PAY_STATUS.getLabel(), EventKeys.AppEvent.OPERATION_SUCCESS.getLabel());
                MobclickAgent.onEvent(PayActivity.this, EventKeys.PayChannel.KEY_PAY_MODE_EVENT_NEW.getLabel(), map);
            } else if (payResult.equalsIgnoreCase("fail")) {
                msg = "支付失败！";

                Map<String, String> map = new HashMap<>();
                map.put(EventKeys.PayChannel.KEY_PAY_TYPE.getLabel(), EventKeys.PayChannel.BankCard.getLabel());
                map.put(EventKeys.PayChannel.KEY_PAY_STATUS.getLabel(), EventKeys.AppEvent.OPERATION_FAIL.getLabel());
                MobclickAgent.onEvent(PayActivity.this, EventKeys.PayChannel.KEY_PAY_MODE_EVENT_NEW.getLabel(), map);
            } else if (payResult.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            // The dialog appears for every result that has data. An unrecognised result string
            // leaves msg empty, so the dialog has no message text.
            AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
            builder.setTitle("支付结果通知");
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private void startPay(String orderId) {
        // The orderId is the order number returned by the backend. The return value shows whether
        // the plugin must be installed or upgraded before payment can go on.
        int ret = UPPayAssistEx.startPay(this, null, null, orderId, "00");
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            // 需要重新安装控件
            Logger2.warn(LOG_TAG, " plugin not found or need upgrade!!!");

            AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

            // The install action sits on the negative button and the dismiss action on the
            // positive button, so the button labels, not the button roles, tell the user which is
            // which.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(PayActivity.this);
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onPayItemClick(View anchor, Object object) {
        if (object instanceof PayType) {
            payType = (PayType) object;
            // payType is assigned before this check, so picking the type already shown keeps it
            // selected but returns early without clearing the entered amount.
            if (payType.getName().equals(((TextView) anchor.findViewById(R.id.item_txt)).getText())) {
                return;
            }
            // Swaps the placeholder for the type row and clears the amount. The clear triggers
            // afterTextChanged, which disables the pay button until a new amount is set.
            findViewById(R.id.payment_type).setVisibility(View.GONE);
            anchor.findViewById(R.id.item_type_layout).setVisibility(View.VISIBLE);
            // Type 4 takes its amount only from the price picker, so free typing is turned off for
            // it.
            payPrice.setEnabled(payType.getType() != 4);
            payPrice.setText("");

            payTypeName = payType.getName();
            priceTemp = null;

            ((TextView) anchor.findViewById(R.id.item_txt)).setText(payTypeName);
            ((ImageView) anchor.findViewById(R.id.icon_img)).setImageResource(payType.getIconRes());
            ((TextView) anchor.findViewById(R.id.item_hint)).setText(payType.getHint());
            anchor.findViewById(R.id.item_hint).setFocusable(true);


        } else if (object instanceof String && anchor.getId() == R.id.pay_price) {
            payPrice.setText(String.valueOf(object));
            priceTemp = (String) object;
        }
    }

    private class PayRunnable implements Runnable {

        private String orderInfo;

        public PayRunnable(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            // Runs on the worker thread started in the Alipay success callback. The result goes
            // back through mHandler because the UI must not be touched here.
            PayTask alipay = new PayTask(PayActivity.this);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(orderInfo);

            // The SDK_PAY_FLAG tag routes the result string to the parsing case in mHandler.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    /** The SMS-pay order reply of PayActivity: the order goes to the SMS-pay SDK, whose answer SmsPayResultCallback handles. */
    static final class SmsOrderCallback implements RequestCallback<SmsOrderIdResult> {
        final PayActivity activity;

        SmsOrderCallback(PayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(SmsOrderIdResult result) {
            ToastUtils.dismissLoading();
            // This callback is passed to SmsPayResultCallback, which reaches the activity through
            // outer.activity to save the pay type and refresh the user.
            YhxfPay.pay(result.getOrderId(), new SmsPayResultCallback(this));
        }

        @Override
        public void onFailure(SmsOrderIdResult result) {
            ToastUtils.dismissLoading();
            ToastUtils.showToast(R.string.request_order_number_fail);
        }
    }

    /**
     * Result callback for the SmsOrderCallback order flow. The message is shown for every code.
     */
    static final class SmsPayResultCallback implements IPayResultCallback {
        final SmsOrderCallback outer;

        SmsPayResultCallback(SmsOrderCallback outer) {
            this.outer = outer;
        }

        @Override
        public final void onPayResult(int rspCode, String rspMsg, String orderId) {
            ToastUtils.showToast(rspMsg);
            // Only codes 100, 102 and 103 get the success handling: saving the pay type,
            // refreshing the user and logging a success event. Any other code ends after the
            // toast.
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
}
