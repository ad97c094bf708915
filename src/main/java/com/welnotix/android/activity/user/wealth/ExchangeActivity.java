/*
 * Screen showing two balances: the app coin count from cached user info, and a third-party gold
 * count. It has buttons to exchange and to recharge. An exchange dialog checks the amount and
 * passes it to exchangeCoin, which calls API.exchange only on the "pjly" channel. Both of that
 * call's callbacks go to refreshUI, which hides the loading toast, shows a result dialog, posts a
 * REQUEST_USER_INFO bus event and updates the gold count. The user-info success and failure events
 * are both bound to onUpdateUserInfo. Recharge opens an external purchase activity by class name,
 * and onActivityResult reads back the gold count it returns.
 */
package com.welnotix.android.activity.user.wealth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.CommandMapper;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.widget.dialog.DialogFactory;
import com.welnotix.android.sdk.lib.util.AppConfig;
import com.welnotix.android.sdk.lib.util.Logger2;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.third_entry.solnevio.API;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 充值兑换
 */
public class ExchangeActivity extends BaseSlideClosableActivity implements
		OnClickListener {
	private static final String TAG = ExchangeActivity.class.getSimpleName();
	private TextView mTvExchange = null;
	private TextView mTvRecharge = null;
	private TextView mTvCoinBalance = null;
	private TextView mTvThirdCoinNum = null;
	/**
	 * Passed to startActivityForResult; onActivityResult checks only the result code, not this
	 * value.
	 */
	private static final int REQUEST_CODE = 100;
	private static final int RESULT_CODE = 200;
	/**
	 * Extra key under which the purchase activity returns the new gold count as a string.
	 */
	private static final String THIRD_EDTRY_GOLD = "third_entry_gold";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_layout);
		initView();
		setListener();
	}

	@Override
	protected void registerHandlers(Map<RequestType, Method> methodMap)
			throws NoSuchMethodException {
		// Methods are bound by name, so this string must match onUpdateUserInfo exactly. Failure
		// is bound too, so the label is redrawn from the cache either way.
		CommandMapper
				.create(this, methodMap)
				.bind(RequestType.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfo")
				.bind(RequestType.REQUEST_USER_INFO_FAIL, "onUpdateUserInfo");
	}

	private void initView() {
		mTvExchange = (TextView) findViewById(R.id.tv_exchange);
		mTvRecharge = (TextView) findViewById(R.id.tv_recharge);
		mTvCoinBalance = (TextView) findViewById(R.id.tv_coin_balance);
		mTvThirdCoinNum = (TextView) findViewById(R.id.tv_third_coin_num);
		// The third-party gold count starts from RoomState until an exchange or recharge result
		// replaces it.
		mTvThirdCoinNum.setText(RoomState.getThirdEntryGold());
		// Fills the coin label from the cache at once, before any user-info event arrives.
		onUpdateUserInfo();
	}

	public void onUpdateUserInfo() {

		Logger2.log(TAG, "onUpdateUserInfo");
		final UserInfoResult userInfo = CacheStore.getUserInfo();
		// If any link in the chain is missing, the label keeps its previous text.
		if(userInfo == null || userInfo.getData() == null || userInfo.getData().getFinance() == null) {
			return;
		}
		String coinCount = String.valueOf(userInfo.getData().getFinance().getCoinCount());
		Logger2.log(TAG, "onUpdateUserInfo coinCount:" + coinCount);
		mTvCoinBalance.setText(coinCount);
	}

	private void setListener() {
		mTvExchange.setOnClickListener(this);
		mTvRecharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.tv_exchange) {
			showExchangeDialog();
		} else if (id == R.id.tv_recharge) {
			recharge();
		}
	}

	private void showExchangeDialog() {
		LayoutInflater inflater = getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.dialog_exchange,
				null);
		final Dialog dialog = DialogFactory.createDialog(this, dialogView);
		final EditText etCoin = (EditText) dialogView
				.findViewById(R.id.et_meme_coin);
		etCoin.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clears a lone "0" so an amount cannot start with zero. The cleared text "" fires
				// this watcher again but does not match, so it does not loop.
				if (s.toString().equals("0")) {
					etCoin.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		dialogView.findViewById(R.id.btn_negative).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}

				});
		dialogView.findViewById(R.id.btn_positive).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(final View v) {
						final String valueStr = etCoin.getText().toString()
								.trim();
						// Only a non-empty multiple of 100 is accepted and sent divided by 100,
						// e.g. 300 becomes 3. Any other input, a number too long for an int
						// included, keeps the dialog open and shows the toast.
						if (!TextUtils.isEmpty(valueStr)) {
							try {
								int value = Integer.parseInt(valueStr);
								if (value % 100 == 0) {
									// The loading toast stays up until refreshUI dismisses it in
									// either callback.
									exchangeCoin(value / 100);
									ToastUtils.showLoading(
											ExchangeActivity.this,
											getString(R.string.requesting_exchange));
									dialog.dismiss();
									return;
								}
							} catch (NumberFormatException e) {
								// too long for an int: the toast below
							}
						}
						ToastUtils.showToast("请输入100的整数倍！");
					}

				});
		dialog.show();

	}

	/**
	 * Sends the count of hundreds (for example, 3 for 300) together with the room id, access token
	 * and user id. On any other channel no request is made.
	 */
	private void exchangeCoin(int coins) {
		final long roomId = RoomState.getRoomId();
		final String token = CacheStore.getAccessToken();
		final String uid = "" + LoginUtils.getCurrentUserId();
		if (AppConfig.channel.equals("pjly")) {
			API.exchange(uid, token, String.valueOf(coins),
					String.valueOf(roomId), new RequestCallback() {

						@Override
						public final void onSuccess(BaseResult result) {
							// Both callbacks cast to API.ExchangeResult; refreshUI tolerates a
							// null result or missing data.
							API.ExchangeResult exchangeResult = (API.ExchangeResult) result;
							Logger2.log(TAG, "onRequestSuccess:");
							refreshUI(R.string.exchange_succeed,
									exchangeResult);
						}

						@Override
						public final void onFailure(BaseResult result) {
							API.ExchangeResult exchangeResult = (API.ExchangeResult) result;
							Logger2.log(TAG, "onRequestFailure:");
							refreshUI(R.string.exchange_fail, exchangeResult);
						}

					});
		}

	}

	/**
	 * Hides the loading toast first, then shows the outcome. The REQUEST_USER_INFO event is posted
	 * on failure as well, so the coin balance is re-read either way. The gold count changes only
	 * when the response carries data.
	 */
	private void refreshUI(int resId, API.ExchangeResult result) {
		ToastUtils.dismissLoading();
		showNotifyDialog(resId);
		EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_USER_INFO));
		if (result == null) {
			return;
		}
		API.ExchangeResult.Data data = result.getData();
		if (data == null) {
			return;
		}
		mTvThirdCoinNum.setText("" + data.getCoinCount());
	}

	private void showNotifyDialog(int msgId) {
		final LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_notify, null);
		TextView tvContent = (TextView) dialogView
				.findViewById(R.id.txt_content);
		tvContent.setText(msgId);
		final Dialog dialog = DialogFactory.createDialog(this, dialogView);
		dialogView.findViewById(R.id.btn_positive).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}

				});
		dialog.show();
	}

	/**
	 * Only the "pjly" channel opens the purchase screen; on other channels the button does
	 * nothing.
	 */
	private void recharge() {
		if (AppConfig.channel.equals("pjly")) {
			entryThirdRechargeActivity(this);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, or a missing intent, leaves the gold label unchanged.
		if (resultCode == RESULT_CODE && data != null) {
			String third_entry_gold = data.getStringExtra(THIRD_EDTRY_GOLD);
			mTvThirdCoinNum.setText(third_entry_gold);
		}
	}

	/**
	 * Resolves the purchase activity by name at runtime. If the class is absent, the stack trace
	 * is printed and nothing opens. The result goes to the onActivityResult of whichever activity
	 * is passed in.
	 */
	public static void entryThirdRechargeActivity(Activity activity) {
		Class<?> delegateClass;
		try {
			delegateClass = Class
					.forName("com.solnevio.tv.ui.activity.BuyActivity");
			Intent intent = new Intent(activity, delegateClass);
			activity.startActivityForResult(intent, REQUEST_CODE);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
