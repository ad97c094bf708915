/*
 * Enumerates the refresh directions (top only, bottom only, or both), each tied to an int code so
 * that a stored number can be turned back into a direction.
 */
package com.solnevio.library.widget.swipeview;

/**
 * 下拉刷新，上拉加载方向模式
 */
public enum SwipeRefreshLayoutDirection {
    /**
     * 仅顶部
     */
    TOP(0),
    /**
     * 仅底部
     */
    BOTTOM(1),
    /**
     * 顶部和底部
     */
    BOTH(2);

    private int mValue;

    private SwipeRefreshLayoutDirection(int value) {
        mValue = value;
    }

    /**
     * Scans the three constants in order, so 0, 1 and 2 map to TOP, BOTTOM and BOTH, and any other
     * code, for example 7, falls back to BOTH.
     */
    public static SwipeRefreshLayoutDirection getFromInt(int value) {
        for (SwipeRefreshLayoutDirection direction : SwipeRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        return BOTH;
    }

}
