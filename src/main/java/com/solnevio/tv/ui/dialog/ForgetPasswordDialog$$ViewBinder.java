/*
 * Connects ForgetPasswordDialog to its layout. The back image and the title text are looked up by
 * id and cast to their field types, and the back view also gets a click listener that calls the
 * dialog's back method. unbind clears both fields but leaves the listener on the view.
 */
package com.solnevio.tv.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevio.tv.R;

/**
 * 忘记密码
 */
public class ForgetPasswordDialog$$ViewBinder<T extends ForgetPasswordDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.dialog_back, "field 'back' and method 'back'");
        target.back = finder.castView(view, R.id.dialog_back, "field 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.back(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.dialog_title, "field 'title'");
        target.title = finder.castView(view, R.id.dialog_title, "field 'title'");
    }

    @Override public void unbind(T target) {
        target.back = null;
        target.title = null;
    }
}
