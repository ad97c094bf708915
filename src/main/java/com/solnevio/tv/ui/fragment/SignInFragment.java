/*
 * Runs the sign-in page shown inside a LoginDialog. It prefills the last used account, checks
 * field lengths and posts the username and password to the login endpoint. It can also start QQ or
 * Weibo authorization and send the resulting id to the third-party login endpoint. On success the
 * user record is marked logged in and saved, and a UserLoginEvent is posted on the bus before the
 * owning dialog is dismissed. That dialog is shared state throughout: it does the length check,
 * serves as the request context, and passes its dismiss listener on with isContinue set when the
 * flow moves to another dialog.
 */
package com.solnevio.tv.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.AppCacheUtils;

import com.solnevio.tv.R;
import com.solnevio.tv.event.UserLoginEvent;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.ui.dialog.FinishThirdLoginDialog;
import com.solnevio.tv.ui.dialog.ForgetPasswordDialog;
import com.solnevio.tv.ui.dialog.LoginDialog;
import com.solnevio.tv.utils.BusProvider;
import com.solnevio.tv.utils.LoadingDialogUtils;
import com.solnevio.tv.utils.UIUtils;
import com.solnevio.tv.utils.UserInfoUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SignInFragment extends Fragment {

	@Bind(R.id.dialog_tv_username)
	EditText mEtUsername;
	@Bind(R.id.dialog_tv_password)
	EditText mEtPassword;
	@Bind(R.id.dialog_btn_login)
	Button login;
	@Bind(R.id.dialog_hint)
	TextView hint;
	@Bind(R.id.dialog_err)
	LinearLayout err;

	View root;
	private Tencent mTencent;
	private QQLoginListener loginListener;
	private SsoHandler mSsoHandler;
	LoginDialog dialog;

	/**
	 * Every click handler that reaches dialog relies on it being set through this constructor.
	 */
	public SignInFragment(LoginDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * For the system, which re-creates a shown page this way; the dialog then shows a new page of
	 * its own in place of it.
	 */
	public SignInFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = initView(inflater, container, savedInstanceState);
		ButterKnife.bind(this, root);
		return root;
	}

	private View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sign_in, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		// Reads the account saved after the last successful password login; nothing is filled in
		// when none is stored.
		String storage_account = AppCacheUtils.get(UIUtils.getContext()).getString("account");
		if (!TextUtils.isEmpty(storage_account)) {
			mEtUsername.setText(storage_account);
		}
	}

	private void showHint(String hintstr) {
		// Makes the error container visible; login hides it again at the start of each attempt.
		err.setVisibility(View.VISIBLE);
		hint.setText(hintstr);
	}

	@OnClick(R.id.dialog_btn_login)
	public void login(View v) {
		// INVISIBLE keeps the container's space, so the layout does not shift between attempts.
		err.setVisibility(View.INVISIBLE);
		final String username = mEtUsername.getText().toString();
		final String password = mEtPassword.getText().toString();
		// Both values go through the dialog's check with bounds 6 and 16. The username is checked
		// first, so a 5-character name reports the account hint even if the password is also
		// short.
		if (!dialog.checklong(username, 6, 16)) {
			showHint("帐号长度在6-16个字之间");
			return;
		}
		if (!dialog.checklong(password, 6, 16)) {
			showHint("密码长度在6-16个字之间");
			return;
		}
		// Each of the logic-success, logic-failure and failure callbacks below dismisses this
		// progress dialog itself, since no onFinish is overridden here.
		final ProgressDialog progressDialog = LoadingDialogUtils.buildProgressDialog(getActivity(), false);
		progressDialog.show();
		// The LoginDialog, not this fragment, is the request's cycle context.
		RequestParams requestParams = new RequestParams(dialog);
		requestParams.put("mobile", username);
		requestParams.put("password", password);
		PJHttpRequest.request("/api/login.do", requestParams, new PJBaseHttpRequestCallback<PjLoginResponse>() {

			@Override
			public void onSuccess(PjLoginResponse loginResponse) {
				super.onSuccess(loginResponse);
			}

			@Override
			public void onLogicSuccess(PjLoginResponse loginResponse) {
				PjLoginResponse.UserData data = loginResponse.getData();
				// A logic success without user data ends the attempt with the server message
				// toasted and the login dialog left open. The "" + makes a null message print as
				// "null".
				if (data == null) {
					UIUtils.toast("" + loginResponse.getMsg());
					progressDialog.dismiss();
					return;
				}
				UIUtils.toast("登录成功");
				UIUtils.debug(data.avatar + data.getNiceName());
				// Marked before saving so that the stored record carries the logged-in flag.
				data.setIsLogin(true);
				UserInfoUtils.saveInfo(UIUtils.getContext(), data);
				BusProvider.getInstance().post(new UserLoginEvent());
				// Only password logins remember the account; authLogin stores none.
				AppCacheUtils.get(UIUtils.getContext()).put("account", username);
				dialog.dismiss();
				progressDialog.dismiss();
			}

			@Override
			public void onLogicFailure(PjLoginResponse loginResponse) {
				showHint(loginResponse.getMsg());
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				showHint("登录失败，请检查网络");
				progressDialog.dismiss();
			}
		});

	}

	@OnClick(R.id.qq_login)
	public void startQQLogin(View v) {
		// A new Tencent instance and listener are created on each tap; the result arrives in
		// QQLoginListener.
		mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
		loginListener = new QQLoginListener();
		mTencent.login(this, "all", loginListener);
	}

	@OnClick(R.id.forget_password)
	public void forgetPassword(View v) {
		FragmentManager manager = dialog.getActivity().getSupportFragmentManager();
		ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog();
		// The dismiss listener is moved to the new dialog and isContinue is set before the login
		// dialog is dismissed. The new dialog is then shown on the activity's manager rather than
		// inside the closing dialog.
		dialog.isContinue = true;
		forgetPasswordDialog.setOnDisisslistener(dialog.getOnDisisslistener());
		dialog.dismiss();
		forgetPasswordDialog.show(manager, "2");
	}

	@OnClick(R.id.sina_login)
	public void startWeiboLogin(View v) {
		Activity activity = getActivity();
		String APP_KEY = "YOUR_WEIBO_APP_KEY";
		String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
		String SCOPE = "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog";
		AuthInfo authInfo = new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE);
		// The handler is kept in a field, and the authorization result arrives in AuthListener.
		mSsoHandler = new SsoHandler(activity, authInfo);
		mSsoHandler.authorizeWeb(new AuthListener());

	}

	/**
	 * Shared by both third-party flows: bindType is "QQ" or "WEIBO", and bindId is the id taken
	 * from that provider's response. The progress dialog is closed in onFinish rather than in each
	 * branch.
	 */
	private void authLogin(final String bindType, final String bindId) {
		final ProgressDialog progressDialog = LoadingDialogUtils.buildProgressDialog(getActivity(), false);
		progressDialog.show();
		RequestParams requestParams = new RequestParams(dialog);
		requestParams.put("bindType", bindType);
		requestParams.put("bindId", bindId);
		PJHttpRequest.request("/api/checkThirdLogin.do", requestParams, new PJBaseHttpRequestCallback<PjLoginResponse>() {
			@Override
			public void onLogicSuccess(PjLoginResponse pjLoginResponse) {
				PjLoginResponse.UserData data = pjLoginResponse.getData();
				// Unlike password login, this early return leaves closing the progress dialog to
				// onFinish.
				if (data == null) {
					UIUtils.toast("" + pjLoginResponse.getMsg());
					return;
				}
				data.setIsLogin(true);
				UserInfoUtils.saveInfo(UIUtils.getContext(), data);
				UIUtils.toast("登录成功");
				BusProvider.getInstance().post(new UserLoginEvent());
				dialog.dismiss();
			}

			@Override
			public void onLogicFailure(PjLoginResponse pjLoginResponse) {
				// Code "-3001" moves the flow on to FinishThirdLoginDialog with the same bind type
				// and id; any other code just toasts the server message.
				if ("-3001".equals(pjLoginResponse.getCode())) {
					FragmentActivity activity = dialog.getActivity();
					// If the dialog is no longer attached to an activity, nothing is shown for
					// this code.
					if (activity != null) {
						FinishThirdLoginDialog finishThirdLoginDialog = new FinishThirdLoginDialog(
								bindType, bindId);
						finishThirdLoginDialog.setOnDisisslistener(dialog.getOnDisisslistener());
						dialog.isContinue = true;
						finishThirdLoginDialog.show(activity.getSupportFragmentManager(), "");
						dialog.dismiss();
					}
				} else {
					UIUtils.toast(pjLoginResponse.getMsg());
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				UIUtils.toast("请检查网络！！");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialog.dismiss();
			}
		});

	}

	private class QQLoginListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// The response is cast to JSONObject. access_token and expires_in are read but not
			// used; if any of the three keys is missing, getString throws and authLogin is not
			// called. Otherwise the openid becomes the bind id.
			JSONObject jObj = (JSONObject) response;
			try {
				jObj.getString("access_token");
				jObj.getString("expires_in");
				String openId = jObj.getString("openid");
				authLogin("QQ", openId);
			} catch (Exception e) {
			}

		}

		@Override
		public void onError(com.tencent.tauth.UiError uiError) {
		}

		@Override
		public void onCancel() {
		}
	}

	private class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a token that parses and is session-valid leads to authLogin, with the Weibo uid
			// as the bind id; otherwise the tap has no visible effect.
			if (accessToken != null && accessToken.isSessionValid()) {
				String uid = accessToken.getUid();
				authLogin("WEIBO", uid);
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

}
