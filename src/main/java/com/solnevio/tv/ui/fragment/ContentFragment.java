/*
 * Shows a grid of live anchors, loaded page by page, under a row of up to four recently opened
 * anchors, with pull-to-refresh at both ends. onCreateView inflates and binds the views;
 * onActivityCreated then installs the toolbar, restores the history row, wires the adapter and
 * swipe layout, fills the grid from cached JSON under "tvcache", and requests page 1 after 100 ms.
 * requestData's callbacks replace or extend the data list that the adapter reads, and record the
 * last loaded page in mPage. Tapping an item opens DetailActivity and adds that anchor to history,
 * which is saved under "history".
 */
package com.solnevio.tv.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.AppCacheUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.nineoldandroids.view.ViewHelper;
import com.solnevio.library.widget.LinearGridView;
import com.solnevio.library.widget.LinearListView;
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
import com.solnevio.tv.ui.holder.HistoryHolder;
import com.solnevio.tv.ui.widget.CircleImageView;
import com.solnevio.tv.utils.UIUtils;
import com.solnevio.tv.utils.UserInfoUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends Fragment
        implements
        PJHttpCycleContext,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        LinearListView.OnItemClickListener {

    @Bind(R.id.content_gv)
    LinearGridView gv;
    @Bind(R.id.content_sv)
    ScrollView sv;

    TvAdapter mTvAdapter;
    @Bind(R.id.content_headerpager)
    RecyclerViewPager header;

    @Bind(R.id.content_toolbar)
    Toolbar toolbar;
    @Bind(R.id.menu_icon)
    CircleImageView avatar;
    @Bind(R.id.content_more)
    ImageView more;
    List<ZhiboBean> mListDatas = new ArrayList<ZhiboBean>();
    @Bind(R.id.content_swipe)
    SwipeRefreshLayout mSwipeLayout;
    @Bind(R.id.head_1)
    View head_1;
    @Bind(R.id.head_2)
    View head_2;
    @Bind(R.id.head_3)
    View head_3;
    @Bind(R.id.head_4)
    View head_4;

    /**
     * Slot holder n shows history.get(n - 1); each wraps one of head_1 to head_4.
     */
    HistoryHolder historyHolder_1, historyHolder_2, historyHolder_3, historyHolder_4;
    List<ZhiboBean> history = new ArrayList<>();

    /**
     * Number of the last page merged into data; onRefresh adds 1 to it for the next bottom pull.
     */
    int mPage = 1;
    /**
     * The same list object is handed to TvAdapter, so it is only changed in place and then
     * announced with notifyDataSetChanged; assigning a new list would leave the adapter on the old
     * one.
     */
    List<ZhiboBean> data = new ArrayList<>();

    @Bind(R.id.content_nonet)
    LinearLayout nonet;

    View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment framework attaches the returned view itself, so it is not attached to
        // container here.
        root = inflater.inflate(R.layout.fragment_content, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initHeader needs head_1 to head_4, which ButterKnife.bind set in onCreateView.
        initToolbar();
        initHeader();
        showUseAvatar();

        mTvAdapter = new TvAdapter(getActivity(), data);
        gv.setRowCount(2);
        gv.setAdapter(mTvAdapter);
        gv.setOnItemClickListener(this);

        // BOTH lets onRefresh receive TOP and BOTTOM pulls.
        mSwipeLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
        mSwipeLayout.setOnRefreshListener(this);

        mSwipeLayout.setRefreshing(true);
        setRefreshing(mSwipeLayout, false, true);

        Gson gson = new Gson();
        // Shows the last saved page 1 before the network answers; an empty string skips parsing,
        // and an empty list leaves the no-network view as it is.
        String cache = AppCacheUtils.get(getActivity()).getString("tvcache");
        if (!TextUtils.isEmpty(cache)) {
            List<ZhiboBean> list = gson.fromJson(cache, new TypeToken<List<ZhiboBean>>() {
            }.getType());
            UIUtils.debug("" + (list == null ? null : list.size()));
            if (list != null && list.size() > 0) {
                data.addAll(list);
                mTvAdapter.notifyDataSetChanged();
                nonet.setVisibility(View.GONE);
                gv.setVisibility(View.VISIBLE);
            }
        }

        // When page 1 arrives it clears data first, so the cached entries shown above are replaced
        // rather than repeated.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(mSwipeLayout, false, true);
                mSwipeLayout.setRefreshing(true);
                requestData(1);
            }
        }, 100);
    }


    // Calls the layout's non-public setRefreshing(boolean, boolean) through reflection
    public static void setRefreshing(SwipeRefreshLayout refreshLayout, boolean isRefreshing, boolean notify) {
        // getDeclaredMethod searches only the runtime class itself, not its superclasses; any
        // lookup or call failure is printed and swallowed, so the caller goes on either way.
        Class<? extends SwipeRefreshLayout> refreshLayoutClass = refreshLayout.getClass();
        if (refreshLayoutClass != null) {
            try {
                Method setRefreshing = refreshLayoutClass.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
                setRefreshing.setAccessible(true);
                setRefreshing.invoke(refreshLayout, isRefreshing, notify);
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
        // The holders must exist before refreshHeader binds entries to them.
        historyHolder_1 = new HistoryHolder(getContext(), head_1);
        historyHolder_2 = new HistoryHolder(getContext(), head_2);
        historyHolder_3 = new HistoryHolder(getContext(), head_3);
        historyHolder_4 = new HistoryHolder(getContext(), head_4);

        Gson gson = new Gson();
        // Gson returns null for a null string, so a missing cache entry ends up as an empty
        // history.
        List<ZhiboBean> list = gson.fromJson(AppCacheUtils.get(getActivity()).getString("history"), new TypeToken<List<ZhiboBean>>() {
        }.getType());

        if (list != null && list.size() > 0) {
            history.addAll(list);
        }
        refreshHeader();
    }

    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @OnClick(R.id.menu_icon)
    public void openMenu(View v) {
        ((MainActivity) getActivity()).OpenRightMenu(null);
    }

    @Override
    public Context getContext() {
        // Returns the host activity, so it is null while the fragment is detached; initHeader
        // passes it to each HistoryHolder.
        return getActivity();
    }

    @Override
    public String getHttpTaskKey() {
        return null;
    }


    /**
     * Fades the avatar and the more icon as the menu opens, e.g. percentOpen 0.25 gives alpha
     * 0.75, and a fully open menu hides them.
     */
    public void onMenuSliding(float percentOpen) {
        ViewHelper.setAlpha(avatar, 1 - percentOpen);
        ViewHelper.setAlpha(more, 1 - percentOpen);
    }

    public void showUseAvatar() {
        // With no stored user, or an empty one, the not-logged-in image is shown; otherwise the
        // avatar URL is loaded through runOnUiThread.
        final PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(getActivity());
        if (userData == null || userData.isEmpty()) {
            avatar.setImageResource(R.mipmap.ic_notlogin);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avatar.displayImage(userData.getAvatar());
                }
            });
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // A top pull restarts at page 1, and mPage goes back to 1 only once that page arrives. A
        // bottom pull asks for the page after the last loaded one, e.g. mPage 2 requests page 3.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            requestData(1);
        } else if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
            requestData(mPage + 1);
        }
    }

    private void requestData(final int page) {
        RequestParams params = new RequestParams(this);
        params.put("page", page);
        // page is final so the callbacks below can tell a refresh (page 1) from a further page.
        PJHttpRequest.request("/api/anchorList.do", params, new PJBaseHttpRequestCallback<TvResponse>() {
            @Override
            public void onLogicSuccess(TvResponse response) {
                final List<ZhiboBean> list = response.getData();
                UIUtils.post(new Runnable() {
                                               @Override
                                               public void run() {
                                                   // Page 1 replaces the whole list and is the only
                                                   // page written to the "tvcache" entry that
                                                   // onActivityCreated reads on the next start.
                                                   if (page == 1) {
                                                       data.clear();
                                                       mPage = 1;
                                                       Gson gson = new Gson();
                                                       AppCacheUtils.get(UIUtils.getContext()).put("tvcache", gson.toJson(list));
                                                   } else {
                                                       // Later pages are appended, e.g. after page 3
                                                       // arrives mPage is 3 and the next bottom pull asks
                                                       // for page 4.
                                                       mPage = page;
                                                   }
                                                   if (list != null) {
                                                       data.addAll(list);
                                                   }
                                                   mTvAdapter.notifyDataSetChanged();
                                                   // Any successful load hides the no-network view,
                                                   // even when the list is null.
                                                   nonet.setVisibility(View.GONE);
                                                   gv.setVisibility(View.VISIBLE);
                                               }
                                           }
                );

            }

            @Override
            public void onLogicFailure(TvResponse response) {
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The no-network view appears only when nothing is loaded, so cached or
                        // earlier pages stay visible after a failed refresh.
                        if (data == null || data.size() == 0) {
                            gv.setVisibility(View.GONE);
                            nonet.setVisibility(View.VISIBLE);
                        }
                        mSwipeLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onSuccess(TvResponse response) {
                super.onSuccess(response);
                // Ends the refresh spinner for either pull direction.
                mSwipeLayout.setRefreshing(false);

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes data, the list the adapter draws from.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", data.get(position).getChannelId());
        bundle.putInt("roomId", data.get(position).getRoomId());
        intent.putExtras(bundle);
        // History is updated before the detail screen starts, so the header already shows this
        // anchor on return.
        addHistory(data.get(position));
        getActivity().startActivity(intent);
    }

    // Keeps at most four recently opened anchors, newest first, without duplicates
    private void addHistory(ZhiboBean bean) {

        // Rebuilds the list if it is null, so the code below can always read its size.
        if (history == null) {
            history = new ArrayList<>();
        }

        if (history.size() > 0) {

            // Anchors are matched by anchorId; a repeat returns at once, without moving the entry
            // to the front or saving again.
            for (ZhiboBean b : history) {
                if (b.getAnchorId() == bean.getAnchorId()) {
                    return;
                }
            }
        }

        // Keeps four entries: with [A, B, C, D] and a new E, D is dropped and E goes first, giving
        // [E, A, B, C].
        if (history.size() >= 4) {
            history.remove(3);
        }

        history.add(0, bean);

        Gson gson = new Gson();
        // Saved on every change, so initHeader restores the same order on the next start.
        AppCacheUtils.get(getActivity()).put("history", gson.toJson(history));

        refreshHeader();
    }

    private void refreshHeader() {
        // Only slots that have an entry are bound; the others keep what they showed, and because
        // history never shrinks, a slot is never emptied.
        if (history == null || history.size() == 0) {
            return;
        }
        if (history.size() >= 1) {
            historyHolder_1.bind(history.get(0));
        }
        if (history.size() >= 2) {
            historyHolder_2.bind(history.get(1));
        }
        if (history.size() >= 3) {
            historyHolder_3.bind(history.get(2));
        }
        if (history.size() >= 4) {
            historyHolder_4.bind(history.get(3));
        }
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // Same steps as the AdapterView variant, for taps that arrive through a LinearListView.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", data.get(position).getChannelId());
        bundle.putInt("roomId", data.get(position).getRoomId());
        intent.putExtras(bundle);
        addHistory(data.get(position));
        getActivity().startActivity(intent);
    }
}
