/*
 * Connects ContentFragment's view fields to the views of its inflated layout and releases them
 * again. bind looks up each id in source through the Finder, casts the view to the field's type
 * where the field is not a plain View, and assigns it to target. The menu icon view also gets a
 * click listener that calls target.openMenu. unbind sets every one of those twelve fields back to
 * null, so target must not use them after that call.
 */
package com.solnevio.tv.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.solnevio.library.widget.LinearGridView;
import com.solnevio.library.widget.swipeview.SwipeRefreshLayout;
import com.solnevio.tv.R;
import com.solnevio.tv.ui.widget.CircleImageView;

public class ContentFragment$$ViewBinder<T extends ContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id, and the quoted text names the field in that failure;
    // castView then checks the view against the field's declared type.
    view = finder.findRequiredView(source, R.id.content_gv, "field 'gv'");
    target.gv = finder.castView(view, R.id.content_gv, "field 'gv'");
    view = finder.findRequiredView(source, R.id.content_sv, "field 'sv'");
    target.sv = finder.castView(view, R.id.content_sv, "field 'sv'");
    view = finder.findRequiredView(source, R.id.content_headerpager, "field 'header'");
    target.header = finder.castView(view, R.id.content_headerpager, "field 'header'");
    view = finder.findRequiredView(source, R.id.content_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.content_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.menu_icon, "field 'avatar' and method 'openMenu'");
    target.avatar = finder.castView(view, R.id.menu_icon, "field 'avatar'");
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a fast double tap
    // on the avatar calls openMenu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMenu(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.content_more, "field 'more'");
    target.more = finder.castView(view, R.id.content_more, "field 'more'");
    view = finder.findRequiredView(source, R.id.content_swipe, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.content_swipe, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.head_1, "field 'head_1'");
    // The four history slots are declared as View, so the found view is assigned without a cast.
    target.head_1 = view;
    view = finder.findRequiredView(source, R.id.head_2, "field 'head_2'");
    target.head_2 = view;
    view = finder.findRequiredView(source, R.id.head_3, "field 'head_3'");
    target.head_3 = view;
    view = finder.findRequiredView(source, R.id.head_4, "field 'head_4'");
    target.head_4 = view;
    view = finder.findRequiredView(source, R.id.content_nonet, "field 'nonet'");
    target.nonet = finder.castView(view, R.id.content_nonet, "field 'nonet'");
  }

  @Override public void unbind(T target) {
    // Nulling these fields keeps the fragment from holding views of a layout that has been torn
    // down.
    target.gv = null;
    target.sv = null;
    target.header = null;
    target.toolbar = null;
    target.avatar = null;
    target.more = null;
    target.mSwipeLayout = null;
    target.head_1 = null;
    target.head_2 = null;
    target.head_3 = null;
    target.head_4 = null;
    target.nonet = null;
  }
}
