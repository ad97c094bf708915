package com.solnevio.tv.ui.widget.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the adapter's cards side by side, overlapping, the middle card largest and on top, the
 * others smaller the further they are from it.
 */
public class CoverFlowView extends ViewGroup {
    private static final float SCALE_STEP = 0.15f;

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    /** Each card comes from getView (reusing the card at its place) and is filled by getData. */
    public void setAdapter(ICoverFlowAdapter adapter) {
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View card = adapter.getView(i, i < old.length ? old[i] : null, this);
            adapter.getData(card, i);
            addView(card);
        }
    }

    private int distance(int index) {
        return Math.abs(index - getChildCount() / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View card = getChildAt(i);
            int w = card.getMeasuredWidth();
            int h = card.getMeasuredHeight();
            // Card centres are spread evenly so the outer cards touch the edges.
            int step = n > 1 ? (getWidth() - getPaddingLeft() - getPaddingRight() - w) / (n - 1) : 0;
            int left = getPaddingLeft() + (n > 1 ? i * step : (getWidth() - w) / 2);
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
            card.layout(left, top, left + w, top + h);
            float scale = 1 - SCALE_STEP * distance(i);
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }

    /** Draws (and hit-tests) the outer cards first and the middle card last. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int j = childCount - 1 - i; // 0 is drawn last
        int d = (j + 1) / 2;
        return j % 2 == 0 ? childCount / 2 + d : childCount / 2 - d;
    }
}
