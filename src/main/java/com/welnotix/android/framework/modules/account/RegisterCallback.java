/*
 * Handles the user-info reply after registration. On success it shows a MessageDialog titled
 * "注册成功！" ("registration succeeded") with the new user id as the message. The login is completed
 * only when the dialog's cancel-button view is clicked, through RegisterSuccessClickListener,
 * which reads this object's token and credentials. A failure is reported as an OFFICIAL login
 * failure.
 */
package com.welnotix.android.framework.modules.account;

import android.content.Context;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.support.analytics.EventKeys.LoginSource;
import com.welnotix.android.framework.widget.dialog.MessageDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

final class RegisterCallback implements RequestCallback {
    Context context;
    final UserModule userModule;
    String username;
    String password;
    /**
     * Holds the token from the registration step. RegisterSuccessClickListener reads its access
     * token when the user confirms.
     */
    AccessTokenResult tokenResult;

    RegisterCallback(UserModule userModule, Context context, AccessTokenResult tokenResult, String username, String password) {
        this.userModule = userModule;
        this.context = context;
        this.tokenResult = tokenResult;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void onFailure(BaseResult baseResult) {
        UserModule.handleLoginFailure((UserInfoResult) baseResult, LoginSource.OFFICIAL);
    }

    @Override
    public final void onSuccess(BaseResult baseResult) {
        // Concatenating with "" turns the numeric id into the String the dialog expects.
        MessageDialog dialog = new MessageDialog(context, "注册成功！", "" + ((UserInfoResult)baseResult).getData().getId());
        RegisterSuccessClickListener onClickListener = new RegisterSuccessClickListener(this, (UserInfoResult)baseResult);
        dialog.findViewById(R.id.id_cancel_button).setOnClickListener(onClickListener);
        // The listener is attached and the button made visible before show, so the first displayed
        // frame already offers the confirm action.
        dialog.findViewById(R.id.id_cancel_button).setVisibility(View.VISIBLE);
        dialog.show();
    }
}
