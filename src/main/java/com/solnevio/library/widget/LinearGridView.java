/*
 * Lays out a plain list adapter as a grid of fixed-width rows on top of LinearListView. The
 * caller's adapter is kept as mockAdapter and is never given to the parent. Instead InnerAdapter
 * presents one item per row, and its getView fills a horizontal LinearLayout with rowCount cells
 * taken from mockAdapter. Changes in mockAdapter reach InnerAdapter through a DataSetObserver
 * registered in setAdapter. Clicks on cells are routed through InnerAdapter with the cell's
 * position in mockAdapter, not the row's position.
 */
package com.solnevio.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * LinearGridView
 */
public class LinearGridView extends LinearListView {

    private LinearListView.OnItemClickListener mOnItemClickListener;

    private ListAdapter mockAdapter;

    private BaseAdapter realAdapter;

    /**
     * The number of cells in each row; a value of 0 or less gives one cell per row.
     */
    private int rowCount;

    private DataSetObserver observer;

    public LinearGridView(Context context) {
        this(context, null);
        this.init();
    }

    public LinearGridView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.init();
    }

    /**
     * Not passed to the parent, whose items are whole rows; InnerAdapter.onClick calls it with the
     * cell's own position instead.
     */
    @Override
    public void setOnItemClickListener(LinearListView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void init(){
        setItemClickable(false);
        rowCount = 1;
        realAdapter = new LinearGridView.InnerAdapter();
        realAdapter.notifyDataSetChanged();
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A previous adapter stops forwarding its changes here.
        if (mockAdapter != null) {
            mockAdapter.unregisterDataSetObserver(observer);
        }
        mockAdapter = adapter;
        mockAdapter.registerDataSetObserver(observer = new DataSetObserver() {

            @Override
            public void onChanged() {
                realAdapter.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                realAdapter.notifyDataSetInvalidated();
            }

        });
        super.setAdapter(realAdapter);
    }

    class InnerAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * The item count of mockAdapter as last read by getCount; getView relies on it being
         * current.
         */
        private int realCount = 0;
        @Override
        public int getCount() {
            if(mockAdapter == null) {
                return 0;
            } else {
                realCount = mockAdapter.getCount();
                if(rowCount <= 0) {
                    return realCount;
                } else {
                    // Rows needed: 7 items with rowCount 3 give ceil(7 / 3.0) = 3 rows.
                    double ratio = (double) realCount / (double) rowCount;
                    return (int) Math.ceil(ratio);
                }
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows have no item of their own, so the row index is returned as the item.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout container;
            if(mockAdapter == null) {
                container = null;
            } else {
                // A row from an earlier getView is reused; anything else gets a new horizontal row
                // sized to the width of the list.
                if(!(convertView instanceof LinearLayout)) {
                    container = new LinearLayout(parent.getContext());
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    container.setLayoutParams(lp);
                    container.setOrientation(HORIZONTAL);
                } else {
                    container = (LinearLayout) convertView;
                }

                // The row's old cells are detached and handed back to mockAdapter one by one as
                // convertViews, so its own view recycling still works.
                List<View> recycleViews = new LinkedList<View>();
                int childCount = container.getChildCount();

                for(int index = 0; index < childCount; ++index) {
                    recycleViews.add(container.getChildAt(index));
                }

                container.removeAllViews();
                // A rowCount of 0 or less puts one cell in each row, as getCount counts them.
                int perRow = rowCount > 0 ? rowCount : 1;
                int containerCount = perRow;
                // With 7 items and rowCount 3, the last row holds 7 % 3 = 1 cell.
                int modCount = realCount % perRow;
                boolean isLastItem = position == getCount() - 1;
                if(isLastItem && modCount != 0) {
                    containerCount = modCount;
                }

                for(int index = 0; index < containerCount; ++index) {
                    // Row 2, index 1 with rowCount 3 gives item 3 * 2 + 1 = 7.
                    int realPos = perRow * position + index;
                    View recycleView = null;
                    if(recycleViews.size() > 0) {
                        recycleView = recycleViews.remove(0);
                    }
                    View childView = mockAdapter.getView(realPos, recycleView, container);
                    // Cells share the list's width evenly, so 720 px over 3 cells gives 240 px
                    // each.
                    int width = getWidth() / perRow;
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
                    childView.setOnClickListener(this);
                    // The tag carries the item position for onClick.
                    childView.setTag(realPos);
                    container.addView(childView, index, lp1);
                }
            }
            return container;
        }

        @Override
        public void onClick(View v) {
            // Reads back the mockAdapter position that getView stored as the tag.
            final int realPos = (int)v.getTag();
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(LinearGridView.this, v, realPos, mockAdapter.getItemId(realPos));
            }
        }
    }
}
