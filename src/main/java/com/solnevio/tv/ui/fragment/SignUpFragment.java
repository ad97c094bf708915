/*
 * Sign-up page shown inside a LoginDialog: the user enters a phone number, requests an SMS code,
 * then submits the number and the code. sendSms checks the number, posts the send request and
 * starts a 60-second countdown on a background thread that rewrites the SMS button. The shared
 * field time is both that countdown and the gate that blocks a new request while it is above zero.
 * submit validates both inputs and checkSms verifies the code with the server. On success, next
 * dismisses the host dialog and opens a SupplementDialog carrying the number and the code.
 */
package com.solnevio.tv.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.StringUtils;

import com.solnevio.tv.R;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.BasePjApiResponse;
import com.solnevio.tv.ui.dialog.LoginDialog;
import com.solnevio.tv.ui.dialog.SupplementDialog;
import com.solnevio.tv.utils.FormVerifyUtils;
import com.solnevio.tv.utils.LoadingDialogUtils;
import com.solnevio.tv.utils.UIUtils;

/**
 * 注册
 */
@SuppressLint("ValidFragment")
public class SignUpFragment extends Fragment implements HttpCycleContext {
    @Bind(R.id.dialog_btn_submit)
    Button submit;
    @Bind(R.id.dialog_hint)
    TextView hint;
    @Bind(R.id.dialog_err)
    LinearLayout err;
    @Bind(R.id.dialog_btn_sms)
    Button sms;
    @Bind(R.id.dialog_et_phonenum)
    TextView phonenum;
    @Bind(R.id.dialog_auth)
    TextView auth;
    View root;
    /**
     * Host dialog, read by next for its activity, its dismiss listener and its isContinue flag.
     * Only the one-argument constructor sets it.
     */
    LoginDialog dialog;

    public SignUpFragment(LoginDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * For the system, which re-creates a shown page this way; the dialog then shows a new page of
     * its own in place of it.
     */
    public SignUpFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container. bind then fills the @Bind
        // fields and wires the @OnClick methods through the generated binder.
        root = initView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Seconds left in the SMS countdown, where 0 means a new code may be requested. The UI thread,
     * the countdown thread and the request callbacks all read and write it. It lives on the
     * fragment, so it outlasts a rebuilt view.
     */
    int time;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores the SMS button when the view is rebuilt. While a countdown is still running,
        // the button keeps the pressed background and the countdown thread rewrites the text on
        // its next tick. Otherwise the label and the normal background return, and a negative
        // value is clamped to 0.
        if (time <= 0) {
            time = 0;
            sms.setText("获取验证码");
            sms.setBackgroundResource(R.drawable.btn_normal);
        }else{
            sms.setBackgroundResource(R.drawable.btn_pressed);
        }
        super.onActivityCreated(savedInstanceState);


    }

