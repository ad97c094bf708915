/*
 * Builds a screen with a toolbar, four header slots for recently watched entries and a tab strip
 * over a two-page ViewPager. onCreateView inflates and binds the layout. onActivityCreated then
 * installs the toolbar, creates one HistoryHolder per header slot, loads the saved history and
 * shows the user's avatar or a not-logged-in icon. The history list is kept as JSON in
 * AppCacheUtils under the key "history". It is newest first and capped at four entries when
 * addHistory inserts. refreshHeader copies it into the slots in order. onMenuSliding fades the
 * avatar and the more icon as a side menu opens.
 */
package com.solnevio.tv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.toolsfinal.AppCacheUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.nineoldandroids.view.ViewHelper;
import com.solnevio.tv.R;
import com.solnevio.tv.entity.ZhiboBean;
import com.solnevio.tv.http.PJHttpCycleContext;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.ui.activity.MainActivity;
import com.solnevio.tv.ui.holder.HistoryHolder;
import com.solnevio.tv.ui.widget.CircleImageView;
import com.solnevio.tv.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment3 extends Fragment implements PJHttpCycleContext{


    /**
     * Inflated layout, returned to the framework and used as the binding source.
     */
    View root;
    @Bind(R.id.content_toolbar) Toolbar toolbar;
    @Bind(R.id.menu_icon)
    CircleImageView avatar;
    @Bind(R.id.content_more)
    ImageView more;
    @Bind(R.id.head_1)
    View head_1;
    @Bind(R.id.head_2)
    View head_2;
    @Bind(R.id.head_3)
    View head_3;
    @Bind(R.id.head_4)
    View head_4;
    @Bind(R.id.content_headerpager)
    RecyclerViewPager header;
    @Bind(R.id.tabs)
    TabLayout tabs;
    /**
     * Created in initHeader; refreshHeader needs all four to exist before it binds any entry.
     */
    HistoryHolder historyHolder_1;
    HistoryHolder historyHolder_2;
    HistoryHolder historyHolder_3;
    HistoryHolder historyHolder_4;
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_content3,container,false);
        // Must run before onActivityCreated, which reads the bound views.
        ButterKnife.bind(this,root);
        return root;
    }

    /**
     * History entries, index 0 being the most recent; slot n of the header shows index n-1.
     */
    List<ZhiboBean> history = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound by now; initHeader must build the holders before it calls refreshHeader.
        initToolbar();
        initHeader();
        showUseAvatar();
        // FragmentPagerAdapter keeps created pages, so getItem builds a new ListFragment only for
        // a position not yet added. They are this fragment's children, so their views go and come
        // back with its own.
        viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position gets a ListFragment built with the same empty argument.
                return new ListFragment("");
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Both tabs get the same title whatever the position.
                return "小鲜肉";
            }
        });
        tabs.setupWithViewPager(viewpager);
    }

    private void initHeader(){
        historyHolder_1 = new HistoryHolder(getContext(),head_1);
        historyHolder_2 = new HistoryHolder(getContext(),head_2);
        historyHolder_3 = new HistoryHolder(getContext(),head_3);
        historyHolder_4 = new HistoryHolder(getContext(),head_4);
        Gson gson = new Gson();
        // Gson returns null for a missing or empty cached string, which the check below handles by
        // leaving history empty.
        List<ZhiboBean> temp = gson.fromJson(AppCacheUtils.get(getActivity()).getString("history"),new TypeToken<List<ZhiboBean>>(){}.getType());
        if (temp != null && temp.size() > 0){
            history.addAll(temp);
        }
        refreshHeader();
    }

    private void initToolbar(){
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
    }

    @OnClick(R.id.menu_icon)
    public void openMenu(View v){
        ((MainActivity)getActivity()).OpenRightMenu(null);
    }

    @Override
    public Context getContext() {
        // Serves the HTTP cycle context with the hosting activity, so it returns null once the
        // fragment is detached.
        return getActivity();
    }

    @Override
    public String getHttpTaskKey() {
        // Key derived from this instance's hash code, so requests are tagged per fragment
        // instance.
        return hashCode() + "";
    }

    /**
     * rate 0 leaves both icons opaque and rate 1 hides them; for example, rate 0.25 gives alpha
     * 0.75.
     */
    public void onMenuSliding(float rate){
        ViewHelper.setAlpha(avatar,1 - rate);
        ViewHelper.setAlpha(more,1 - rate);
    }

    public void showUseAvatar(){
        final PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(getActivity());
        // No stored user, or an empty one, shows the not-logged-in image instead of loading a URL.
        if(userData == null || userData.isEmpty()){
            avatar.setImageResource(R.mipmap.ic_notlogin);
        }else{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avatar.displayImage(userData.getAvatar());
                }
            });
        }
    }


    /**
     * Inserts an entry at the front. Duplicates are matched by anchor id and ignored without being
     * moved. A full list drops its oldest entry: adding E to [A,B,C,D] gives [E,A,B,C]. The result
     * is saved to the cache and the header is refreshed.
     */
    private void addHistory(ZhiboBean zhiboBean){
        if (this.history == null){
            this.history = new ArrayList<>();
        }
        if (this.history.size() > 0){
            for (ZhiboBean x : this.history){
                if (x.getAnchorId() == zhiboBean.getAnchorId()){
                    return;
                }
            }
        }
        // Removing index 3 before the insert keeps the list at four at most.
        if (this.history.size() >= 4){
            this.history.remove(3);
        }
        this.history.add(0,zhiboBean);
        Gson gson = new Gson();
        AppCacheUtils.get(getActivity()).put("history",gson.toJson(this.history));
        refreshHeader();
    }

    /**
     * Binds only as many slots as there are entries; with two entries, slots 3 and 4 keep whatever
     * they showed before.
     */
    private void refreshHeader(){
        if (this.history == null || this.history.size() == 0){
            return;
        }
        if (this.history.size() >= 1){
            historyHolder_1.bind(this.history.get(0));
        }
        if (this.history.size() >= 2){
            historyHolder_2.bind(this.history.get(1));
        }
        if (this.history.size() >= 3){
            historyHolder_3.bind(this.history.get(2));
        }
        if (this.history.size() >= 4){
            historyHolder_4.bind(this.history.get(3));
        }
    }

    List<ZhiboBean> data = new ArrayList<>();
}
