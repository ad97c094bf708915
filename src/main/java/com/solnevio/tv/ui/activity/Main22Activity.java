/*
 * Hosts the main screen: a tabbed pager of two list fragments, a right-hand menu drawer whose
 * opening shrinks and slides the content, and a header of recently watched entries. onCreate binds
 * views, registers on the event bus and installs the menu fragment. It then starts an update check
 * and, when a user is cached, a token check. The token check's outcome is posted as a
 * UserLoginEvent, which this same activity handles to refresh the avatar. The history list is
 * shared by initHeader and addHistory and mirrored to the app cache as JSON. Back key presses go
 * through exit, which needs two presses within two seconds to quit.
 */
package com.solnevio.tv.ui.activity;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.AppCacheUtils;
import cn.finalteam.toolsfinal.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewHelper;
import com.solnevio.tv.R;
import com.solnevio.tv.entity.ZhiboBean;
import com.solnevio.tv.event.UserLoginEvent;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.http.model.PjTokenLoginResponse;
import com.solnevio.tv.http.model.PjUpdataResponse;
import com.solnevio.tv.ui.dialog.UpdataDialog;
import com.solnevio.tv.ui.fragment.ListFragment;
import com.solnevio.tv.ui.fragment.MemeListFragment;
import com.solnevio.tv.ui.fragment.MenuFragment;
import com.solnevio.tv.ui.holder.HeaderHolder2;
import com.solnevio.tv.ui.widget.CircleImageView;
import com.solnevio.tv.utils.APKUtils;
import com.solnevio.tv.utils.AppManager;
import com.solnevio.tv.utils.BusProvider;
import com.solnevio.tv.utils.UIUtils;
import com.solnevio.tv.utils.UserInfoUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing HttpCycleContext gives the requests built here a key, so onDestroy can remove the
 * ones still registered under it.
 */
