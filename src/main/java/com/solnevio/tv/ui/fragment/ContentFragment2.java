/*
 * Shows two channels of live-room listings in one grid, with a history header, a scrolling tab
 * header and a pinned copy of the tabs. Each channel keeps its own list. initData builds the
 * adapters and headers, fills the lists from cached JSON, then after 100 ms requests page 1 of
 * both channels. Network responses land in the per-channel list and are copied into data, the one
 * list the grid shows, only when that channel is selected. Pull-to-refresh reloads or pages the
 * selected channel, and item clicks open a room and record it in a five-entry history.
 */
package com.solnevio.tv.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.AppCacheUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.activity.LiveActivity;
import com.nineoldandroids.view.ViewHelper;
import com.solnevio.library.widget.swipeview.SwipeRefreshLayout;
import com.solnevio.library.widget.swipeview.SwipeRefreshLayoutDirection;
import com.solnevio.tv.R;
import com.solnevio.tv.entity.ZhiboBean;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpCycleContext;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.http.model.TvResponse;
import com.solnevio.tv.ui.activity.DetailActivity;
import com.solnevio.tv.ui.activity.MainActivity;
import com.solnevio.tv.ui.adapter.TvAdapter;
import com.solnevio.tv.ui.holder.HeaderHolder2;
import com.solnevio.tv.ui.widget.CircleImageView;
import com.solnevio.tv.ui.widget.GridViewWithHeaderAndFooter;
import com.solnevio.tv.utils.AvatarUtils;
import com.solnevio.tv.utils.DipPxUtils;
import com.solnevio.tv.utils.UIUtils;
import com.solnevio.tv.utils.UserInfoUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment serves as its own HTTP context, refresh listener, item-click listener and scroll
 * listener, so every callback works directly on the shared lists, page counters and selected
 * channel.
 */
