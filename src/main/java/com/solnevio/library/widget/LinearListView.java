/*
 * Builds one child view per adapter item inside a vertical LinearLayout. setAdapter registers a
 * DataSetObserver whose change and invalidation callbacks both call fill, which drops every child
 * and asks the adapter for each row again, offering the old child at the same index for reuse.
 * Clicks go through a per-row listener that reads mOnItemClickListener only when tapped, so the
 * listener may be set before or after the adapter.
 */
package com.solnevio.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical LinearLayout with one child per adapter item, rebuilt when the adapter changes.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Read only while fill builds children, so a change takes effect at the next fill.
     */
    private boolean mItemClickable = true;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer leaves the previous adapter first, so that adapter's later changes no
        // longer rebuild this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // The adapter must be non-null, since both this call and the following fill dereference
        // it.
        adapter.registerDataSetObserver(mObserver);
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setItemClickable(boolean itemClickable) {
        mItemClickable = itemClickable;
    }

    private void fill() {
        // Children are copied out before removeAllViews so each can serve as the convert view for
        // its own index; with five old rows and three items, rows 0 to 2 reuse old views and 3 and
        // 4 are dropped.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A final copy per iteration makes each click listener report its own row, not the
            // loop's last index.
            final int position = i;
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            if (mItemClickable) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(LinearListView.this, v, position, mAdapter.getItemId(position));
                        }
                    }
                });
            }
            addView(child);
        }
    }
}
