/*
 * A PopupWindow whose content is a vertical list of text rows, built from parallel arrays of
 * titles, icon resources and items. Callers fill the MenuList through getMenuList and then call
 * show. show rebuilds the rows from the current arrays, sets the width and drops the window below
 * the anchor. A tap on a row first dismisses the popup, then passes the popup, the row index, its
 * title and the matching item to the listener.
 */
package com.welnotix.android.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;

/** A popup menu of rows (icon and title), each standing for an item of type T; a tap reports the row and closes the menu. */
public class MenuPopupWindow<T> extends PopupWindow {
    /**
     * The list is created once in the constructor and reused; only its rows are rebuilt on each
     * show.
     */
    private final MenuList menuList;

    public MenuPopupWindow(Context context) {
        super(context);
        menuList = new MenuList(context);
        setContentView(menuList);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_menu_bg)));
        // Because the window is focusable and outside-touchable with a background set, a tap
        // outside it closes it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public MenuList getMenuList() {
        return menuList;
    }

    /** Shows the menu width pixels wide below the anchor, moved down by yOffset. */
    public void show(View anchor, int yOffset, int width) {
        // Rows are built here rather than in the setters, so setter calls made any time before
        // show take effect. The rows are rebuilt on every show, even when nothing changed.
        menuList.build();
        setWidth(width);
        showAsDropDown(anchor, 0, yOffset);
    }

    /** The rows: icons, titles and items by position, the divider between rows, the row background and text colour. */
    public final class MenuList extends LinearLayout {
        /**
         * The defaults are empty arrays, so build works with nothing set. The titles array alone
         * decides the row count; a row past the end of icons gets no icon, and a row past the end
         * of items reports a null item.
         */
        private int[] icons = new int[0];
        private String[] titles = new String[0];
        private Object[] items = new Object[0];
        private int dividerRes;
        private int dividerHeight = 1;
        private int itemBackground;
        private int textColor = Color.WHITE;
        private OnMenuItemClickListener listener;

        MenuList(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        public void setIcons(int[] icons) {
            this.icons = icons;
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        public void setItems(T[] items) {
            this.items = items;
        }

        public void setDividerResource(int resId) {
            dividerRes = resId;
        }

        public void setDividerHeight(int height) {
            dividerHeight = height;
        }

        public void setItemBackground(int resId) {
            itemBackground = resId;
        }

        public void setTextColor(int color) {
            textColor = color;
        }

        public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
            this.listener = listener;
        }

        void build() {
            removeAllViews();
            // For example, with three titles, one icon and a divider resource, build produces rows
            // 0, 1 and 2, dividers before rows 1 and 2, and an icon on row 0 only.
            for (int i = 0; i < titles.length; i++) {
                final int position = i;
                // A divider goes only between rows, and only when a divider resource was set. Its
                // height is in pixels and defaults to 1.
                if (i > 0 && dividerRes != 0) {
                    View divider = new View(getContext());
                    divider.setBackgroundResource(dividerRes);
                    addView(divider, LayoutParams.MATCH_PARENT, dividerHeight);
                }
                TextView row = new TextView(getContext());
                row.setText(titles[i]);
                row.setTextColor(textColor);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(24, 24, 24, 24);
                row.setCompoundDrawablePadding(16);
                row.setCompoundDrawablesWithIntrinsicBounds(i < icons.length ? icons[i] : 0, 0, 0, 0);
                if (itemBackground != 0) {
                    row.setBackgroundResource(itemBackground);
                }
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is dismissed before the listener runs, so a listener that opens
                        // something else finds the menu already closed.
                        dismiss();
                        if (listener != null) {
                            listener.onItemClick(MenuPopupWindow.this, position, titles[position], position < items.length ? items[position] : null);
                        }
                    }
                });
                addView(row);
            }
        }
    }
}
