/*
 * Shows sign-in and sign-up in one dialog with two tabs. initView sizes the window the same way
 * ForgetPasswordDialog does, inflates dialog_login, and creates one SignInFragment and one
 * SignUpFragment, each given this dialog. initData then opens the sign-in tab. changeContent
 * highlights the chosen tab's label and background view and replaces the content frame with the
 * matching fragment, doing nothing when that tab is already shown. The dialog also serves as an
 * HTTP cycle context keyed by its hash code, and offers a length check for form input.
 */
package com.solnevio.tv.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpCycleContext;

import com.solnevio.tv.R;
import com.solnevio.tv.ui.fragment.SignInFragment;
import com.solnevio.tv.ui.fragment.SignUpFragment;
import com.solnevio.tv.utils.DipPxUtils;
import com.solnevio.tv.utils.UIUtils;

public class LoginDialog extends BaseDialog implements HttpCycleContext {

    @Bind(R.id.dialog_content)
    FrameLayout content;

    @Bind(R.id.dialog_signup)
    TextView signup;

    @Bind(R.id.dialog_signin)
    TextView signin;

    @Bind(R.id.bg_signup)
    View bgsignup;

    @Bind(R.id.bg_signin)
    View bgsignin;

    /**
     * This is 0 again with each new view, so its first changeContent(1) is not skipped by the
     * equality check.
     */
    int change;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int padding = DipPxUtils.dip2px(getActivity(), 8);
        getDialog().getWindow().getDecorView().setPadding(padding, 0, padding, 0);

        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().getDecorView().setPadding(padding, 0, padding, 0);

        View view = View.inflate(getActivity(), R.layout.dialog_login, null);

        // Both fragments are made once per view and reused on every tab switch, so switching back
        // shows the same instance again.
        signInFragment = new SignInFragment(this);
        signUpFragment = new SignUpFragment(this);
        change = 0;

        return view;
    }

    SignInFragment signInFragment;
    SignUpFragment signUpFragment;
    @Override
    protected void initData() {
        changeContent(1);
    }

    private void changeContent(int index) {
        // Tapping the current tab returns here without a new transaction.
        if (change == index){
            return;
        }
        change = index;
        FragmentManager fragmentManager = getChildFragmentManager();
        // Index 1 selects sign-in; any other index, such as 2 from clickSignup, selects sign-up.
        if (index == 1) {
            bgsignin.setVisibility(View.VISIBLE);
            bgsignup.setVisibility(View.INVISIBLE);

            signin.setTextColor(UIUtils.getContext().getResources().getColor(R.color.red));
            signup.setTextColor(UIUtils.getContext().getResources().getColor(R.color.light_gray));

            fragmentManager.beginTransaction().replace(R.id.dialog_content, signInFragment).commit();
        } else {
            bgsignin.setVisibility(View.INVISIBLE);
            bgsignup.setVisibility(View.VISIBLE);

            signup.setTextColor(UIUtils.getContext().getResources().getColor(R.color.red));
            signin.setTextColor(UIUtils.getContext().getResources().getColor(R.color.light_gray));

            fragmentManager.beginTransaction().replace(R.id.dialog_content, signUpFragment).commit();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @OnClick(R.id.ll_signup)
    public void clickSignup(View v) {
        changeContent(2);
    }

    @OnClick(R.id.ll_signin)
    public void clickSignin(View v) {
        changeContent(1);
    }

    /**
     * True only for non-null, non-empty text whose length lies within min and max inclusive;
     * "abcd" with 2 and 4 passes, "abcde" fails.
     */
    public boolean checklong(String content, int min, int max) {
        return !TextUtils.isEmpty(content) && content.length() >= min && content.length() <= max;
    }

    @Override
    public String getHttpTaskKey() {
        // The key is "HttpTaskKey_" followed by this instance's hash code, for example
        // HttpTaskKey_12345 for hash 12345.
        return "HttpTaskKey_" + hashCode();
    }
}
