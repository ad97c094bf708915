/*
 * Connects a SignInFragment to its layout. bind looks up the login button, the username and
 * password fields, the hint text and the error container by id and stores them in the target. It
 * then attaches debounced click listeners for password login, QQ login, forgotten password and
 * Weibo login. unbind clears the five stored fields.
 */
package com.solnevio.tv.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevio.tv.R;

public class SignInFragment$$ViewBinder<T extends com.solnevio.tv.ui.fragment.SignInFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // This single view is both stored in login and given the click handler that calls
        // target.login.
        view = finder.findRequiredView(source, R.id.dialog_btn_login, "field 'login' and method 'login'");
        target.login = finder.castView(view, R.id.dialog_btn_login, "field 'login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login(p0);
            }
        });
        // The username and password fields are read as text by login, so both ids must resolve to
        // EditText views or castView fails.
        view = finder.findRequiredView(source, R.id.dialog_tv_username, "field 'mEtUsername'");
        target.mEtUsername = finder.castView(view, R.id.dialog_tv_username, "field 'mEtUsername'");
        view = finder.findRequiredView(source, R.id.dialog_tv_password, "field 'mEtPassword'");
        target.mEtPassword = finder.castView(view, R.id.dialog_tv_password, "field 'mEtPassword'");
        // hint and err are filled and toggled together by the fragment's showHint, so both ids
        // must be present in the layout.
        view = finder.findRequiredView(source, R.id.dialog_hint, "field 'hint'");
        target.hint = finder.castView(view, R.id.dialog_hint, "field 'hint'");
        view = finder.findRequiredView(source, R.id.dialog_err, "field 'err'");
        target.err = finder.castView(view, R.id.dialog_err, "field 'err'");
        // The QQ, forgotten-password and Weibo views get only handlers and no fields. They must
        // still exist in the layout, since findRequiredView fails otherwise.
        view = finder.findRequiredView(source, R.id.qq_login, "method 'startQQLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startQQLogin(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.forget_password, "method 'forgetPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetPassword(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sina_login, "method 'startWeiboLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startWeiboLogin(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the five fields are cleared; the click listeners stay on the views.
        target.login = null;
        target.mEtUsername = null;
        target.mEtPassword = null;
        target.hint = null;
        target.err = null;
    }
}
