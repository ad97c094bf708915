package com.welnotix.android.widget.popup;

import android.widget.PopupWindow;

/** A tap on a row of a MenuPopupWindow: its position, title and item. */
public interface OnMenuItemClickListener {
    void onItemClick(PopupWindow popupWindow, int position, String title, Object item);
}
