/*
 * Wires ForgetPasswordStep2Fragment's views into its fields. bind looks up each required view in
 * source by id, casts it to the field's type and stores it. It also gives the submit button a
 * debouncing click listener that calls target.submit. unbind nulls the same four fields again. The
 * description strings only label a lookup or cast that fails.
 */
package com.solnevio.tv.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevio.tv.R;

public class ForgetPasswordStep2Fragment$$ViewBinder<T extends ForgetPasswordStep2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_btn_submit, "field 'submit' and method 'submit'");
    target.submit = finder.castView(view, R.id.dialog_btn_submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_hint, "field 'hint'");
    target.hint = finder.castView(view, R.id.dialog_hint, "field 'hint'");
    view = finder.findRequiredView(source, R.id.dialog_err, "field 'err'");
    target.err = finder.castView(view, R.id.dialog_err, "field 'err'");
    view = finder.findRequiredView(source, R.id.dialog_et_newpassword, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.dialog_et_newpassword, "field 'newPassword'");
  }

  @Override public void unbind(T target) {
    target.submit = null;
    target.hint = null;
    target.err = null;
    target.newPassword = null;
  }
}
