/*
 * Cover-flow header that shows recent live-stream entries as cards. refresh copies the given list
 * into data, pads it to at least five entries with empty ZhiboBean objects and reorders it, then
 * gives it to a CoverFlowAdapter set on the CoverFlowView. The adapter's getView builds card views
 * with a Holder as their tag. getData fills a card for a position and sets the card's click
 * listener, which sends a tapped card with an avatar to onItemClick, and onItemClick picks the
 * activity to open by channel.
 */
package com.solnevio.tv.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welnotix.android.activity.LiveActivity;
import com.solnevio.library.imageloader.FrescoImageView;
import com.solnevio.tv.R;
import com.solnevio.tv.entity.ZhiboBean;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.ui.activity.DetailActivity;
import com.solnevio.tv.ui.widget.coverflow.CoverFlowView;
import com.solnevio.tv.ui.widget.coverflow.ICoverFlowAdapter;
import com.solnevio.tv.utils.DipPxUtils;
import com.solnevio.tv.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class HeaderHolder2 {

    Context context;
    View root;
    @Bind(R.id.header_cfv)
    CoverFlowView head;

    /**
     * Inflates its own layout. The two-argument constructor instead binds to a root view the
     * caller already holds.
     */
    public HeaderHolder2(Context context) {
        this.context = context;
        root = View.inflate(context, R.layout.holder_contentheader2, null);
        ButterKnife.bind(this, root);

    }

    /**
     * The adapter keeps a reference to this same list, so the in-place changes made by refresh are
     * what the adapter reads.
     */
    private ArrayList<ZhiboBean> data = new ArrayList<ZhiboBean>();


    public HeaderHolder2(Context context, View root) {
        this.context = context;
        this.root = root;
        ButterKnife.bind(this, root);
    }

    public View getRoot() {
        return root;
    }

    private CoverFlowAdapter adapter;

    public void refresh(List<ZhiboBean> history) {
        if (history == null || history.size() == 0) {
            history = new ArrayList<>();
        }
        data.clear();
        data.addAll(history);
        // Pads the list to five entries, which the reordering below and getData's position % 5
        // both rely on.
        while (data.size() < 5) {
            data.add(new ZhiboBean());
        }
        // Moves the fourth and then the fifth entry to the front. For [A,B,C,D,E], removing D
        // gives [D,A,B,C,E], then removing E gives [E,D,A,B,C]. With seven entries, F and G stay
        // at the end.
        data.add(0, data.remove(3));
        data.add(0, data.remove(4));
        // The first refresh creates the adapter. Later refreshes pass the same list to setDatas
        // and set the adapter on head again.
        if (adapter == null) {
            adapter = new CoverFlowAdapter(data, context);
            head.setAdapter(adapter);
        } else{
            adapter.setDatas(data);
            head.setAdapter(adapter);
        }

    }


    public class CoverFlowAdapter implements ICoverFlowAdapter {
        private List<ZhiboBean> datas;

        private Context context;

        public void setDatas(List<ZhiboBean> data) {
            this.datas = data;
        }

        public CoverFlowAdapter(ArrayList<ZhiboBean> data, Context context) {
            this.context = context;
            this.datas = data;
        }

        @Override
        public int getCount() {
            // Returns 5 when no list is held. After a refresh the size is at least 5.
            return datas == null ? 5 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new card gets fixed 122 by 172 dp layout params and a new Holder with its four
            // child views. A recycled card reuses the Holder in its tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.item_history, null);
                convertView.setLayoutParams(new ViewGroup.LayoutParams(DipPxUtils.dip2px(context, 122), DipPxUtils.dip2px(context, 172)));
                holder.isliving = ((TextView) convertView.findViewById(R.id.history_tv_isliving));
                holder.name = ((TextView) convertView.findViewById(R.id.history_tv_name));
                holder.ishave = (LinearLayout) convertView.findViewById(R.id.history_ll_ishave);
                holder.iv = (FrescoImageView) convertView.findViewById(R.id.iv_avatar);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder holder = (Holder) view.getTag();
                        if (holder != null && holder.bean != null) {
                            Intent intent = new Intent(context, DetailActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("channelId", holder.bean.getChannelId());
                            b.putInt("roomId", holder.bean.getRoomId());
                            intent.putExtras(b);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The tag is set on both paths, so getData and the click listeners can read the Holder
            // back from the view.
            convertView.setTag(holder);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });
            return convertView;
        }

        @Override
        public void getData(View view, int position) {
            Holder holder = (Holder) view.getTag();
            // The listener is set before the null-holder check, so every card gets it. A tap opens
            // something only when the card holds a bean with a non-empty avatar.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Holder holder = (Holder) view.getTag();
                    if (holder != null && holder.bean != null && !TextUtils.isEmpty(holder.bean.getAvatar())) {
                        onItemClick(context, holder.bean);
                    }
                }
            });
            if (holder == null) return;
            // Positions wrap over the first five entries only. With the seven-entry example,
            // position 6 shows entry 1, which is D, and F and G are never shown.
            ZhiboBean zhiboBean = datas.get(position % 5);

            if (zhiboBean != null)
                holder.bean = zhiboBean;
            // A bean with an empty nickname shows only the ishave overlay and leaves the card's
            // earlier text and image in place. A live status of 1 shows the live label on red, and
            // any other value shows the rest label on light gray.
            if (TextUtils.isEmpty(zhiboBean.getNickName())) {
                holder.ishave.setVisibility(View.VISIBLE);
            } else {
                if (zhiboBean != null)
                    holder.bean = zhiboBean;
                holder.bean = zhiboBean;
                holder.isliving.setText(zhiboBean.getLiveStatus() == 1 ? "直播" : "休息");
                holder.isliving.setBackgroundResource(zhiboBean.getLiveStatus() == 1 ? R.color.red : R.color.light_gray);
                holder.name.setText(zhiboBean.getNickName() + "");
                holder.ishave.setVisibility(View.GONE);
                holder.iv.displayImage(zhiboBean.getAvatar());
            }
        }

        /**
         * Per-card views plus the bean the card last showed, stored as the card view's tag.
         */
        public class Holder {
            public TextView isliving;
            public TextView name;
            public LinearLayout ishave;
            public ZhiboBean bean;
            public FrescoImageView iv;

        }
    }


    /**
     * Channel 2021 opens LiveActivity, with the user's details when one is logged in. Every other
     * channel opens DetailActivity with int channelId and roomId.
     */
    private void onItemClick(Context context, ZhiboBean bean) {
        //如果是2021渠道
        if (bean.getChannelId() == 2021) {
            Intent intent = new Intent(context, LiveActivity.class);
            PjLoginResponse.UserData userInfo = UserInfoUtils.getUserInfo(context);

            // The int room id is turned into a string and parsed back, so the room_id extra is a
            // long.
            intent.putExtra("room_id", Long.parseLong("" + bean.getRoomId()));
            if (!userInfo.isEmpty()) {
            intent.putExtra("third_entry_user_id", "" + userInfo.getUserId());
            intent.putExtra("third_entry_nickname", userInfo.getNiceName());
            intent.putExtra("third_entry_avatar", userInfo.getAvatar());
            intent.putExtra("third_entry_gold", "" + userInfo.getPjSilver());
            intent.putExtra("third_entry_sign", userInfo.getSign_2021());
            }
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, DetailActivity.class);
            Bundle b = new Bundle();
            b.putInt("channelId", bean.getChannelId());
            b.putInt("roomId", bean.getRoomId());
            intent.putExtras(b);
            context.startActivity(intent);
        }
    }
}
