package com.welnotix.android.widget.dialog.picker;

/** How a picker shows its items: pay types by name, prices as amounts in yuan. */
public enum ItemStyle {
    PAY_TYPE, PRICE
}
