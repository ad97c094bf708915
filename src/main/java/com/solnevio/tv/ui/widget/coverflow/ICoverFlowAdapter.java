package com.solnevio.tv.ui.widget.coverflow;

import android.view.View;
import android.view.ViewGroup;

/**
 * The data provider of a cover flow view.
 */
public interface ICoverFlowAdapter {

    int getCount();

    Object getItem(int position);

    long getItemId(int position);

    /**
     * Follows the Android Adapter convention: convertView is a previous view to reuse, or null.
     */
    View getView(int position, View convertView, ViewGroup parent);

    void getData(View view, int position);
}
