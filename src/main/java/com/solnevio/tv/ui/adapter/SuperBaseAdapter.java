/*
 * Base list adapter backed by a List: count and items come straight from it, and each position is
 * its own id. getView builds a holder through onCreateViewHolder when nothing is recycled,
 * otherwise takes it back from the recycled view; both paths then call onBindViewHolder and return
 * the holder's root view.
 */
package com.solnevio.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnevio.tv.R;

import java.util.List;

/**
 * Adapter基类: one holder per row view, kept in the view's tag under R.id.view_holder.
 */
public abstract class SuperBaseAdapter<T, VH extends SuperBaseAdapter.ViewHolder> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected List<T> mData;

    public SuperBaseAdapter(Context context, List<T> data) {
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so changes made to it show after notifyDataSetChanged.
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, position);
            holder.rootView.setTag(R.id.view_holder, holder);
        } else {
            holder = (VH) convertView.getTag(R.id.view_holder);
        }
        onBindViewHolder(holder, position);
        return holder.rootView;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int position);

    public abstract void onBindViewHolder(VH holder, int position);

    public static class ViewHolder {
        public View rootView;

        public ViewHolder(View view) {
            rootView = view;
        }
    }
}
