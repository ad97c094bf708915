/*
 * One header slot. The constructor binds the slot's child views and registers this object as the
 * slot's click listener. bind shows a ZhiboBean and keeps it for clicks. A click opens
 * DetailActivity with the bean's channel and room ids as int extras, and does nothing while no
 * bean is held.
 */
package com.solnevio.tv.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solnevio.library.imageloader.FrescoImageView;
import com.solnevio.tv.R;
import com.solnevio.tv.entity.ZhiboBean;
import com.solnevio.tv.ui.activity.DetailActivity;

public class HistoryHolder implements View.OnClickListener {
    Context context;
    View root;

    @Bind(R.id.history_tv_isliving)
    TextView isliving;
    @Bind(R.id.history_tv_name)
    TextView name;
    @Bind(R.id.history_ll_ishave)
    LinearLayout ishave;
    @Bind(R.id.iv_avatar)
    FrescoImageView iv;


    ZhiboBean bean;

    public HistoryHolder(Context context, View root) {
        this.context = context;
        this.root = root;
        ButterKnife.bind(this, root);
        root.setOnClickListener(this);
    }

    public void bind(ZhiboBean bean) {
        // A null bean clears the stored bean, so clicks stop, and shows the ishave overlay while
        // the previous texts and image stay behind it.
        if (bean == null) {
            this.bean = null;
            ishave.setVisibility(View.VISIBLE);
        } else {
            this.bean = bean;
            // A live status of 1 shows the live label on red. Any other value shows the rest label
            // on light gray.
            isliving.setText(bean.getLiveStatus() == 1 ? "直播" : "休息");
            isliving.setBackgroundResource(bean.getLiveStatus() == 1 ? R.color.red : R.color.light_gray);
            name.setText(bean.getNickName() + "");
            ishave.setVisibility(View.GONE);
            iv.displayImage(bean.getAvatar());
        }
    }

    public void setScale() {

    }

    @Override
    public void onClick(View view) {
        if (bean == null) return;
        Intent intent = new Intent(context, DetailActivity.class);
        Bundle b = new Bundle();
        b.putInt("channelId", bean.getChannelId());
        b.putInt("roomId", bean.getRoomId());
        intent.putExtras(b);
        context.startActivity(intent);
    }
}