public class Main22Activity extends AppCompatActivity implements HttpCycleContext{


    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.menu_icon)
    CircleImageView avatar;
    @Bind(R.id.content_header)
    View historyView;
    MenuFragment menuFragment;
    /**
     * Time of the last back press that showed the exit toast; it is 0 until then, so the first
     * press only shows the toast.
     */
    long mExitTime;
    /**
     * Most recent first, at most five entries, with no two sharing an anchor id; addHistory keeps
     * these rules and saves the list after each change.
     */
    List<ZhiboBean> history = new ArrayList<>();
    HeaderHolder2 headerHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main22);
        // Binding must come before initEvents and initHeader, which use mDrawerLayout and
        // historyView.
        ButterKnife.bind(this);
        // From here until onDestroy, subscribeChangeUserHeadEvent receives UserLoginEvent posts,
        // including the ones tokenlogin posts.
        BusProvider.getInstance().register(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Kept in a field because subscribeChangeUserHeadEvent calls into it; it is assigned
        // before the requests below are started.
        menuFragment = new MenuFragment();
        transaction.replace(R.id.main_menu,menuFragment);
        transaction.commit();
        initEvents();
        initHeader();
        chexkUpdata();
        tokenlogin();
    }

    @Override
    protected void onDestroy() {
        // As in MainActivity: no bus event and no reply in flight reaches the screen once it is gone.
        BusProvider.getInstance().unregister(this);
        HttpTaskHandler.getInstance().removeTask(getHttpTaskKey());
        super.onDestroy();
    }

    @OnClick(R.id.menu_icon)
    public void openMenu(View v){
        // The menu lives in the right drawer; the slide handler below responds by moving the
        // content left.
        mDrawerLayout.openDrawer(Gravity.RIGHT);
    }

    private void initHeader(){

        headerHolder = new HeaderHolder2(this,historyView);
        Gson gson = new Gson();
        // The cached JSON is parsed back into ZhiboBean objects; when nothing is stored or the
        // list is empty, history stays empty and the header is refreshed with no entries.
        List<ZhiboBean> cachehistory =  gson.fromJson(AppCacheUtils.get(this).getString("history"), new TypeToken<List<ZhiboBean>>(){}.getType());
        if (cachehistory!=null&&cachehistory.size()>0){
            history.addAll(cachehistory);
        }
        headerHolder.refresh(history);
    }
    private  void initEvents(){
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawer, float slideOffset) {

                // The first child of the drawer layout is treated as the main content that gets
                // moved and scaled.
                View mContent = mDrawerLayout.getChildAt(0);
                float scale = 1 - slideOffset;
                // Maps the drawer offset onto a content scale from 1.0 when closed to 0.8 when
                // open, e.g. slideOffset 0.5 gives scale 0.5 and rightScale 0.9.
                float rightScale = 0.8f + scale * 0.2f;
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawer.getLayoutParams();

                switch (params.gravity)
                {
                    case Gravity.LEFT:
                    {
                        // For a left drawer, the content shifts right by the drawer width times
                        // the offset (1 - scale equals slideOffset) and shrinks toward its left
                        // edge at mid height.
                        ViewHelper.setTranslationX(mContent, drawer.getMeasuredWidth() * (1 - scale));
                        ViewHelper.setPivotX(mContent, 0);
                        ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                        mContent.invalidate();
                        ViewHelper.setScaleX(mContent, rightScale);
                        ViewHelper.setScaleY(mContent, rightScale);
                        break;
                    }
                    case Gravity.RIGHT:
                        // For a right drawer, the content shifts left and shrinks around its right
                        // edge: at offset 0.5 with a 300 px drawer it moves 150 px left at 90%
                        // size.
                        ViewHelper.setTranslationX(mContent, -drawer.getMeasuredWidth() * slideOffset);
                        ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                        ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                        mContent.invalidate();
                        ViewHelper.setScaleX(mContent, rightScale);
                        ViewHelper.setScaleY(mContent, rightScale);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDrawerOpened(View drawer) {

                View mContent = mDrawerLayout.getChildAt(0);
                // Sets the fully open end state of the right-drawer case directly: offset 1 gives
                // a translation of minus the drawer width and a scale of 0.8.
                ViewHelper.setTranslationX(mContent, -drawer.getMeasuredWidth());
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, 0.8f);
                ViewHelper.setScaleY(mContent, 0.8f);

            }

            @Override
            public void onDrawerClosed(View drawer) {
                View mContent = mDrawerLayout.getChildAt(0);
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                // Restores full size; translation is left to the slide handler, which sets it to
                // zero at offset 0.
                ViewHelper.setScaleX(mContent, 1.0f);
                ViewHelper.setScaleY(mContent, 1.0f);
                mContent.invalidate();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }
    @Subscribe
    public void subscribeChangeUserHeadEvent(UserLoginEvent event){
        menuFragment.showUseAvatar();
        final PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(this);
        if (userData == null || userData.isEmpty()) {
            avatar.setImageResource(R.mipmap.ic_notlogin);
        } else {
            // runOnUiThread posts the image load to the main thread, or runs it at once when
            // already on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avatar.displayImage(userData.getAvatar());
                }
            });

        }
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        // Tab titles follow the order in which fragments are added, so the first fragment added
        // becomes the first tab.
        adapter.addFragment(new MemeListFragment(), "软妹子");
        adapter.addFragment(new ListFragment("guojiang"),"小鲜肉");
        viewPager.setAdapter(adapter);
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Returning true shows the tapped item as selected, and the drawers are
                        // closed in the same step.
                        menuItem.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });
    }

    /**
     * Pager adapter over two parallel lists; addFragment appends to both, so a position indexes a
     * fragment and its title alike, and getCount follows the fragment list.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

    }
    public void exit(){
        // An open menu drawer is closed first, so a back press while the menu is showing never
        // counts toward quitting.
        if ((mDrawerLayout).isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            // Two-press exit: with presses at t and t+1500 ms the app quits, while a second press
            // at t+2500 ms only shows the toast again and restarts the two-second window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                mExitTime = System.currentTimeMillis();
                UIUtils.toast("再按一次退出程序");
            } else {
                try {
                    // Any exception from shutting the app down is logged rather than thrown out of
                    // the key handler.
                    AppManager.getAppManager().appExit(this);
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	 // The back key goes to exit instead of to super.onKeyDown.
        	 exit();
        	 return false;
        }

        return super.onKeyDown(keyCode, event);
    }
    private void tokenlogin(){
        PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(this);
        if (userData == null || userData.isEmpty()) {

        }else {
             // Token and user id are captured now, so the callbacks can tell whether the cached
             // user changed while the request ran.
             String cachetoken =  userData.getToken();
            String cacheuserId = userData.getUserId();
            // The params are built with this activity as the HttpCycleContext, whose key onDestroy
            // passes to removeTask.
            RequestParams params = new RequestParams(this);
            params.put("token", cachetoken);
            params.put("userId", cacheuserId);
            PJHttpRequest.request("/api/querySilver.do", params, new PJBaseHttpRequestCallback<PjTokenLoginResponse>() {
                @Override
                public void onSuccess(PjTokenLoginResponse loginResponse) {
                    super.onSuccess(loginResponse);
                }

                @Override
                public void onLogicSuccess(PjTokenLoginResponse loginResponse) {
                    final PjLoginResponse.UserData userData2 = UserInfoUtils.getUserInfo(getBaseContext());
                    // ignore the result if the logged-in user changed while the request was running
                    if (userData2 == null || userData2.isEmpty() || !cacheuserId .equals(userData2.getUserId())) {
                        return;
                    }
                    // The silver count is stored in the app cache, and the login event is posted
                    // so subscribers, this activity among them, refresh the user display.
                    int pjSilve=loginResponse.getData().getPjSilver();
                    AppCacheUtils.get(getBaseContext()).put("PjSilver", pjSilve);
                    BusProvider.getInstance().post(new UserLoginEvent());

                }

                @Override
                public void onLogicFailure(PjTokenLoginResponse loginResponse) {
                    final PjLoginResponse.UserData userData2 = UserInfoUtils.getUserInfo(getBaseContext());
                    // An expired login is reported only if the cached token is still the one that
                    // was sent, so a login made in the meantime is left alone.
                    if (userData2 == null || userData2.isEmpty() || !cachetoken .equals(userData2.getToken())) {
                        return;
                    }
                    UIUtils.toast("登录失效，请重新登录");
                    BusProvider.getInstance().post(new UserLoginEvent());

                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    // Transport failures only show a network toast; cached user data is left
                    // unchanged.
                    UIUtils.toast("请检查网络！");
                }
            });
        }
    }

    @Override
    public String getHttpTaskKey() {
        // Derived from this instance's hashCode, so onDestroy removes tasks by the key of this
        // activity instance.
        return "HttpTaskKey_" + hashCode();
    }
    private void chexkUpdata(){
        RequestParams params = new RequestParams(this);
        // Sends the installed version code; on logic success the returned data is shown in an
        // UpdataDialog tagged "updata", and a logic failure is ignored.
        params.put("versionCode", APKUtils.getVersionCode(this));
        PJHttpRequest.request("/api/checkUpdate.do", params, new PJBaseHttpRequestCallback<PjUpdataResponse>() {
            @Override
            public void onSuccess(PjUpdataResponse updataResponse) {
                super.onSuccess(updataResponse);

            }

            @Override
            public void onLogicSuccess(PjUpdataResponse updataResponse) {
                PjUpdataResponse.UpdataBean updata = updataResponse.getData();
                UpdataDialog updataDialog = new UpdataDialog(updata);
                updataDialog.show(getSupportFragmentManager(), "updata");
            }

            @Override
            public void onLogicFailure(PjUpdataResponse updataResponse) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);

            }
        });
    }
    /**
     * Puts an entry at the front of the history unless one with the same anchor id is already
     * present, in which case the list and its order stay unchanged.
     */
    public void addHistory(ZhiboBean zhibo){

        if (history==null){
            history = new ArrayList<>();
        }
        if (history.size()>0){
            for (ZhiboBean x:history){
                if (x.getAnchorId() == zhibo.getAnchorId()){
                    return;
                }
            }
        }
        // Caps the list at five: with five entries the last one, at index 4, is dropped before the
        // new entry goes to index 0, so the size stays 5.
        if (history.size()>=5){
            history.remove(4);
        }
        history.add(0,zhibo);
        Gson gson = new Gson();
        // Saved as JSON under "history", the key initHeader reads at start; the header is then
        // redrawn with the new list.
        AppCacheUtils.get(this).put("history", gson.toJson(history));
        headerHolder.refresh(history);
    }
}
