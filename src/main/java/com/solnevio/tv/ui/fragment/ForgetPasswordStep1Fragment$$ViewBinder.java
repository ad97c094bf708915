/*
 * Connects the views of a ForgetPasswordStep1Fragment layout to its fields and routes clicks on
 * the submit and SMS buttons to the fragment's submit and sendSms methods. bind looks up each
 * required id in the source view and casts it to the field's type. unbind clears those fields.
 */
package com.solnevio.tv.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevio.tv.R;

public class ForgetPasswordStep1Fragment$$ViewBinder<T extends com.solnevio.tv.ui.fragment.ForgetPasswordStep1Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup feeds both the submit field and its click handler, so the error text names both.
    view = finder.findRequiredView(source, R.id.dialog_btn_submit, "field 'submit' and method 'submit'");
    target.submit = finder.castView(view, R.id.dialog_btn_submit, "field 'submit'");
    // Debounced, so a rapid second tap is dropped before it can start a second check request.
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
    // Same pattern for the SMS button: field plus debounced call to sendSms.
    view = finder.findRequiredView(source, R.id.dialog_btn_sms, "field 'sms' and method 'sendSms'");
    target.sms = finder.castView(view, R.id.dialog_btn_sms, "field 'sms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSms(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_et_phonenum, "field 'phonenum'");
    target.phonenum = finder.castView(view, R.id.dialog_et_phonenum, "field 'phonenum'");
    view = finder.findRequiredView(source, R.id.dialog_auth, "field 'auth'");
    target.auth = finder.castView(view, R.id.dialog_auth, "field 'auth'");
  }

  @Override
  public void unbind(T target) {
    // Fields are nulled, which the countdown in the fragment checks before touching the SMS
    // button.
    target.submit = null;
    target.hint = null;
    target.err = null;
    target.sms = null;
    target.phonenum = null;
    target.auth = null;
  }
}
