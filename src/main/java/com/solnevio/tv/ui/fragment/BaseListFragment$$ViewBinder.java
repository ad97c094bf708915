/*
 * Binds the fragment's pull-to-refresh layout and grid fields to their views by id and casts each
 * one. unbind nulls both fields so the fragment drops its view references.
 */
package com.solnevio.tv.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevio.mylibrary.view.MyRecyclerView;
import com.solnevio.mylibrary.view.PullToRefreshLayout;
import com.solnevio.tv.R;

public class BaseListFragment$$ViewBinder<T extends BaseListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView reports a missing id as an error rather than returning null, and the
        // quoted text names the field in that error.
        view = finder.findRequiredView(source, R.id.content_swipe, "field 'mSwipeLayout'");
        target.mSwipeLayout = finder.castView(view, R.id.content_swipe, "field 'mSwipeLayout'");
        view = finder.findRequiredView(source, R.id.content_gv, "field 'gv'");
        target.gv = finder.castView(view, R.id.content_gv, "field 'gv'");
    }

    @Override
    public void unbind(T target) {
        target.mSwipeLayout = null;
        target.gv = null;
    }
}
