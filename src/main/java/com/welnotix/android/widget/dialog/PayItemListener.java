package com.welnotix.android.widget.dialog;

import android.view.View;

/** Receives the item picked in a PickerDialogBuilder dialog, with the anchor the dialog was built for. */
public interface PayItemListener {
    void onPayItemClick(View anchor, Object item);
}
