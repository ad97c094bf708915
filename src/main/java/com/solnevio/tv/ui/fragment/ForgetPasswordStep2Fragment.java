/*
 * Second step of a forgotten-password dialog: it takes a new password, checks its format, and
 * posts it with the dialog's mobile and vcode to /api/updatePassword.do. A click on submit runs
 * submit, which either shows an error through showHint or calls changePassword. A progress dialog
 * covers the request until onFinish. Success closes the whole dialog, while server refusals and
 * network failures keep this step open with a message in the err panel.
 */
package com.solnevio.tv.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;

import com.solnevio.tv.R;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.BasePjApiResponse;
import com.solnevio.tv.ui.dialog.ForgetPasswordDialog;
import com.solnevio.tv.utils.FormVerifyUtils;
import com.solnevio.tv.utils.LoadingDialogUtils;
import com.solnevio.tv.utils.UIUtils;

@SuppressLint("ValidFragment")
public class ForgetPasswordStep2Fragment extends BaseFrament implements HttpCycleContext {

    @Bind(R.id.dialog_btn_submit)
    Button submit;
    @Bind(R.id.dialog_hint)
    TextView hint;
    @Bind(R.id.dialog_err)
    LinearLayout err;
    @Bind(R.id.dialog_et_newpassword)
    EditText newPassword;

    ForgetPasswordDialog dialog;

    /**
     * The dialog supplies mobile and vcode for the request and is dismissed on success.
     * changePassword and back both dereference it, so it must be set before either runs.
     */
    public ForgetPasswordStep2Fragment(ForgetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * For the system, which re-creates a shown step this way; the dialog then shows its first step
     * in place of it.
     */
    public ForgetPasswordStep2Fragment() {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgetpasswordstep2,container,false);
    }

    @Override
    protected void initData() {
        submit.setText("提交");
    }

    @Override
    public String getHttpTaskKey() {
        // RequestParams(this) tags the request with this key. Every instance returns the class
        // name, so all instances share one key.
        return this.getClass().getName();
    }

    @OnClick(R.id.dialog_btn_submit)
    public void submit(View v){
        // Trimming first means surrounding spaces are neither checked nor sent as part of the
        // password.
        String password = newPassword.getText().toString().trim();
        if (!FormVerifyUtils.checkPassword(password)){
            showHint("密码格式不正确");
        }else{
            changePassword(password);
        }
    }

    private void changePassword(final String password){
        RequestParams params = new RequestParams(this);
        params.put("mobile",dialog.mobile);
        params.put("vcode",dialog.vcode);
        params.put("password",password);

        // Shown before the request starts and dismissed only in onFinish, not in each outcome
        // handler.
        final ProgressDialog progressDialog = LoadingDialogUtils.buildProgressDialog(getActivity(),false);
        progressDialog.show();

        PJHttpRequest.request("/api/updatePassword.do", params, new PJBaseHttpRequestCallback<BasePjApiResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLogicSuccess(BasePjApiResponse pjApiResponse) {
                UIUtils.toast("密码修改成功");

                // Closing the dialog ends the flow, so no hint is shown on success.
                dialog.dismiss();
            }

            @Override
            public void onLogicFailure(BasePjApiResponse pjApiResponse) {
                showHint(pjApiResponse.getMsg());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showHint("请检查网络");
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Every failure path comes here: the err panel is made visible and the hint text replaced, so
     * only the latest message shows. Nothing in this class hides the panel again.
     */
    private void showHint(String hintstr) {
        err.setVisibility(View.VISIBLE);
        hint.setText(hintstr);
    }

    public void back() {
        dialog.changeFragment(1);
    }
}
