/*
 * Wires the sign-up fragment's six views from the inflated layout into its fields, and routes
 * clicks on the submit and SMS buttons to the fragment's submit and sendSms methods. bind must run
 * before the fragment touches those fields, and unbind sets them back to null.
 */
package com.solnevio.tv.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevio.tv.R;

public class SignUpFragment$$ViewBinder<T extends com.solnevio.tv.ui.fragment.SignUpFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * For each id, findRequiredView looks the view up in source and castView assigns it to the field
   * with the field's type. The quoted string names the field in the error raised when the view is
   * absent or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_btn_submit, "field 'submit' and method 'submit'");
    target.submit = finder.castView(view, R.id.dialog_btn_submit, "field 'submit'");
    // The ButterKnife debouncing listener passes the clicked view on to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_hint, "field 'hint'");
    target.hint = finder.castView(view, R.id.dialog_hint, "field 'hint'");
    view = finder.findRequiredView(source, R.id.dialog_err, "field 'err'");
    target.err = finder.castView(view, R.id.dialog_err, "field 'err'");
    view = finder.findRequiredView(source, R.id.dialog_btn_sms, "field 'sms' and method 'sendSms'");
    target.sms = finder.castView(view, R.id.dialog_btn_sms, "field 'sms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendSms(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_et_phonenum, "field 'phonenum'");
    target.phonenum = finder.castView(view, R.id.dialog_et_phonenum, "field 'phonenum'");
    view = finder.findRequiredView(source, R.id.dialog_auth, "field 'auth'");
    target.auth = finder.castView(view, R.id.dialog_auth, "field 'auth'");
  }

  /**
   * Clears only the field references. The click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.submit = null;
    target.hint = null;
    target.err = null;
    target.sms = null;
    target.phonenum = null;
    target.auth = null;
  }
}
