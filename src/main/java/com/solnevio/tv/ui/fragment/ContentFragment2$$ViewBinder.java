/*
 * Connects ContentFragment2's annotated fields to the views in its inflated layout and wires two
 * click handlers. bind must run once the layout exists, because every lookup is required. unbind
 * then clears the same nine fields so the fragment no longer holds its views.
 */
package com.solnevio.tv.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevio.library.widget.swipeview.SwipeRefreshLayout;
import com.solnevio.tv.R;
import com.solnevio.tv.ui.widget.CircleImageView;
import com.solnevio.tv.ui.widget.GridViewWithHeaderAndFooter;

public class ContentFragment2$$ViewBinder<T extends ContentFragment2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each findRequiredView fails with the quoted description if the id is absent from source,
        // so a layout without one of these ids stops binding at that point; castView then casts
        // the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.content_toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.content_toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.menu_icon, "field 'avatar' and method 'openMenu'");
        target.avatar = finder.castView(view, R.id.menu_icon, "field 'avatar'");
        // The debouncing listener ignores further clicks until it re-enables itself, so rapid taps
        // on the avatar reach openMenu only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openMenu(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.content_more, "field 'more'");
        target.more = finder.castView(view, R.id.content_more, "field 'more'");
        view = finder.findRequiredView(source, R.id.content_swipe, "field 'mSwipeLayout'");
        target.mSwipeLayout = finder.castView(view, R.id.content_swipe, "field 'mSwipeLayout'");
        // The same view is both the nonet field and the click target, so tapping the no-network
        // placeholder calls request.
        view = finder.findRequiredView(source, R.id.content_nonet, "field 'nonet' and method 'request'");
        target.nonet = finder.castView(view, R.id.content_nonet, "field 'nonet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.request(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.content_gv, "field 'gv'");
        target.gv = finder.castView(view, R.id.content_gv, "field 'gv'");
        // These three fields are declared as plain View, so they are assigned without a cast.
        view = finder.findRequiredView(source, R.id.title_tabs, "field 'channles2'");
        target.channles2 = view;
        view = finder.findRequiredView(source, R.id.tab_guojiang, "field 'tab_guojiang2'");
        target.tab_guojiang2 = view;
        view = finder.findRequiredView(source, R.id.tab_meme, "field 'tab_meme2'");
        target.tab_meme2 = view;
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners set in bind stay attached to their
        // views.
        target.toolbar = null;
        target.avatar = null;
        target.more = null;
        target.mSwipeLayout = null;
        target.nonet = null;
        target.gv = null;
        target.channles2 = null;
        target.tab_guojiang2 = null;
        target.tab_meme2 = null;
    }
}
