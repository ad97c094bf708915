/*
 * Adapts the direction-based swipe callback into separate refresh and load-more callbacks. The
 * listener given to setOnRefreshListener is wrapped, so a TOP pull calls onRefresh and any other
 * direction calls onLoadMore. Both finish methods end the refreshing state the same way.
 */
package com.solnevio.mylibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solnevio.library.widget.swipeview.SwipeRefreshLayout;
import com.solnevio.library.widget.swipeview.SwipeRefreshLayoutDirection;

/**
 * 下拉刷新，上拉加载 for a Pullable content: the swipe layout with refresh/load-more callbacks.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                if (direction == SwipeRefreshLayoutDirection.TOP) {
                    listener.onRefresh(PullToRefreshLayout.this);
                } else {
                    listener.onLoadMore(PullToRefreshLayout.this);
                }
            }
        });
    }

    public void autoRefresh() {
        // With notify the wrapped listener is called at once, using whatever direction mPulling
        // last held, which is BOTTOM if the last user pull went upward.
        setRefreshing(true, true);
    }

    /** result 0: done */
    public void refreshFinish(int result) {
        setRefreshing(false);
    }

    /** result 0: done, 2: no more data */
    public void loadmoreFinish(int result) {
        setRefreshing(false);
    }
}