    private View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_sign_up, container, false);
    }

    /**
     * The type argument is not sent: only mobile and the flag regist go to /api/sendSms.do. Both
     * failure paths zero time, which stops a running countdown after its current sleep so the
     * button can be pressed again.
     */
    private void requestCaptcha(int type, final String mobile) {
        RequestParams params = new RequestParams(this);
        params.put("mobile", mobile);
        params.put("flag", "regist");
        PJHttpRequest.request("/api/sendSms.do", params, new PJBaseHttpRequestCallback<BasePjApiResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLogicSuccess(BasePjApiResponse basePjApiResponse) {
                UIUtils.toast("短信已发送！");
            }

            @Override
            public void onLogicFailure(BasePjApiResponse basePjApiResponse) {
                showHint(basePjApiResponse.getMsg());
                time = 0;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                time = 0;
                showHint("请检查网络");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public String getHttpTaskKey() {
        // The key groups the requests built with this fragment as their RequestParams context. It
        // is the class name, so every instance shares one key.
        return this.getClass().getName();
    }

    @OnClick(R.id.dialog_btn_sms)
    public void sendSms(View v) {
        // Ignored while a countdown is running, that is, while time is above 0.
        if (time == 0) {
            err.setVisibility(View.INVISIBLE);
            String num = phonenum.getText().toString().trim();

            if (!FormVerifyUtils.checkMobile(num)) {
                showHint("手机号码格式不正确");
                return;
            }
            // The request goes out before the countdown starts, and its failure callbacks may
            // reset time to 0 at any point afterwards.
            requestCaptcha(1, num);
            sms.setBackgroundResource(R.drawable.btn_pressed);
            time = 60;
            sms.setText("60");
            // Each pass sleeps one second, posts a UI update and then decrements time. The posted
            // update reads time when it runs on the UI thread, not when it was posted. When it
            // reads 0, it restores the label and the normal background.
            new Thread() {
                @Override
                public void run() {
                    while ((time) > 0) {
                        SystemClock.sleep(1000);
                        // getActivity is null while the fragment is detached. The tick's display
                        // update is then skipped, but time still counts down.
                        FragmentActivity act = getActivity();
                        if (act != null)
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // sms is null once the binder's unbind has cleared it.
                                    if (sms == null) {
                                        return;
                                    }
                                    if (time != 0) {
                                        sms.setText(time + "");
                                    } else {
                                        sms.setText("获取验证码");
                                        sms.setBackgroundResource(R.drawable.btn_normal);
                                    }
                                }
                            });
                        time--;
                    }
                    // time drops below 0 only when a callback zeroed it during a sleep and the
                    // loop then decremented it to -1. A tick posted on that pass can read -1 and
                    // show it. Resetting time to 0 and restoring the label and background here
                    // undoes that.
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

    private void showHint(String hintstr) {
        // The message area stays visible until submit or sendSms hides it again at their start, so
        // only the latest message is shown.
        err.setVisibility(View.VISIBLE);
        hint.setText(hintstr);
    }

    @OnClick(R.id.dialog_btn_submit)
    public void submit(View v) {
        // Checks run in a fixed order: empty number, then number format, then empty code. Only the
        // first failing check's message is shown before returning. Both fields are trimmed, so
        // input made only of spaces counts as empty.
        err.setVisibility(View.INVISIBLE);
        final String num = phonenum.getText().toString().trim();
        final String captcha = auth.getText().toString().trim();
        if (StringUtils.isEmpty(num)) {
            showHint("手机号不能为空");
            return;
        } else if (!FormVerifyUtils.checkMobile(num)) {
            showHint("手机号格式不正确");
            return;
        } else if (StringUtils.isEmpty(captcha)) {
            showHint("请输入验证码");
            return;
        }
        checkSms(num, captcha);

    }

    private void checkSms(final String num, final String captcha) {
        // The progress dialog is dismissed in onLogicSuccess, onLogicFailure and onFailure. On
        // success it is dismissed before next closes the host dialog.
        final ProgressDialog progressDialog = LoadingDialogUtils.buildProgressDialog(getActivity(), true);
        progressDialog.show();
        RequestParams params = new RequestParams(this);
        params.put("mobile", num);
        params.put("vcode", captcha);
        PJHttpRequest.request("/api/checkSms.do", params, new PJBaseHttpRequestCallback<BasePjApiResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLogicSuccess(BasePjApiResponse basePjApiResponse) {
                progressDialog.dismiss();
                next(num, captcha);
            }

            @Override
            public void onLogicFailure(BasePjApiResponse basePjApiResponse) {
                showHint(basePjApiResponse.getMsg());
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showHint("请检查网络");
                progressDialog.dismiss();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Does nothing when the host dialog has no activity. The manager is fetched before dismiss,
     * while the dialog is still attached. isContinue is already true when the host's dismiss runs.
     * The new dialog takes over the host's dismiss listener and is shown on the same activity
     * after the host is gone.
     */
    private void next(String num, String captcha) {
        if (dialog.getActivity() != null) {
            FragmentManager manager = dialog.getActivity().getSupportFragmentManager();
            dialog.isContinue = true;
            SupplementDialog supplementDialog = new SupplementDialog(num, captcha);
            supplementDialog.setOnDisisslistener(dialog.getOnDisisslistener());
            dialog.dismiss();
            supplementDialog.show(manager, SupplementDialog.class.getName());
        }
    }
}
