/*
 * Finishes a third-party login using the supplement form with the password row hidden. It
 * validates the entered nickname, then sends it with the sex and the bind type and id given at
 * construction to the finishThirdLogin endpoint. On success the returned user data is saved as
 * logged in, a UserLoginEvent is posted and the dialog closes. Otherwise a hint or toast explains
 * the failure and the dialog stays open.
 */
package com.solnevio.tv.ui.dialog;

import android.annotation.SuppressLint;
import android.view.View;

import butterknife.Bind;

import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.StringUtils;

import com.solnevio.tv.R;
import com.solnevio.tv.event.UserLoginEvent;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.utils.BusProvider;
import com.solnevio.tv.utils.FormVerifyUtils;
import com.solnevio.tv.utils.UIUtils;
import com.solnevio.tv.utils.UserInfoUtils;

/**
 * 第三方登录
 */
@SuppressLint("ValidFragment")
public class FinishThirdLoginDialog extends SupplementDialog {

    @Bind(R.id.rl_password)
    View passwordItem;

    private final String bindType;
    private final String bindId;

    public FinishThirdLoginDialog(String bindType, String bindId) {
        super("", "");
        this.bindType = bindType;
        this.bindId = bindId;
    }

    @Override
    protected void initData() {
        // Hidden before the parent's initData runs; submit sends no password.
        passwordItem.setVisibility(View.GONE);
        super.initData();
    }

    @Override
    public void submit(View v) {
        // 完善用户数据，自动登录
        final String nicename = nicenameET.getText().toString().trim();

        // Input that is blank after trimming is rejected before the format check; only input
        // passing both checks reaches the request.
        if (StringUtils.isEmpty(nicename)) {
            // 昵称不能为空
            showHint("昵称不能为空");
        } else if (!FormVerifyUtils.checkUserName(nicename)) {
            // 昵称格式不正确
            showHint("昵称格式不正确");
        } else {
            RequestParams params = new RequestParams(this);
            params.put("bindType", bindType);
            params.put("bindId", bindId);
            params.put("nickName", nicename);
            params.put("sex", sex);
            PJHttpRequest.request("/api/finishThirdLogin.do", params, new PJBaseHttpRequestCallback<PjLoginResponse>() {
                @Override
                public void onLogicSuccess(PjLoginResponse pjLoginResponse) {
                    PjLoginResponse.UserData userData = pjLoginResponse.getData();
                    // A logic success without user data shows the server message and keeps the
                    // dialog open.
                    if (userData == null) {
                        UIUtils.toast("" + pjLoginResponse.getMsg());
                        return;
                    }
                    // The flag is set before saving so the stored record marks the user as logged
                    // in.
                    userData.setIsLogin(true);
                    UserInfoUtils.saveInfo(UIUtils.getContext(), userData);

                    UIUtils.toast("登录成功");
                    BusProvider.getInstance().post(new UserLoginEvent());
                    dismiss();
                }

                @Override
                public void onLogicFailure(PjLoginResponse pjLoginResponse) {
                    showHint(pjLoginResponse.getMsg());
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Network or HTTP errors run the base callback's handling first, then show a
                    // network hint.
                    super.onFailure(errorCode, msg);
                    showHint("注册失败，请检查网络");
                }
            });
        }
    }

}
