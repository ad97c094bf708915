package com.solnevio.library.widget.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新，上拉加载: a pull down while the content shows its top (TOP), or a pull up while it shows
 * its bottom (BOTTOM), reports the direction to the listener. A spinner shows at that edge while
 * refreshing.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshLayoutDirection direction);
    }

    private final ProgressBar mProgress;
    private final int mTouchSlop;
    private final int mTrigger;
    private SwipeRefreshLayoutDirection mDirection = SwipeRefreshLayoutDirection.BOTH;
    private SwipeRefreshLayoutDirection mPulling = SwipeRefreshLayoutDirection.TOP;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (64 * getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // After the content child, so the content stays child 0 and the spinner draws on top.
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {
        mDirection = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            mPulling = SwipeRefreshLayoutDirection.TOP;
        }
        setRefreshing(refreshing, false);
    }

    /**
     * With notify, a start of refreshing is reported to the listener as if the user had pulled.
     */
    protected void setRefreshing(boolean refreshing, boolean notify) {
        mRefreshing = refreshing;
        ((LayoutParams) mProgress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                | (mPulling == SwipeRefreshLayoutDirection.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing && notify && mListener != null) {
            mListener.onRefresh(mPulling);
        }
    }

    /** The direction a vertical drag of dy pulls in, or null when the content can still scroll that way. */
    private SwipeRefreshLayoutDirection pull(float dy) {
        View content = getChildAt(0);
        if (dy > mTouchSlop && mDirection != SwipeRefreshLayoutDirection.BOTTOM && !content.canScrollVertically(-1)) {
            return SwipeRefreshLayoutDirection.TOP;
        }
        if (dy < -mTouchSlop && mDirection != SwipeRefreshLayoutDirection.TOP && !content.canScrollVertically(1)) {
            return SwipeRefreshLayoutDirection.BOTTOM;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        return !mRefreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev.getY() - mDownY) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        SwipeRefreshLayoutDirection direction = pull(dy);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing && direction != null && Math.abs(dy) >= mTrigger) {
            mPulling = direction;
            setRefreshing(true, true);
        }
        return true;
    }
}
