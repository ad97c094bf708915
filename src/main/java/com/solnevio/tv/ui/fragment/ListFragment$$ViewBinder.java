/*
 * Wires ListFragment's pull-to-refresh layout and grid into mSwipeLayout and gv by id, casting
 * each to its field type. unbind clears both fields again.
 */
package com.solnevio.tv.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevio.tv.R;

public class ListFragment$$ViewBinder<T extends ListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_swipe, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.content_swipe, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.content_gv, "field 'gv'");
    target.gv = finder.castView(view, R.id.content_gv, "field 'gv'");
  }

  @Override public void unbind(T target) {
    target.mSwipeLayout = null;
    target.gv = null;
  }
}
