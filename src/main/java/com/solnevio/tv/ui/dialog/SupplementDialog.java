/*
 * Registration dialog that collects a password, a nickname and a sex for a mobile number and
 * verification code given to its constructor. initView sizes the window and nests the supplement
 * layout inside the shared dialog shell, and initData sets the title. Taps on the two sex icons
 * set the sex field and swap their images. submit checks the inputs in a fixed order and shows the
 * first problem in the error area. Only when every check passes does regist post everything to the
 * registration endpoint. On success it stores the user, announces the login on the event bus,
 * remembers the account and closes the dialog.
 */
package com.solnevio.tv.ui.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.AppCacheUtils;
import cn.finalteam.toolsfinal.StringUtils;

import com.solnevio.tv.R;
import com.solnevio.tv.event.UserLoginEvent;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.utils.BusProvider;
import com.solnevio.tv.utils.DipPxUtils;
import com.solnevio.tv.utils.FormVerifyUtils;
import com.solnevio.tv.utils.LoadingDialogUtils;
import com.solnevio.tv.utils.UIUtils;
import com.solnevio.tv.utils.UserInfoUtils;

/**
 * Description :注册窗口
 */
@SuppressLint("ValidFragment")
public class SupplementDialog extends BaseDialog implements HttpCycleContext {
    /**
     * These fields are filled by SupplementDialog$$ViewBinder and are null before binding or after
     * unbinding.
     */
    @Bind(R.id.dialog_title)
    TextView title;
    @Bind(R.id.iv_lady)
    ImageView lady;
    @Bind(R.id.iv_gentleman)
    ImageView gentleman;
    @Bind(R.id.dialog_hint)
    TextView hint;
    @Bind(R.id.dialog_err)
    LinearLayout err;
    @Bind(R.id.et_password)
    EditText passwordET;
    @Bind(R.id.et_niceName)
    EditText nicenameET;
    /**
     * An int field starts at 0, so a user who never taps an icon registers with 0. changeSex is
     * not called at start, so neither icon looks pressed at first.
     */
    int sex;//0男，1女
    private String mobile;
    private String vcode;

    /**
     * mobile and vcode are only held here and are sent unchanged in regist.
     */
    public SupplementDialog(String mobile, String vcode) {
        this.mobile = mobile;
        this.vcode = vcode;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 8 dp is turned into pixels for the screen density and used as the left and right inset
        // of the full-width window.
        int padding = DipPxUtils.dip2px(getActivity(), 8);
        getDialog().getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        View view = View.inflate(getActivity(), R.layout.dialog_base, null);
        ViewGroup layout = (ViewGroup) view.findViewById(R.id.dialog_content);
        layout.addView(View.inflate(getActivity(), R.layout.fragment_supplement, null));
        return view;
    }

    @Override
    protected void initData() {
        title.setText("设置资料");
    }

    @OnClick(R.id.iv_lady)
    public void clicklady(View view) {
        sex = 1;
        changeSex();
    }

    @OnClick(R.id.iv_gentleman)
    public void clickgentleman(View view) {
        sex = 0;
        changeSex();
    }

    /**
     * Only 0 and 1 change the images; any other value leaves both icons as they are.
     */
    public void changeSex() {
        switch (sex) {
            case 0:
                lady.setImageResource(R.mipmap.lady_nor);
                gentleman.setImageResource(R.mipmap.gentleman_pressed);
                break;
            case 1:
                lady.setImageResource(R.mipmap.lady_pressed);
                gentleman.setImageResource(R.mipmap.gentleman_nor);
                break;
        }
    }

    /**
     * The message goes into the hint text, and its container is made visible because submit hides
     * it at the start of every attempt.
     */
    protected void showHint(String hintstr) {
        err.setVisibility(View.VISIBLE);
        hint.setText(hintstr);
    }

    @OnClick(R.id.dialog_back)
    public void back(View v) {
        dismiss();
    }

    @OnClick(R.id.dialog_btn_submit)
    public void submit(View v) {
        // INVISIBLE keeps the error row's space in the layout, so the form does not shift while
        // the message is hidden.
        err.setVisibility(View.INVISIBLE);
        String password = passwordET.getText().toString().trim();
        String nicename = nicenameET.getText().toString().trim();
        // The checks run in order and report only the first failure. For example, an empty
        // password with an empty nickname shows just the password message.
        if (StringUtils.isEmpty(password)) {
            showHint("密码不能为空");
        } else if (!FormVerifyUtils.checkPassword(password)) {
            showHint("密码格式不正确");
        } else if (StringUtils.isEmpty(nicename)) {
            showHint("昵称不能为空");
        } else if (!FormVerifyUtils.checkUserName(nicename)) {
            showHint("昵称格式不正确");
        } else {
            regist(nicename, password);
        }
    }

    private void regist(String nickName, String password) {
        // The progress dialog is shown before the request and closed in the failure and finish
        // callbacks.
        final ProgressDialog progressDialog = LoadingDialogUtils.buildProgressDialog(getActivity(), false);
        progressDialog.show();
        // Passing this as the HttpCycleContext ties the request to the key from getHttpTaskKey.
        RequestParams params = new RequestParams(this);
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        params.put("nickName", nickName);
        params.put("password", password);
        params.put("sex", sex);
        PJHttpRequest.request("/api/reg.do", params, new PJBaseHttpRequestCallback<PjLoginResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLogicSuccess(PjLoginResponse loginResponse) {
                PjLoginResponse.UserData userData = loginResponse.getData();
                // A logical success with no user data keeps the dialog open and only toasts the
                // server message. The string concatenation prints "null" if the message is
                // missing.
                if (userData == null) {
                    UIUtils.toast("" + loginResponse.getMsg());
                    return;
                }
                UIUtils.debug(userData.avatar + userData.getNiceName());
                // The user is marked as logged in before saving, so the stored record already
                // reads as logged in when UserLoginEvent subscribers react.
                userData.setIsLogin(true);
                UserInfoUtils.saveInfo(UIUtils.getContext(), userData);
                BusProvider.getInstance().post(new UserLoginEvent());
                // The mobile number is cached under "account" only after the save and the event.
                AppCacheUtils.get(UIUtils.getContext()).put("account", mobile);
                UIUtils.toast("注册成功");
                dismiss();
            }

            @Override
            public void onLogicFailure(PjLoginResponse pjApiResponse) {
                // A logical failure shows the server's message in the error area and leaves the
                // form open so the user can correct it.
                showHint(pjApiResponse.getMsg());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A network failure shows a fixed hint. The progress dialog is dismissed here as
                // well as in onFinish.
                showHint("注册失败，请检查网络");
                progressDialog.dismiss();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public String getHttpTaskKey() {
        return this.getClass().getName();
    }
}
