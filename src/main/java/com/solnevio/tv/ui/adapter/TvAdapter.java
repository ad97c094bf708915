/*
 * Shows a list of ZhiboBean streamer entries as item_zhibo rows. The constructor converts 4 dp and
 * 8 dp to pixels once. Each bind fills the row's TvHolder views from the bean at that position and
 * pads the row according to whether the position is even or odd.
 */
package com.solnevio.tv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevio.library.imageloader.FrescoImageView;
import com.solnevio.tv.R;
import com.solnevio.tv.entity.ZhiboBean;
import com.solnevio.tv.utils.DipPxUtils;

import java.util.List;

/**
 * tv直播适配器
 */
public class TvAdapter extends SuperBaseAdapter<ZhiboBean, TvAdapter.TvHolder> {

    /**
     * 4 dp and 8 dp in pixels, computed once for the row padding.
     */
    int dp_4;
    int dp_8;

    public TvAdapter(Context mContext, List<ZhiboBean> mData) {
        super(mContext, mData);
        dp_4 = DipPxUtils.dip2px(mContext, 4);
        dp_8 = DipPxUtils.dip2px(mContext, 8);
    }

    @Override
    public TvHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = mInflater.inflate(R.layout.item_zhibo, null);
        return new TvHolder(view);
    }

    @Override
    public void onBindViewHolder(TvHolder holder, int position) {
        ZhiboBean bean = mData.get(position);
        holder.num.setText(bean.getFansCount() + "");
        holder.name.setText(bean.getNickName()+"");
        // A missing remark and the literal text "null" both show as an empty description.
        if (bean.getRemark() == null || "null".equals(bean.getRemark())) {   //直播介绍
            holder.desc.setText("");
        } else {
            holder.desc.setText(bean.getRemark()+"");
        }
        // Only status 1 counts as live, shown on red; any other value shows the rest label on
        // light gray.
        holder.isliving.setText( bean.getLiveStatus() == 1 ? "直播":"休息" );
        holder.isliving.setBackgroundResource(bean.getLiveStatus() == 1 ? R.color.red : R.color.light_gray);
        holder.iv.displayImage(bean.getAvatar());
        // Even positions get 8 dp on the left and 4 dp on the right, and odd positions the
        // reverse; position 3 gets 4 dp left and 8 dp right.
        if(position %2 == 0) {
            holder.rootView.setPadding(dp_8, dp_4, dp_4, dp_4);
        }else {
            holder.rootView.setPadding(dp_4, dp_4, dp_8, dp_4);
        }
    }

    class TvHolder extends SuperBaseAdapter.ViewHolder {
        TextView num;
        TextView name;
        TextView desc;
        TextView isliving;
        FrescoImageView iv;

        public TvHolder(View view) {
            super(view);
            num = (TextView) view.findViewById(R.id.tv_num);
            name = (TextView) view.findViewById(R.id.tv_name);
            desc = (TextView) view.findViewById(R.id.tv_desc);
            isliving = (TextView) view.findViewById(R.id.tv_isLiving);
            iv = (FrescoImageView) view.findViewById(R.id.iv_avatar);
        }
    }
}
