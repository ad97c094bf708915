/*
 * Runs the first step of a password reset inside a ForgetPasswordDialog: phone number, SMS code
 * request, then code check. sendSms validates the number and calls /api/sendSms.do. It then starts
 * a background thread that counts the shared field time down from 60 and shows it on the SMS
 * button. submit validates both inputs and checkSms calls /api/checkSms.do. On success it stores
 * the number and code on the dialog and switches the dialog to page 2. Each validation or request
 * error is shown through showHint in the err panel.
 */
package com.solnevio.tv.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.StringUtils;

import com.solnevio.tv.R;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.BasePjApiResponse;
import com.solnevio.tv.ui.dialog.ForgetPasswordDialog;
import com.solnevio.tv.utils.FormVerifyUtils;
import com.solnevio.tv.utils.LoadingDialogUtils;
import com.solnevio.tv.utils.UIUtils;

@SuppressLint("ValidFragment")
public class ForgetPasswordStep1Fragment extends BaseFrament implements HttpCycleContext {


    @Bind(R.id.dialog_btn_submit)
    Button submit;
    @Bind(R.id.dialog_hint)
    TextView hint;
    /**
     * Seconds left before another code can be requested; 0 means the button is free. It is written
     * by the UI thread, the countdown thread and the request failure callbacks.
     */
    int time;
    @Bind(R.id.dialog_err)
    LinearLayout err;
    @Bind(R.id.dialog_btn_sms)
    Button sms;
    @Bind(R.id.dialog_et_phonenum)
    TextView phonenum;
    @Bind(R.id.dialog_auth)
    TextView auth;
    /**
     * Set only by the one-argument constructor; it receives mobile and vcode and is told to change
     * page.
     */
    ForgetPasswordDialog dialog;

    public ForgetPasswordStep1Fragment(ForgetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Leaves dialog null.
     */
    public ForgetPasswordStep1Fragment() {

    }

    @Nullable
    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgetpasswordstep1,container,false);
    }

    @Override
    protected void initData() {
        submit.setText("下一步");
    }

    @Override
    public String getHttpTaskKey() {
        // Key is the class name, so every instance of this fragment shares it.
        return getClass().getName();
    }


    private void requestCaptcha(int type, final String phoneNum) {
        RequestParams params = new RequestParams(this);
        params.put("mobile", phoneNum);
        params.put("flag","findPassword");
        PJHttpRequest.request("/api/sendSms.do", params, new PJBaseHttpRequestCallback<BasePjApiResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLogicSuccess(BasePjApiResponse pjApiResponse) {
                UIUtils.toast("短信已发送！");
            }

            @Override
            public void onLogicFailure(BasePjApiResponse pjApiResponse) {
                showHint(pjApiResponse.getMsg());
                // Zeroing time ends the running countdown after its current sleep and lets the
                // user request again.
                time = 0;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                time = 0;
                showHint("请检查网络");
            }

            @Override
            public void onFinish() {

            }
        });
    }



    @OnClick(R.id.dialog_btn_submit)
    public void submit(View view) {
        // Clears any earlier error before validating again.
        err.setVisibility(View.INVISIBLE);
        final String num = phonenum.getText().toString().trim();
        final String captcha = auth.getText().toString().trim();
        // Checks run in order: empty number, number format, empty code; only the first failure is
        // shown.
        if (StringUtils.isEmpty(num)) {
            showHint("手机号不能为空");
            return;
        }
        if (!FormVerifyUtils.checkMobile(num)) {
            showHint("手机号格式不正确");
            return;
        }
        if (StringUtils.isEmpty(captcha)) {
            showHint("请输入验证码");
            return;
        }
        checkSms(num,captcha);

    }

    private void checkSms(final String num, final String captcha) {
        final ProgressDialog progressDialog = LoadingDialogUtils.buildProgressDialog(getActivity(),false);
        progressDialog.show();
        RequestParams params = new RequestParams(this);
        params.put("mobile", num);
        params.put("vcode",captcha);
        PJHttpRequest.request("/api/checkSms.do", params, new PJBaseHttpRequestCallback<BasePjApiResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLogicSuccess(BasePjApiResponse pjApiResponse) {
                // The progress dialog is dismissed in each result branch, since onFinish does
                // nothing.
                progressDialog.dismiss();
                // Stored on the dialog so later steps can reuse the verified number and code.
                dialog.mobile = num;
                dialog.vcode = captcha;
                next(num,captcha);
            }

            @Override
            public void onLogicFailure(BasePjApiResponse pjApiResponse) {
                showHint(pjApiResponse.getMsg());
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showHint("请检查网络");
                progressDialog.dismiss();
            }

            @Override
            public void onFinish() {

            }
        });
    }
    private void next(String num, String vcode){
        // Page index 2 of the dialog follows this step.
        dialog.changeFragment(2);
    }

    private void showHint(String hintstr) {
        err.setVisibility(View.VISIBLE);
        hint.setText(hintstr);
    }

    @OnClick(R.id.dialog_btn_sms)
    public void sendSms(View view) {
        // Taps are ignored while a countdown is running.
        if (time != 0) {
            return;
        }
        err.setVisibility(View.INVISIBLE);
        String num = phonenum.getText().toString().trim();
        if (!FormVerifyUtils.checkMobile(num)) {
            showHint("手机号码格式不正确");
            return;
        }
        // The countdown starts as soon as the request is sent, whatever its result; a failure
        // callback later zeroes time.
        requestCaptcha(1, num);

        sms.setBackgroundResource(R.drawable.btn_pressed);
        time = 60;
        sms.setText(time + "");
        new Thread() {
            @Override
            public void run() {
                // Each pass sleeps one second, posts a UI update and then decrements. The posted
                // runnable reads time when it runs, not when posted. On a normal end, time goes 1
                // to 0, the loop exits, and the runnable sees 0 and restores the button.
                while (time > 0) {
                    SystemClock.sleep(1000);
                    // No activity means the fragment is detached; the count keeps going without UI
                    // updates.
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // sms is null once the views are unbound.
                                if (sms == null) {
                                    return;
                                }
                                if (time == 0) {
                                    sms.setText("获取验证码");
                                    sms.setBackgroundResource(R.drawable.btn_normal);
                                    return;
                                }
                                sms.setText(time + "");
                            }
                        });
                    }
                    time--;
                }
                // Reached only when time was zeroed from outside during a sleep. The decrement
                // then took it to -1, so it is reset to 0 and the button is restored here.
                if (time < 0) {
                    time = 0;
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            sms.setText("获取验证码");
                            sms.setBackgroundResource(R.drawable.btn_normal);
                        }
                    });
                }
            }
        }.start();

    }

}
