/*
 * Wires Main22Activity's views from a layout source: each view is looked up by id, cast and stored
 * in its field, and the menu icon also gets a click listener that forwards to openMenu. unbind
 * clears the same three fields.
 */
package com.solnevio.tv.ui.activity;

import android.view.View;

import com.solnevio.tv.R;

public class Main22Activity$$ViewBinder<T extends com.solnevio.tv.ui.activity.Main22Activity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails when the id is absent, and the text names the field in that error.
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.menu_icon, "field 'avatar' and method 'openMenu'");
    target.avatar = finder.castView(view, R.id.menu_icon, "field 'avatar'");
    // The debouncing listener drops clicks that follow too closely on another, so a double tap
    // does not run openMenu twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openMenu(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.content_header, "field 'historyView'");
    target.historyView = view;
  }

  @Override public void unbind(T target) {
    target.mDrawerLayout = null;
    target.avatar = null;
    target.historyView = null;
  }
}
