/*
 * Builds the generated binding for UpdataDialog: the title, description, update button, cancel
 * button and progress bar are looked up by id and stored on the dialog. The update and cancel
 * views also get debouncing click listeners that call clickUpdata and back. unbind clears the five
 * field references.
 */
package com.solnevio.tv.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevio.tv.R;

public class UpdataDialog$$ViewBinder<T extends com.solnevio.tv.ui.dialog.UpdataDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.tv_desc, "field 'desc'");
    // The update view is stored and also wired to clickUpdata. Debouncing keeps a quick double tap
    // from starting the download twice.
    view = finder.findRequiredView(source, R.id.tv_updata, "field 'updata' and method 'clickUpdata'");
    target.updata = finder.castView(view, R.id.tv_updata, "field 'updata'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickUpdata(p0);
      }
    });
    // The cancel view is wired to back, which dismisses the dialog. downloadApk disables this view
    // while a download runs.
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'cancel' and method 'back'");
    target.cancel = finder.castView(view, R.id.tv_cancel, "field 'cancel'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back(p0);
      }
    });
    // The progress bar only gets a field and no listener; downloadApk drives it through
    // setProgress.
    view = finder.findRequiredView(source, R.id.number_progress_bar, "field 'mNumberProgressBar'");
    target.mNumberProgressBar = finder.castView(view, R.id.number_progress_bar, "field 'mNumberProgressBar'");
  }

  /**
   * Clears the view fields once the views are gone; the download task's callbacks still refer to
   * them.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.desc = null;
    target.updata = null;
    target.cancel = null;
    target.mNumberProgressBar = null;
  }
}
