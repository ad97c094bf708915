/*
 * Shows a two-column grid of live rooms for one channel, paged from /api/anchorList.do. initData
 * wires up the grid, fills it from the cached first page, then starts a refresh. Pull-down asks
 * requestData for page 1 and pull-up asks for the next page. Each successful response is applied
 * in a runnable posted through UIUtils.post: page 1 replaces the list and rewrites the cache, and
 * later pages append and advance mPage. mListDatas is shared by reference with the grid adapter,
 * so it serves both drawing and tap handling, while subclasses supply the channel and may record
 * history.
 */
package com.solnevio.tv.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.solnevio.tv.ui.adapter.TvAdapter;
import com.solnevio.tv.utils.DipPxUtils;
import com.solnevio.tv.utils.UIUtils;
import com.solnevio.tv.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public abstract class BaseListFragment extends BaseFrament implements PJHttpCycleContext, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.content_swipe)
    PullToRefreshLayout mSwipeLayout;
    @Bind(R.id.content_gv)
    MyRecyclerView gv;
    TvAdapter mTvAdapter;
    MyAdapter myAdapter;
    List<ZhiboBean> mListDatas = new ArrayList<>();
    /**
     * Last page that loaded successfully. A top refresh sets it to 1, and a later page moves it
     * forward only once that page has arrived.
     */
    int mPage;
    /**
     * Both values are fixed once, from the subclass overrides, while the instance is being
     * constructed. Later changes to what those methods return are not seen here.
     */
    String channel = getChannelName();
    int channelId = getChannelId();


    /**
     * 给子类用的
     */
    protected abstract void onItemClick();

    protected abstract String getChannelName();

    protected abstract int getChannelId();

    @Override
    protected void initData() {

        // Both adapters wrap the same mListDatas list, and the grid is given myAdapter.
        mTvAdapter = new TvAdapter(getActivity(), mListDatas);
        gv.setLayoutManager(new GridLayoutManager(getContext(), 2));

        myAdapter = new MyAdapter(getContext(), mListDatas);
        gv.setAdapter(myAdapter);



        // Seeds the grid from the cached first page, which the meme channel keeps under its own
        // key, so content shows before the network answers.
        String stringCacheData = null;
        Gson gson = new Gson();
        if ("meme".equals(channel)) {
            stringCacheData = AppCacheUtils.get(getActivity()).getString("tvcache_meme");
        } else {
            stringCacheData = AppCacheUtils.get(getActivity()).getString("tvcache");
        }

        if (!TextUtils.isEmpty(stringCacheData)) {
            List<ZhiboBean> data = gson.fromJson(stringCacheData, new TypeToken<List<ZhiboBean>>() {
            }.getType());
            // A cached null list is stored as the JSON text null. That text passes the empty check
            // but parses back to null, so this guard is needed.
            if (data != null && data.size() > 0) {
                mListDatas.addAll(data);
                mTvAdapter.notifyDataSetChanged();
                gv.setVisibility(View.VISIBLE);
            }
        }

        mSwipeLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestData(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Asks for the page after the last one that loaded. With mPage at 2 this requests
                // page 3; if that fails, mPage stays at 2 and the next pull-up asks for page 3
                // again.
                requestData(mPage + 1);
            }
        });
        mSwipeLayout.autoRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Carries the same extras as the non-meme branch of the grid cell's click. addHistory runs
        // before navigation so that subclasses can record the room.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle b = new Bundle();
        b.putInt("channelId", mListDatas.get(position).getChannelId());
        b.putInt("roomId", mListDatas.get(position).getRoomId());
        intent.putExtras(b);

        addHistory(mListDatas.get(position));
        getActivity().startActivity(intent);
    }


    /**
     * 记录播放的历史记录，给子类
     */
    public void addHistory(ZhiboBean zhiboBean) {

    }


    @Override
    public void onRefresh(SwipeRefreshLayoutDirection swipeRefreshLayoutDirection) {
        // Only TOP resets the page counter before requesting. BOTTOM leaves it for the success
        // callback to advance.
        if (swipeRefreshLayoutDirection == SwipeRefreshLayoutDirection.TOP) {
            mPage = 1;
            requestData(mPage);
        } else if (swipeRefreshLayoutDirection == SwipeRefreshLayoutDirection.BOTTOM) {
            requestData(mPage + 1);
        }
    }


    private void requestData(final int page) {
        // Passing the fragment as the PJHttpCycleContext ties the request to this fragment.
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("page", page);
        // Only the meme channel filters by channelId; other channels send just the page.
        if ("meme".equals(channel)) {
            requestParams.put("channelId", channelId);
        }
        PJHttpRequest.request("/api/anchorList.do", requestParams, new PJBaseHttpRequestCallback<TvResponse>() {
            @Override
            public void onLogicSuccess(TvResponse tvResponse) {

                // This may be null. The posted runnable checks before appending, and in that case
                // the cache stores the JSON text null.
                final List<ZhiboBean> datas = tvResponse.getData();
                if (page == 1) {
                    mListDatas.clear();
                    // The grid learns of the cleared list at once, before any layout reads it.
                    myAdapter.notifyDataSetChanged();
                }
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the list rather than appending, and resets mPage so the
                        // next pull-up asks for page 2.
                        if (page == 1) {//用户下拉
                            mListDatas.clear();
                            mPage = 1;

                            //只缓存第一页的数据
                            Gson gson = new Gson();
                            if ("meme".equals(channel)) {
                                AppCacheUtils.get(UIUtils.getContext()).put("tvcache_meme", gson.toJson(datas));
                            } else {
                                AppCacheUtils.get(UIUtils.getContext()).put("tvcache", gson.toJson(datas));
                            }


                            mSwipeLayout.refreshFinish(0);
                        } else {//用户上拉加载更多
                            // This is the only place mPage moves past 1, and it happens after the
                            // page has arrived.
                            mPage = page;
                            mSwipeLayout.loadmoreFinish(0);
                        }

                        if (datas != null) {
                            mListDatas.addAll(datas);
                        }
                        // A whole-set notify covers both a replaced list and an appended range.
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

                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Earlier results stay on screen after a failure; the grid is hidden only
                        // when there is nothing to show.
                        if (mListDatas == null || mListDatas.size() == 0) {
                            gv.setVisibility(View.GONE);
                        }
                        // Ends whichever indicator this request belongs to, chosen by the page it
                        // asked for.
                        if (page == 1) {
                            mSwipeLayout.refreshFinish(0);
                        } else {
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

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public String getHttpTaskKey() {
        // Built from this instance's hash code, so two fragments get different keys unless their
        // hash codes collide.
        return "" + hashCode();
    }

    /**
     * Reads straight from the list it was given, here mListDatas, so any change to that list shows
     * once the adapter is notified.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.VH> {


        protected Context mContext;
        protected List<ZhiboBean> mData;
        protected LayoutInflater mInflater;

        int dp_4, dp_8;

        public MyAdapter(Context context, List<ZhiboBean> datas) {
            mContext = context;
            mData = datas;
            mInflater=LayoutInflater.from(mContext);
            // The 4 dp and 8 dp gaps are converted to pixels once, here, and reused for every
            // bind.
            dp_4 = DipPxUtils.dip2px(context, 4);
            dp_8 = DipPxUtils.dip2px(context, 8);

        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {

            View view=mInflater.inflate(R.layout.item_zhibo,null);

            return new VH(view);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            ZhiboBean t=mData.get(position);
            // Kept on the holder so that onClick can look up the same item in mListDatas.
            holder.position=position;


            // The empty-string prefix turns each value into text, so a null nickname below would
            // show as the word null.
            holder.num.setText("" + t.getFansCount());

            //昵称显示
            holder.name.setText("" + t.getNickName());

            // A remark that is null, or that is the literal text null, shows as blank.
            if(t.getRemark()!=null&&!"null".equals(t.getRemark())){
                holder.desc.setText("" + t.getRemark());
            }else{
                holder.desc.setText("");
            }
            // Status 1 means live and gets the red label; any other value shows the rest label on
            // light gray.
            holder.isliving.setText(t.getLiveStatus() == 1 ? "直播" : "休息");
            holder.isliving.setBackgroundResource(t.getLiveStatus() == 1 ? R.color.red : R.color.light_gray);
            holder.iv.displayImage(t.getAvatar());


            // For position 3, which is odd and so in the right column, the padding is 4 left and 8
            // right. Adjacent cells then meet with 4 + 4 = 8 dp, which matches the outer edges.
            if (position % 2 == 0) {//左侧图片，左边padding，因2个为一列
                holder.rootView.setPadding(dp_8, 0, dp_4, 0);
            } else {
                holder.rootView.setPadding(dp_4, 0, dp_8, 0);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }


        /**
         * Looks up the cell's child views once per holder and handles taps on the whole cell.
         */
        public class VH extends RecyclerView.ViewHolder implements View.OnClickListener{

            View rootView;
            TextView num;
            TextView name;
            TextView desc;
            TextView isliving;
            FrescoImageView iv;

            int position;

            public VH(View root) {
                super(root);
                rootView=root;
                num= (TextView) root.findViewById(R.id.tv_num);
                name= (TextView) root.findViewById(R.id.tv_name);
                desc= (TextView) root.findViewById(R.id.tv_desc);
                isliving= (TextView) root.findViewById(R.id.tv_isLiving);
                iv= (FrescoImageView) root.findViewById(R.id.iv_avatar);
                rootView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The meme channel opens the live room directly; other channels go to the detail
                // screen, as onItemClick does.
                if ("meme".equals(channel)) {
                    Intent intent = new Intent(getActivity(), LiveActivity.class);
                    // The int room id passes through its text form to become the long that room_id
                    // carries.
                    intent.putExtra("room_id", Long.parseLong("" + mListDatas.get(position).getRoomId()));
                    // User identity extras are added only for a logged-in user; otherwise the room
                    // opens with room_id alone.
                    if (UserInfoUtils.isLogin(getContext())) {
                        PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(getContext());

                        intent.putExtra("third_entry_user_id", userData.getUserId() + "");
                        intent.putExtra("third_entry_nickname", userData.getNiceName());
                        intent.putExtra("third_entry_avatar", userData.getAvatar());
                        intent.putExtra("third_entry_gold", userData.getPjSilver() + "");
                        intent.putExtra("third_entry_sign", userData.getSign_2021());

                        UIUtils.toast("room_id: " + mListDatas.get(position).getRoomId() + "\nthird_entry_user_id: " + userData.getUserId() + "\nthird_entry_nickname: " + userData.getNiceName() + "\nthird_entry_avatar: " + userData.getAvatar() + "\nthird_entry_gold: " + userData.getPjSilver() + "\nthird_entry_sign: " + userData.getSign_2021());
                    }

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("channelId", mListDatas.get(position).getChannelId());
                    b.putInt("roomId", mListDatas.get(position).getRoomId());
                    intent.putExtras(b);

                    addHistory(mListDatas.get(position));
                    getActivity().startActivity(intent);
                }
            }
        }
    }


}
