/*
 * Fills HeaderHolder's four slot views from the inflated header by id, and clears them on unbind.
 * Each lookup is required, so a layout missing any of the four ids fails at bind time with the
 * quoted field name.
 */
package com.solnevio.tv.ui.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevio.tv.R;

public class HeaderHolder$$ViewBinder<T extends com.solnevio.tv.ui.holder.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_1, "field 'head_1'");
    target.head_1 = view;
    view = finder.findRequiredView(source, R.id.head_2, "field 'head_2'");
    target.head_2 = view;
    view = finder.findRequiredView(source, R.id.head_3, "field 'head_3'");
    target.head_3 = view;
    view = finder.findRequiredView(source, R.id.head_4, "field 'head_4'");
    target.head_4 = view;
  }

  @Override public void unbind(T target) {
    target.head_1 = null;
    target.head_2 = null;
    target.head_3 = null;
    target.head_4 = null;
  }
}
