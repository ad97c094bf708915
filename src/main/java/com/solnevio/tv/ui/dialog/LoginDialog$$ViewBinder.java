/*
 * Connects LoginDialog to its dialog_login layout. bind looks up the content frame, the two tab
 * labels and the two tab background views and stores them in the dialog's fields. It then attaches
 * click listeners to the ll_signup and ll_signin rows that call clickSignup and clickSignin.
 * unbind nulls the five fields but not the listeners, which stay on the views.
 */
package com.solnevio.tv.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevio.tv.R;

public class LoginDialog$$ViewBinder<T extends LoginDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Required lookups fail the bind if any of these ids is missing from the layout.
        view = finder.findRequiredView(source, R.id.dialog_content, "field 'content'");
        target.content = finder.castView(view, R.id.dialog_content, "field 'content'");
        view = finder.findRequiredView(source, R.id.dialog_signup, "field 'signup'");
        target.signup = finder.castView(view, R.id.dialog_signup, "field 'signup'");
        view = finder.findRequiredView(source, R.id.dialog_signin, "field 'signin'");
        target.signin = finder.castView(view, R.id.dialog_signin, "field 'signin'");
        view = finder.findRequiredView(source, R.id.bg_signup, "field 'bgsignup'");
        target.bgsignup = view;
        view = finder.findRequiredView(source, R.id.bg_signin, "field 'bgsignin'");
        target.bgsignin = view;
        view = finder.findRequiredView(source, R.id.ll_signup, "method 'clickSignup'");
        // ButterKnife's debouncing listener suppresses clicks that follow too closely after one it
        // has accepted.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickSignup(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_signin, "method 'clickSignin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickSignin(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.content = null;
        target.signup = null;
        target.signin = null;
        target.bgsignup = null;
        target.bgsignin = null;
    }
}
