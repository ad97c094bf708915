/*
 * Binds the password row of FinishThirdLoginDialog after the SupplementDialog binder has bound the
 * inherited fields, and clears that row after the parent unbind.
 */
package com.solnevio.tv.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevio.tv.R;

public class FinishThirdLoginDialog$$ViewBinder<T extends FinishThirdLoginDialog> extends SupplementDialog$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // Fails the bind if the layout has no rl_password view.
        view = finder.findRequiredView(source, R.id.rl_password, "field 'passwordItem'");
        target.passwordItem = view;
    }

    @Override public void unbind(T target) {
        super.unbind(target);
        target.passwordItem = null;
    }
}
