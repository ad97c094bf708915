/*
 * Shows a two-column grid of rooms for one channel, paged from /api/anchorList.do. On start, the
 * list is filled from a cached JSON copy of the last first page; pull gestures then fetch page 1
 * or the page after mPage. Response handling is handed to UIUtils.post: page 1 replaces the list
 * and the cache, and later pages append. mListDatas is one list shared by both adapters and the
 * click handler. Tapping a room opens LiveActivity for the meme channel or DetailActivity
 * otherwise, and passes the room to the host's history.
 */
package com.solnevio.tv.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.AppCacheUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.activity.LiveActivity;
import com.solnevio.library.imageloader.FrescoImageView;
import com.solnevio.library.widget.swipeview.SwipeRefreshLayout;
import com.solnevio.library.widget.swipeview.SwipeRefreshLayoutDirection;
import com.solnevio.mylibrary.view.MyRecyclerView;
import com.solnevio.mylibrary.view.PullToRefreshLayout;
import com.solnevio.tv.R;
import com.solnevio.tv.entity.ZhiboBean;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpCycleContext;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.http.model.TvResponse;
import com.solnevio.tv.ui.activity.DetailActivity;
import com.solnevio.tv.ui.activity.Main22Activity;
import com.solnevio.tv.ui.adapter.TvAdapter;
import com.solnevio.tv.utils.DipPxUtils;
import com.solnevio.tv.utils.UIUtils;
import com.solnevio.tv.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ListFragment extends BaseFrament implements PJHttpCycleContext, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.content_swipe)
    PullToRefreshLayout mSwipeLayout;
    @Bind(R.id.content_gv)
    MyRecyclerView gv;
    /**
     * Chooses the cache key, the channelId parameter and the click target. Only the value "meme"
     * changes behaviour.
     */
    String channel;
    /**
     * Last page that loaded. It is set to 1 on a page-1 success, and to n only when page n
     * returned items, so load-more asks for mPage+1.
     */
    int mPage;
    TvAdapter mTvAdapter;
    /**
     * Shared by mTvAdapter, myAdapter and the click handler. It is only cleared and appended,
     * never replaced, so both adapters keep pointing at the same list.
     */
    List<ZhiboBean> mListDatas = new ArrayList<>();

    public ListFragment() {
    }

    public ListFragment(String channel) {
        this.channel = channel;
        // Kept in the arguments too, so a fragment the system re-creates keeps its channel.
        Bundle arguments = new Bundle();
        arguments.putString("channel", channel);
        setArguments(arguments);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list,container,false);
    }

    @Override
    protected void initData() {
        // A re-created fragment gets its channel only here. For one built with a channel, this
        // reads back the same value.
        if (getArguments() != null) {
            channel = getArguments().getString("channel");
        }
        mTvAdapter = new TvAdapter(getActivity(),mListDatas);
        // Two columns. onBindViewHolder's padding relies on even positions being the left column.
        gv.setLayoutManager(new GridLayoutManager(getContext(),2));
        myAdapter = new MyAdapter(getContext(),mListDatas);
        gv.setAdapter(myAdapter);
        Gson gson = new Gson();

        String tvcache;
        // Each channel kind has its own cache key, matching the key requestData writes after a
        // page-1 success.
        if ("meme".equals(channel)){
            tvcache = AppCacheUtils.get(getActivity()).getString("tvcache_meme");
        }else{
            tvcache = AppCacheUtils.get(getActivity()).getString("tvcache");
        }
        if (!TextUtils.isEmpty(tvcache)){
            // Malformed text would throw from fromJson here. A null or empty result leaves the
            // grid as it was.
            List<ZhiboBean> tvcacheList = gson.fromJson(tvcache,new TypeToken<List<ZhiboBean>>(){}.getType());
            if (tvcacheList != null && tvcacheList.size()>0){
                mListDatas.addAll(tvcacheList);
                mTvAdapter.notifyDataSetChanged();
                gv.setVisibility(View.VISIBLE);
            }
        }

        // Pull-down always restarts from page 1. Pull-up asks for one past the last loaded page;
        // for example, mPage 3 requests page 4.
        mSwipeLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestData(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                requestData(mPage+1);
            }
        });
        mSwipeLayout.autoRefresh();
    }


    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // TOP also resets mPage before the response arrives. Any other direction does nothing.
        if (direction == SwipeRefreshLayoutDirection.TOP){
            mPage = 1;
            requestData(1);
        }else if(direction == SwipeRefreshLayoutDirection.BOTTOM){
            requestData(mPage+1);
        }
    }


    MyAdapter myAdapter;
    private void requestData(final int page) {
        RequestParams params = new RequestParams(this);
        params.put("page",page);
        // Only the meme channel adds channelId 2021; other channels send the page alone.
        if ("meme".equals(channel)){
            params.put("channelId",2021);
        }

        PJHttpRequest.request("/api/anchorList.do", params, new PJBaseHttpRequestCallback<TvResponse>() {
            @Override
            public void onLogicSuccess(TvResponse tvResponse) {
                final List<ZhiboBean> data = tvResponse.getData();

                if (page == 1) {
                    mListDatas.clear();
                    // The grid learns of the cleared list at once, before any layout reads it.
                    myAdapter.notifyDataSetChanged();
                }
                // The rest runs in a Runnable given to UIUtils.post. Clearing again inside it on
                // page 1 drops anything added to the list between the two steps.
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {

                        if (page == 1){
                            mListDatas.clear();
                            mPage = 1;
                            // Only the raw page-1 data is cached; later pages are never written.
                            // The next start therefore shows just the first page until a refresh.
                            Gson gson = new Gson();
                            if ("meme".equals(channel)){
                                AppCacheUtils.get(UIUtils.getContext()).put("tvcache_meme",gson.toJson(data));
                            }else{
                                AppCacheUtils.get(UIUtils.getContext()).put("tvcache",gson.toJson(data));
                            }
                            mSwipeLayout.refreshFinish(0);
                        }else{
                            // Trace: with mPage 3, pull-up requests page 4. Items coming back set
                            // mPage to 4 and call loadmoreFinish(0). A null or empty page calls
                            // loadmoreFinish(2) and keeps mPage at 3, so the next pull asks for
                            // page 4 again.
                            if (data != null && data.size() >0){
                                mPage = page;
                                mSwipeLayout.loadmoreFinish(0);
                            }else{
                                mSwipeLayout.loadmoreFinish(2);
                            }
                        }
                        // A null page still reaches the notify, so a page-1 success with no data
                        // leaves an empty grid that is still visible.
                        if (data != null) {
                            mListDatas.addAll(data);
                        }
                        myAdapter.notifyDataSetChanged();
                        gv.setVisibility(View.VISIBLE);

                    }
                });
            }

            @Override
            public void onLogicFailure(TvResponse tvResponse) {
                // A refused page ends its spinner as a failed request does, with the server's message.
                UIUtils.toast(tvResponse.getMsg());
                onFailure(0, tvResponse.getMsg());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // mPage is not changed on failure, so a retried load-more asks for the same page.
                // The grid is hidden only when the list is empty, so items already shown stay
                // visible after a failed refresh.
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListDatas == null || mListDatas.size() == 0){
                            gv.setVisibility(View.GONE);
                        }
                        if (page == 1){
                            mSwipeLayout.refreshFinish(0);
                        }else{
                            mSwipeLayout.loadmoreFinish(0);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(TvResponse tvResponse) {
                super.onSuccess(tvResponse);
            }
        });
    }

    public void addHistory(ZhiboBean zhiboBean){
        Activity activity = getActivity();
        // History goes only to a Main22Activity host. With any other host, or with getActivity
        // returning null, the call does nothing.
        if (activity != null && activity instanceof Main22Activity){
            Main22Activity main22Activity = (Main22Activity) activity;
            main22Activity.addHistory(zhiboBean);
        }
    }

    @Override
    public String getHttpTaskKey() {
        // Built from hashCode, so the key follows this instance rather than being shared by the
        // class.
        return ""+hashCode();
    }

    /**
     * Adapter over the shared mListDatas. The dp paddings are converted to pixels once, in the
     * constructor.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.VH> {
        protected Context mContext;
        protected List<ZhiboBean> mData;
        protected LayoutInflater mInflater;
        int dp_4;
        int dp_8;

        public MyAdapter(Context context,List<ZhiboBean> data)
        {
            mContext = context;
            mData = data;
            mInflater = LayoutInflater.from(mContext);
            dp_4 = DipPxUtils.dip2px(context, 4);
            dp_8 = DipPxUtils.dip2px(context, 8);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_zhibo, null);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            ZhiboBean zhiboBean = mData.get(position);
            // Saved so onClick can index mListDatas with the position from the last bind.
            holder.position = position;
            holder.num.setText(""+zhiboBean.getFansCount());
            holder.name.setText(""+zhiboBean.getNickName());
            // A remark that is null, or the literal text "null", shows as empty.
            if (zhiboBean.getRemark() != null && !"null".equals(zhiboBean.getRemark())){
                holder.desc.setText(""+zhiboBean.getRemark());
            }else{
                holder.desc.setText("");
            }
            // liveStatus 1 gets the live label on red; any other value gets the rest label on
            // light gray.
            holder.isliving.setText(zhiboBean.getLiveStatus() == 1 ?"直播":"休息");
            holder.isliving.setBackgroundResource(zhiboBean.getLiveStatus() == 1 ?R.color.red:R.color.light_gray);

            holder.iv.displayImage(zhiboBean.getAvatar());

            // Example: position 0 gets 8dp left and 4dp right, and position 1 gets 4dp left and
            // 8dp right. The gap between the two columns totals 4+4 = 8dp, equal to the outer
            // edges.
            if (position % 2 == 0){
                holder.rootView.setPadding(dp_8,dp_4,dp_4,dp_4);
            }else{
                holder.rootView.setPadding(dp_4,dp_4,dp_8,dp_4);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }


        public class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
            int position;
            View rootView;
            FrescoImageView iv;
            TextView name;
            TextView num;
            TextView desc;
            TextView isliving;

            public VH(View view) {
                super(view);
                rootView = view;
                num = (TextView) view.findViewById(R.id.tv_num);
                name = (TextView) view.findViewById(R.id.tv_name);
                desc = (TextView) view.findViewById(R.id.tv_desc);
                isliving = (TextView) view.findViewById(R.id.tv_isLiving);
                iv = (FrescoImageView)view.findViewById(R.id.iv_avatar);
                rootView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Meme rooms open LiveActivity with a long room_id. When the stored user info is
                // not empty, the intent also carries the user's id, name, avatar, silver and sign.
                // Other rooms open DetailActivity with channelId and roomId as ints.
                if ("meme".equals(channel)) {
                    Intent intent = new Intent(getActivity(), LiveActivity.class);
                    PjLoginResponse.UserData userInfo = UserInfoUtils.getUserInfo(getActivity());
                    UIUtils.toast("room_id: "+mListDatas.get(position).getRoomId());
                    // room_id is the int roomId turned into a long through its decimal string.
                    intent.putExtra("room_id",Long.parseLong(""+mListDatas.get(position).getRoomId()));
                    if (!userInfo.isEmpty()) {
                    intent.putExtra("third_entry_user_id",""+userInfo.getUserId());
                    intent.putExtra("third_entry_nickname",userInfo.getNiceName());
                    intent.putExtra("third_entry_avatar",userInfo.getAvatar());
                    intent.putExtra("third_entry_gold",""+userInfo.getPjSilver());
                    intent.putExtra("third_entry_sign",userInfo.getSign_2021());
                    }
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("channelId", mListDatas.get(position).getChannelId());
                    bundle.putInt("roomId", mListDatas.get(position).getRoomId());
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }

                // Both branches then record the tapped room through addHistory.
                addHistory(mListDatas.get(position));
            }
        }
    }
}
