package com.welnotix.android.widget.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that pages: a refresh (first page, or a pull down at the top) shows a header while it runs, and scrolling to the end loads
 * the next page through the footer, which shows loading, empty or failed, and retries on a tap after a failure.
 */
public class ZrcListView extends ListView {

    public interface OnRefreshListener {
        void onRefreshStart();
    }

    public interface OnLoadMoreListener {
        void onLoadMoreStart();

        /** True when the last page has been loaded, so no more is asked for. */
        boolean isAllDataLoaded();
    }

    /** Lets a screen mark itself as following the list's scrolling; the list has no scroll events to report. */
    public interface OnScrollListener {
    }

    /** The footer line: its texts for loading, no data at all and a failed load. */
    public static final class Footer extends TextView {
        private String loadingText = "";
        private String emptyText = "";
        private String failText = "";

        Footer(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setPadding(0, 24, 0, 24);
        }

        public void setLoadingText(String text) {
            loadingText = text;
        }

        public void setEmptyText(String text) {
            emptyText = text;
        }

        public void setFailText(String text) {
            failText = text;
        }
    }

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2, FAILED = 3;
    private final TextView header;
    private final Footer footer;
    private int state = IDLE;
    private boolean footerEnabled;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addHeaderView(header, null, false);
        footer = new Footer(context);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == FAILED) {
                    loadMore();
                }
            }
        });
        addFooterView(footer, null, false);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (state == IDLE && first + visible >= total && getAdapter() != null && getAdapter().getCount() > 2) {
                    loadMore();
                }
            }
        });
    }

    /** The header style; this list has one style, a line with the loading text while refreshing. */
    public void setHeaderType(int headerType) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
    }

    public Footer getFooterView() {
        return footer;
    }

    public void enableFooter() {
        footerEnabled = true;
    }

    /** Shows the list as refreshing; the caller then shows cached data or asks for the first page. */
    public void refresh() {
        state = REFRESHING;
        header.setText(footer.loadingText);
        header.setVisibility(VISIBLE);
    }

    /** Refreshes and asks the listener for the first page. */
    public void loadFirstPage() {
        refresh();
        if (refreshListener != null) {
            refreshListener.onRefreshStart();
        }
    }

    /** A drag down while the list is at its top loads the first page again. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && state != REFRESHING && !canScrollVertically(-1)
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            loadFirstPage();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadMore() {
        if (!footerEnabled || loadMoreListener == null || loadMoreListener.isAllDataLoaded()) {
            return;
        }
        state = LOADING;
        showFooter(footer.loadingText);
        loadMoreListener.onLoadMoreStart();
    }

    public void onRefreshSuccess() {
        header.setVisibility(GONE);
        onLoaded();
    }

    public void onRefreshFail() {
        header.setVisibility(GONE);
        onFailed();
    }

    public void onLoadMoreSuccess() {
        onLoaded();
    }

    public void onLoadMoreFail() {
        onFailed();
    }

    private void onLoaded() {
        state = IDLE;
        // adapter count includes the header and the footer
        boolean empty = getAdapter() == null || getAdapter().getCount() <= 2;
        if (empty) {
            showFooter(footer.emptyText);
        } else {
            footer.setVisibility(GONE);
        }
    }

    private void onFailed() {
        state = FAILED;
        showFooter(footer.failText);
    }

    private void showFooter(String text) {
        if (footerEnabled) {
            footer.setText(text);
            footer.setVisibility(VISIBLE);
        }
    }
}