public class ContentFragment2 extends BaseFrament implements PJHttpCycleContext, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    @Bind(R.id.content_toolbar)
    Toolbar toolbar;
    @Bind(R.id.menu_icon)
    CircleImageView avatar;
    @Bind(R.id.content_more)
    ImageView more;
    @Bind(R.id.content_swipe)
    SwipeRefreshLayout mSwipeLayout;
    @Bind(R.id.content_nonet)
    LinearLayout nonet;
    @Bind(R.id.content_gv)
    GridViewWithHeaderAndFooter gv;
    @Bind(R.id.title_tabs)
    View channles2;
    @Bind(R.id.tab_guojiang)
    View tab_guojiang2;
    @Bind(R.id.tab_meme)
    View tab_meme2;
    /**
     * Renders the history list; initHeader adds its root to the grid before the tab header, so it
     * sits at the very top.
     */
    HeaderHolder2 headerHolder;
    /**
     * mTvAdapter is the only adapter set on the grid and is built over data. mMeMeAdapter and
     * mguoJiangAdapter are built over the per-channel lists.
     */
    TvAdapter mTvAdapter;
    TvAdapter mMeMeAdapter;
    TvAdapter mguoJiangAdapter;
    /**
     * Recently opened rooms, newest first, capped at five by addHistory and persisted under the
     * "history" cache key.
     */
    List<ZhiboBean> history = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_content2, container, false);
        return root;
    }

    @Override
    protected void initData() {
        // initToolbar and initSwipe need the bound views, and initHeader must run before
        // initTitletabs, which looks up tabs inside the header it inflates.
        initToolbar();
        initSwipe();

        showUseAvatar();
        // The screen is updated elsewhere by rewriting data in place and notifying mTvAdapter, so
        // data must remain the same list instance that is handed to the adapter here.
        mMeMeAdapter = new TvAdapter(getActivity(), memedata);
        mguoJiangAdapter = new TvAdapter(getActivity(), guojiangdata);
        mTvAdapter = new TvAdapter(getActivity(), data);

        initHeader();
        View v = new View(getActivity());

        // The footer is a 1 px wide, 10 dp tall spacer that leaves a gap below the last row.
        v.setLayoutParams(new ViewGroup.LayoutParams(1, DipPxUtils
                .dip2px(getContext(), 10)));
        gv.setOnScrollListener(this);
        gv.addFooterView(v);
        gv.setAdapter(mTvAdapter);
        gv.setOnItemClickListener(this);

        Gson gson = new Gson();
        String cache = AppCacheUtils.get(getActivity()).getString("tvcache");
        String cache_meme = AppCacheUtils.get(getActivity()).getString("tvcache_meme");
        // Cached lists load only if both keys hold text and the guojiang list is non-empty; a null
        // meme list still lets guojiang load. The grid starts on memedata because switchChannelId
        // starts as MEME.
        if (!TextUtils.isEmpty(cache) && !TextUtils.isEmpty(cache_meme)) {
            List<ZhiboBean> zhiboBeans = gson.fromJson(cache, new TypeToken<List<ZhiboBean>>() {
            }.getType());
            List<ZhiboBean> zhiboBeans_meme = gson.fromJson(cache_meme, new TypeToken<List<ZhiboBean>>() {
            }.getType());
            if (zhiboBeans != null && zhiboBeans.size() > 0) {
                guojiangdata.addAll(zhiboBeans);
                if (zhiboBeans_meme != null) {
                    memedata.addAll(zhiboBeans_meme);
                }
                data.clear();
                data.addAll(memedata);
                mTvAdapter.notifyDataSetChanged();
                nonet.setVisibility(View.GONE);
                gv.setVisibility(View.VISIBLE);
            }
        }
        // After 100 ms the layout is put into its refreshing state, first through the reflective
        // two-argument call and then the public one, and page 1 of both channels is requested;
        // each success replaces that channel's list and cache.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(mSwipeLayout, false, true);
                mSwipeLayout.setRefreshing(true);
                requestData(1, GUOJIANG);
                requestData(1, MEME);

            }
        }, 100);

        initTitletabs();
    }

    /**
     * data is what the grid shows and is always rebuilt as a copy of guojiangdata or memedata. The
     * two channel lists hold every page loaded so far.
     */
    List<ZhiboBean> data = new ArrayList<>();
    List<ZhiboBean> guojiangdata = new ArrayList<>();
    List<ZhiboBean> memedata = new ArrayList<>();
    /**
     * These values are sent to the server as channelId. They also select which list, cache key and
     * page counter a response updates.
     */
    static int GUOJIANG = 1;
    static int MEME = 2021;
    /**
     * The channel currently displayed. It starts as MEME, which matches the cached meme list shown
     * first in initData.
     */
    int switchChannelId = MEME;
    /**
     * channles, tab_guojiang and tab_meme are the tabs inside the scrolling header; the fields
     * ending in 2 are the pinned copy bound from the layout, and changeChannel highlights both
     * copies the same way.
     */
    View channles;
    View tab_guojiang;
    View tab_meme;

    /**
     * 切换频道
     *
     * @param channelId
     * @param adapter
     */
    private void changeChannel(int channelId, TvAdapter adapter, boolean srcollTop) {
        // The lists are swapped only when the channel actually changes, so tapping the already
        // selected tab just repaints the highlight.
        if (switchChannelId != channelId) {
            switchChannelId = channelId;
            if (channelId == MEME) {
                data.clear();
                data.addAll(memedata);
            } else {
                data.clear();
                data.addAll(guojiangdata);
            }
            // With srcollTop the grid jumps to position 2, the same index at which onScroll shows
            // the pinned tabs.
            if (srcollTop)
                gv.setSelection(2);
            mTvAdapter.notifyDataSetChanged();
        }
        // Both tab copies are repainted on every call: the selected tab's text turns black and its
        // background marker shows, while the other tab turns gray and loses its marker.
        if (channelId == MEME) {
            ((TextView) tab_guojiang.findViewById(R.id.tab_tv_guojiang)).setTextColor(getResources().getColor(R.color.gray));
            ((TextView) tab_guojiang2.findViewById(R.id.tab_tv_guojiang)).setTextColor(getResources().getColor(R.color.gray));
            ((TextView) tab_meme.findViewById(R.id.tab_tv_meme)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) tab_meme2.findViewById(R.id.tab_tv_meme)).setTextColor(getResources().getColor(R.color.black));
            tab_meme.findViewById(R.id.tab_bg_meme).setVisibility(View.VISIBLE);
            tab_meme2.findViewById(R.id.tab_bg_meme).setVisibility(View.VISIBLE);
            tab_guojiang.findViewById(R.id.tab_bg_guojiang).setVisibility(View.GONE);
            tab_guojiang2.findViewById(R.id.tab_bg_guojiang).setVisibility(View.GONE);

        } else {
            ((TextView) tab_guojiang.findViewById(R.id.tab_tv_guojiang)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) tab_guojiang2.findViewById(R.id.tab_tv_guojiang)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) tab_meme.findViewById(R.id.tab_tv_meme)).setTextColor(getResources().getColor(R.color.gray));
            ((TextView) tab_meme2.findViewById(R.id.tab_tv_meme)).setTextColor(getResources().getColor(R.color.gray));
            tab_meme.findViewById(R.id.tab_bg_meme).setVisibility(View.GONE);
            tab_meme2.findViewById(R.id.tab_bg_meme).setVisibility(View.GONE);
            tab_guojiang.findViewById(R.id.tab_bg_guojiang).setVisibility(View.VISIBLE);
            tab_guojiang2.findViewById(R.id.tab_bg_guojiang).setVisibility(View.VISIBLE);

        }
    }

    private void initTitletabs() {
        // The header tabs pass true so a tap also scrolls the grid. The pinned tabs below pass
        // false and keep the scroll position.
        tab_guojiang = channles.findViewById(R.id.tab_guojiang);
        tab_guojiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChannel(GUOJIANG, mguoJiangAdapter, true);
            }
        });
        tab_meme = channles.findViewById(R.id.tab_meme);
        tab_meme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChannel(MEME, mMeMeAdapter, true);
            }
        });

        tab_guojiang2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChannel(GUOJIANG, mguoJiangAdapter, false);
            }
        });
        tab_meme2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChannel(MEME, mMeMeAdapter, false);
            }
        });
    }

    /**
     * Calls a two-boolean setRefreshing on the layout by reflection, opening access to it first.
     * getDeclaredMethod searches only the runtime class itself, so if the method is inherited or
     * missing, a NoSuchMethodException is printed and nothing else happens. All three reflection
     * errors are swallowed the same way.
     */
    public static void setRefreshing(SwipeRefreshLayout refreshLayout, final boolean refreshing,
                                     final boolean notifyListener) {
        Class<? extends SwipeRefreshLayout> refreshLayoutClass = refreshLayout.getClass();
        if (refreshLayoutClass != null) {
            try {
                Method setRefreshingMethod = refreshLayoutClass.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
                setRefreshingMethod.setAccessible(true);
                setRefreshingMethod.invoke(refreshLayout, refreshing, notifyListener);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private void initHeader() {
        headerHolder = new HeaderHolder2(getContext());
        gv.addHeaderView(headerHolder.getRoot());

        Gson gson = new Gson();

        // A null or empty cached history leaves history empty before the header is first drawn.
        List<ZhiboBean> cache1 = gson.fromJson(AppCacheUtils.get(getActivity()).getString("history"), new TypeToken<List<ZhiboBean>>() {
        }.getType());
        if (cache1 != null && cache1.size() > 0)
            history.addAll(cache1);
        headerHolder.refresh(history);
        // The tab header is inflated without a parent and added second, so it sits below the
        // history header; initTitletabs later finds both tabs inside it.
        channles = View.inflate(getContext(), R.layout.layout_channle_tabs, null);
        gv.addHeaderView(channles);
    }

    private void initSwipe() {
        // BOTH enables the top pull to reload and the bottom pull to load the next page, and each
        // is routed through onRefresh.
        mSwipeLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
        mSwipeLayout.setOnRefreshListener(this);
    }

    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        showUseAvatar();
    }


    public void showUseAvatar() {
        AvatarUtils.showUseAvatar(getContext(), avatar);
    }

    /**
     * The cast assumes the host activity is MainActivity; any other host throws ClassCastException
     * on tap.
     */
    @OnClick(R.id.menu_icon)
    public void openMenu(View view) {
        ((MainActivity) getActivity()).OpenRightMenu(null);
    }

    /**
     * 菜单区域的滑动
     * @param slideOffset
     */
    public void onMenuSliding(float slideOffset){
        // Both icons fade as the menu opens: an offset of 0 gives alpha 1, 0.25 gives 0.75, and 1
        // hides them fully.
        ViewHelper.setAlpha(avatar,1-slideOffset);
        ViewHelper.setAlpha(more,1-slideOffset);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // TOP reloads page 1 of the current channel. BOTTOM asks for the next page. Counters
        // change only in the success callback, so a failed request neither skips nor repeats a
        // page. For example, after pages 1 and 2 have loaded, mMemePage is 2 and a bottom pull
        // requests 3.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            requestData(1, switchChannelId);
        } else if (direction == SwipeRefreshLayoutDirection.BOTTOM) {

            if (switchChannelId == GUOJIANG) {
                requestData(mPage + 1, switchChannelId);
            } else if (switchChannelId == MEME) {
                requestData(mMemePage + 1, switchChannelId);
            }
        }
    }

    /**
     * These hold the last page loaded for each channel and start at 0, so a bottom pull before any
     * success requests page 1.
     */
    int mPage = 0;
    int mMemePage = 0;

    /**
     * Page and channel are captured as finals so the callback knows which list and counter to
     * update, even if the user has switched channels in the meantime.
     */
    private void requestData(final int page, final int channelId) {
        RequestParams params = new RequestParams(ContentFragment2.this);
        params.put("page", page);
        params.put("channelId", channelId);
        PJHttpRequest.request("/api/anchorList.do", params, new PJBaseHttpRequestCallback<TvResponse>() {
            @Override
            public void onLogicSuccess(TvResponse tvResponse) {
                final List<ZhiboBean> datas = tvResponse.getData();

                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ZhiboBean> _Datas = null;
                        String _CacheKey = null;
                        if (channelId == GUOJIANG) {
                            _Datas = guojiangdata;
                            _CacheKey = "tvcache";
                            mPage = page;
                        } else if (channelId == MEME) {
                            _Datas = memedata;
                            _CacheKey = "tvcache_meme";
                            mMemePage = page;
                        }
                        // Page 1 replaces the list and caches only this page's JSON under the
                        // channel's key, so the next initData shows just the first page. Later
                        // pages append without touching the cache.
                        if (page == 1) {
                            _Datas.clear();
                            Gson gson = new Gson();
                            AppCacheUtils.get(UIUtils.getContext()).put(_CacheKey, gson.toJson(datas));
                        }

                        if (datas != null) {
                            _Datas.addAll(datas);
                        }

                        // A response for the hidden channel updates only its backing list; data
                        // picks that list up on the next changeChannel.
                        if (switchChannelId == channelId) {
                            data.clear();
                            data.addAll(_Datas);
                            mTvAdapter.notifyDataSetChanged();
                        }

                        nonet.setVisibility(View.GONE);
                        gv.setVisibility(View.VISIBLE);
                    }
                });

            }

            @Override
            public void onLogicFailure(TvResponse tvResponse) {

            }

            // The placeholder appears only if nothing is displayed. With rows already showing, the
            // user gets only the toast and keeps the old list.
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null || data.size() == 0) {
                            gv.setVisibility(View.GONE);
                            nonet.setVisibility(View.VISIBLE);
                        }
                        mSwipeLayout.setRefreshing(false);
                        UIUtils.toast("网络不给力，请重试！");
                    }
                });

            }

            // The spinner is stopped here on success and in onFailure on error, so both top and
            // bottom pulls end their refresh state.
            @Override
            public void onSuccess(TvResponse tvResponse) {
                super.onSuccess(tvResponse);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * The key comes from this instance's hash code, so requests are grouped per fragment instance.
     */
    @Override
    public String getHttpTaskKey() {
        return "" + this.hashCode();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the selected channel's own list, and positions at or beyond
        // its size are ignored.
        if (switchChannelId == GUOJIANG) {
            if (position < guojiangdata.size()) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("channelId", guojiangdata.get(position).getChannelId());
                bundle.putInt("roomId", guojiangdata.get(position).getRoomId());
                intent.putExtras(bundle);
                addHistory(guojiangdata.get(position));
                getActivity().startActivity(intent);
            }
        } else if (switchChannelId == MEME) {
            // MEME rooms open LiveActivity with the room id parsed to a long. For a logged-in
            // user, the id, nickname, avatar, silver and sign are passed as extras.
            if (position < memedata.size()) {
                addHistory(memedata.get(position));
                Intent intent = new Intent(getActivity(), LiveActivity.class);
                intent.putExtra("room_id", Long.parseLong("" + memedata.get(position).getRoomId()));
                // 第三方用户信息接入
                if (UserInfoUtils.isLogin(getContext())) {
                    PjLoginResponse.UserData user = UserInfoUtils.getUserInfo(getContext());
                    intent.putExtra("third_entry_user_id", user.getUserId() + "");
                    intent.putExtra("third_entry_nickname", user.getNiceName());
                    intent.putExtra("third_entry_avatar", user.getAvatar());
                    intent.putExtra("third_entry_gold", user.getPjSilver() + "");
                    intent.putExtra("third_entry_sign", user.getSign_2021());
                }
                startActivity(intent);
            }
        }

    }

    /**
     * Records an opened room at the front of history, persists the list and redraws the header.
     */
    private void addHistory(ZhiboBean zhiboBean) {
        if (history == null) {
            history = new ArrayList<>();
        }
        // A room whose anchor id is already present is skipped outright, so reopening it does not
        // move it to the front.
        if (history.size() > 0) {
            for (ZhiboBean x : history) {
                if (x.getAnchorId() == zhiboBean.getAnchorId()) {
                    return;
                }
            }
        }
        // This keeps at most five entries: with [A,B,C,D,E] and a new F, E at index 4 is removed
        // and the result is [F,A,B,C,D].
        if (history.size() >= 5)
            history.remove(4);
        history.add(0, zhiboBean);
        Gson gson = new Gson();
        AppCacheUtils.get(getActivity()).put("history", gson.toJson(history));
        headerHolder.refresh(history);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The pinned tabs show from position 2 onward and hide only at position 0; at position 1
        // they keep whatever state they had.
        if (firstVisibleItem >= 2) {
            channles2.setVisibility(View.VISIBLE);
        } else if (firstVisibleItem == 0) {
            channles2.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the placeholder shows the grid at once and, after 100 ms, reloads page 1 of the
     * selected channel only. If that fails and the list is still empty, onFailure shows the
     * placeholder again.
     */
    @OnClick(R.id.content_nonet)
    public void request(View v) {
        gv.setVisibility(View.VISIBLE);
        nonet.setVisibility(View.GONE);
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(mSwipeLayout, false, true);
                mSwipeLayout.setRefreshing(true);
                requestData(1, switchChannelId);
            }
        }, 100);
    }
}
