/*
 * Builds the generated binding for SupplementDialog: bind looks up each view by id in the source,
 * casts it into the dialog's fields and hooks the lady, gentleman, back and submit views to the
 * dialog's click methods. Each listener is a ButterKnife debouncing listener, which drops rapid
 * repeat clicks. unbind clears only the field references; the listeners stay set on the views.
 */
package com.solnevio.tv.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevio.tv.R;

public class SupplementDialog$$ViewBinder<T extends com.solnevio.tv.ui.dialog.SupplementDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_title, "field 'title'");
    target.title = finder.castView(view, R.id.dialog_title, "field 'title'");
    // The same view is both stored in a field and given a click listener, so it needs the two
    // lookups shown.
    view = finder.findRequiredView(source, R.id.iv_lady, "field 'lady' and method 'clicklady'");
    target.lady = finder.castView(view, R.id.iv_lady, "field 'lady'");
    // Each listener forwards the clicked view to the dialog method, which decides what the click
    // means.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clicklady(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_gentleman, "field 'gentleman' and method 'clickgentleman'");
    target.gentleman = finder.castView(view, R.id.iv_gentleman, "field 'gentleman'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickgentleman(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_hint, "field 'hint'");
    target.hint = finder.castView(view, R.id.dialog_hint, "field 'hint'");
    view = finder.findRequiredView(source, R.id.dialog_err, "field 'err'");
    target.err = finder.castView(view, R.id.dialog_err, "field 'err'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordET'");
    target.passwordET = finder.castView(view, R.id.et_password, "field 'passwordET'");
    view = finder.findRequiredView(source, R.id.et_niceName, "field 'nicenameET'");
    target.nicenameET = finder.castView(view, R.id.et_niceName, "field 'nicenameET'");
    // The back and submit views have no field on the dialog, so nothing is stored and unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.dialog_back, "method 'back'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back(p0);
      }
    });
    // Submit goes through the debouncing listener, so a quick double tap does not usually start
    // two registration requests.
    view = finder.findRequiredView(source, R.id.dialog_btn_submit, "method 'submit'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.submit(p0);
      }
    });
  }

  /**
   * Releases the seven view fields once the views are gone; the dialog must not touch them after
   * this point.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.lady = null;
    target.gentleman = null;
    target.hint = null;
    target.err = null;
    target.passwordET = null;
    target.nicenameET = null;
  }
}
