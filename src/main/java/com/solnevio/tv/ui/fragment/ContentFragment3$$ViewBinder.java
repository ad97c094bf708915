/*
 * Connects the views of a ContentFragment3 layout to the fragment's fields and routes clicks on
 * the avatar icon to openMenu. bind runs when the fragment calls ButterKnife.bind with its
 * inflated root. It looks up each required id in that root and casts the view to the field's type.
 * unbind clears the same fields again.
 */
package com.solnevio.tv.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevio.tv.R;

public class ContentFragment3$$ViewBinder<T extends com.solnevio.tv.ui.fragment.ContentFragment3> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_headerpager, "field 'header'");
    target.header = finder.castView(view, R.id.content_headerpager, "field 'header'");
    view = finder.findRequiredView(source, R.id.content_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.content_toolbar, "field 'toolbar'");
    // A single lookup serves both the avatar field and the click handler, so the error text names
    // both in case the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.menu_icon, "field 'avatar' and method 'openMenu'");
    target.avatar = finder.castView(view, R.id.menu_icon, "field 'avatar'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so openMenu is not run twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMenu(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.content_more, "field 'more'");
    target.more = finder.castView(view, R.id.content_more, "field 'more'");
    // The four head fields are declared as plain View, so the found view is assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.head_1, "field 'head_1'");
    target.head_1 = view;
    view = finder.findRequiredView(source, R.id.head_2, "field 'head_2'");
    target.head_2 = view;
    view = finder.findRequiredView(source, R.id.head_3, "field 'head_3'");
    target.head_3 = view;
    view = finder.findRequiredView(source, R.id.head_4, "field 'head_4'");
    target.head_4 = view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listener set in bind stays attached to the
    // avatar view.
    target.header = null;
    target.toolbar = null;
    target.avatar = null;
    target.more = null;
    target.head_1 = null;
    target.head_2 = null;
    target.head_3 = null;
    target.head_4 = null;
    target.tabs = null;
    target.viewpager = null;
  }
}
