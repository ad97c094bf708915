/*
 * RecyclerView that reports through Pullable whether the list sits at its top or bottom edge, and
 * gives the adapter positions of its first and last attached children.
 */
package com.solnevio.mylibrary.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 自定义recyclerview
 */


public class MyRecyclerView extends RecyclerView implements Pullable {

    public MyRecyclerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public boolean canPullDown() {
        // Pull-down is allowed only when the list can no longer scroll upward, that is, when it is
        // at the top.
        return !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        // Pull-up is allowed only when no further downward scroll is possible.
        return !canScrollVertically(1);
    }

    public int getFirstVisiblePosition() {
        if (getChildCount() != 0) { // 列表没有条目时返回0
            // Child 0 is the first laid-out child, and the layout manager converts it to an
            // adapter position. If the children hold items 5 to 9, this returns 5 and
            // getLastVisiblePosition returns 9.
            return getLayoutManager().getPosition(getChildAt(0));
        } else {
            return 0;
        }
    }

    /**
     * An empty list returns 0 here too, the same value as a list whose first item is showing.
     */
    public int getLastVisiblePosition() {
        int count = getChildCount();
        if (count == 0) { // 列表没有条目时返回0
            return 0;
        } else {
            return getLayoutManager().getPosition(getChildAt(count - 1));
        }
    }
}
