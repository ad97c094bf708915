/*
 * setAdapter stores the caller's adapter and gives the ListView a RowAdapter whose row count is
 * the item count divided by two, rounded up. RowAdapter forwards observer registration to the
 * caller's adapter, so that adapter's changes refresh the rows directly. Each row is a horizontal
 * LinearLayout with two equal-weight cells; every real cell carries its item position as a tag
 * keyed by this view's id, and RowAdapter, as the shared click listener, turns that tag back into
 * a position for mOnItemClickListener.
 */
package com.solnevio.tv.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A two-column grid with full-width headers and footers: a ListView whose rows hold two cells.
 * Headers count as list positions (scroll, setSelection); an item click reports the cell's
 * position in the caller's adapter.
 */
public class GridViewWithHeaderAndFooter extends ListView {
    private static final int COLUMNS = 2;
    private ListAdapter mAdapter;
    /**
     * Kept here instead of passed to ListView, so taps reach it only through cells, never as list
     * row clicks.
     */
    private OnItemClickListener mOnItemClickListener;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(listParams(v), data, isSelectable);
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(listParams(v), data, isSelectable);
    }

    /** A header/footer's plain LayoutParams become list ones, which the list expects of every row. */
    private static View listParams(View v) {
        // Only non-null params of another type are converted; a view without params is passed on
        // unchanged.
        if (v.getLayoutParams() != null && !(v.getLayoutParams() instanceof AbsListView.LayoutParams)) {
            v.setLayoutParams(new AbsListView.LayoutParams(v.getLayoutParams()));
        }
        return v;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // mAdapter is set before the RowAdapter is installed, since the list starts calling
        // getCount and registerDataSetObserver through it.
        mAdapter = adapter;
        super.setAdapter(new RowAdapter());
    }

    private class RowAdapter extends BaseAdapter implements OnClickListener {
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // Worked example: 5 items give (5 + 1) / 2 = 3 rows, the last with one real cell and
            // one filler.
            return (mAdapter.getCount() + COLUMNS - 1) / COLUMNS;
        }

        @Override
        public Object getItem(int row) {
            return row;
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            // Any convertView is taken to be a row container built by this method.
            LinearLayout container = (LinearLayout) convertView;
            if (container == null) {
                container = new LinearLayout(parent.getContext());
            }
            // Every row built here holds exactly COLUMNS children, fillers included, so the copy
            // loop stays within this array.
            View[] old = new View[COLUMNS];
            for (int i = 0; i < container.getChildCount(); i++) {
                old[i] = container.getChildAt(i);
            }
            container.removeAllViews();
            for (int i = 0; i < COLUMNS; i++) {
                // Worked example: row 2 holds positions 4 and 5.
                int position = row * COLUMNS + i;
                View cell;
                if (position < mAdapter.getCount()) {
                    // A filler cell (no position tag) is never handed back to the caller's adapter.
                    cell = mAdapter.getView(position, old[i] != null && old[i].getTag(getId()) != null ? old[i] : null, container);
                    // The position is stored as a boxed Integer under this view's id, and onClick
                    // reads it back with the same key.
                    cell.setTag(getId(), position);
                    cell.setOnClickListener(this);
                } else {
                    // With an odd item count the filler keeps the second column's share, so the
                    // lone cell stays half the row's width.
                    cell = new View(parent.getContext());
                }
                // Width 0 with weight 1 splits the row equally between the two cells.
                container.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return container;
        }

        @Override
        public void onClick(View cell) {
            // Only real cells get this listener, so the tag is set here; it is the caller's
            // adapter position, not a list position shifted by headers.
            int position = (Integer) cell.getTag(getId());
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(GridViewWithHeaderAndFooter.this, cell, position, mAdapter.getItemId(position));
            }
        }
    }
}
