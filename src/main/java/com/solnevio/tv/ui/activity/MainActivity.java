/*
 * Main screen, built as a DrawerLayout whose content and menu containers get a ContentFragment2
 * and a MenuFragment in one transaction in onCreate. The activity registers on the Otto bus so
 * that login and top-up events refresh the avatars in the fragments, and it unregisters in
 * onDestroy. On creation it sends two requests: a balance query with the stored token, whose reply
 * caches the balance and posts a UserLoginEvent, and an update check that may show UpdataDialog. A
 * drawer listener shrinks and shifts the content as a drawer slides, and the back key closes the
 * right drawer or asks for a second press before the app exits.
 */
package com.solnevio.tv.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.AppCacheUtils;
import cn.finalteam.toolsfinal.Logger;

import com.nineoldandroids.view.ViewHelper;
import com.solnevio.tv.R;
import com.solnevio.tv.event.InchargeSuccessEvent;
import com.solnevio.tv.event.UserLoginEvent;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.http.model.PjTokenLoginResponse;
import com.solnevio.tv.http.model.PjUpdataResponse;
import com.solnevio.tv.ui.dialog.UpdataDialog;
import com.solnevio.tv.ui.fragment.ContentFragment2;
import com.solnevio.tv.ui.fragment.MenuFragment;
import com.solnevio.tv.utils.APKUtils;
import com.solnevio.tv.utils.AppManager;
import com.solnevio.tv.utils.BusProvider;
import com.solnevio.tv.utils.TokenLoginUtils;
import com.solnevio.tv.utils.UIUtils;
import com.solnevio.tv.utils.UserInfoUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends AppCompatActivity implements HttpCycleContext {
    /**
     * These three fields are filled by MainActivity$$ViewBinder, so they stay package-visible and
     * must not be private.
     */
    @Bind(R.id.main_menu)
    FrameLayout menu;
    @Bind(R.id.main_content)
    FrameLayout content;
    @Bind(R.id.main_dl)
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    MenuFragment menuFragment;
    ContentFragment2 contentFragment;
    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always prompts, because the current time minus 0 is far above 2000.
     */
    long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView so the views exist, and initEvents below needs
        // mDrawerLayout to be bound.
        ButterKnife.bind(this);
        // The subscriber methods use menuFragment and contentFragment, which are assigned just
        // below in the same onCreate.
        BusProvider.getInstance().register(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();//开始事务
        contentFragment = new ContentFragment2();//创建新的R.id.main_content
        fragmentTransaction.replace(R.id.main_content, contentFragment);//调整UI(找到一个原来的)
        menuFragment = new MenuFragment();//创建新的R.id.main_menu
        fragmentTransaction.replace(R.id.main_menu, menuFragment);//调整UI(找到一个原来的)
        // Both replace calls commit together, so the content and menu fragments are installed as
        // one step.
        fragmentTransaction.commit();//提交事务
        initEvents();
        tokenlogin();
        chexkUpdata();
    }

    @Override
    protected void onStart() {
        // This runs on every start, so on first launch it follows the tokenlogin() call in
        // onCreate, and it runs again each time the stopped activity restarts.
        TokenLoginUtils.tokenlogin(this, this);
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // Replies still in flight for this screen are dropped, so none reaches it once it is gone.
        HttpTaskHandler.getInstance().removeTask(getHttpTaskKey());
        super.onDestroy();
    }

    /**
     * The View parameter lets this serve as a click handler. Opening the right drawer drives the
     * RIGHT branch of the slide listener.
     */
    public void OpenRightMenu(View view) {
        mDrawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * 修改view的内容
     */
    private void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            //当抽屉滚动的时候，就会调用滑动中
            // 参数1：菜单view
            // 参数2：滑动的偏移量0--1
            @Override
            public void onDrawerSlide(View drawerview, float slideOffset) {
                // Child 0 of the DrawerLayout is taken to be the content view that gets scaled.
                View mContent = mDrawerLayout.getChildAt(0); //获取内容View
                float scale = 1 - slideOffset;
                // Traced values: slideOffset 0 gives scale 1 and rightScale 1.0, slideOffset 0.5
                // gives 0.9, and slideOffset 1 gives 0.8. Fully open, the content is at 80% size.
                float rightScale = 0.8f + scale * .2f;
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerview.getLayoutParams();
                // Only a gravity exactly equal to Gravity.LEFT or Gravity.RIGHT moves the content;
                // any other value leaves it untouched.
                switch (params.gravity) {
                    case Gravity.LEFT:
                        // Because 1 - scale equals slideOffset, the content moves right by the
                        // drawer width times the offset and shrinks toward its left edge.
                        ViewHelper.setTranslationX(mContent, drawerview.getMeasuredWidth() * (1 - scale));
                        ViewHelper.setPivotX(mContent, 0);
                        ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                        mContent.invalidate();
                        ViewHelper.setScaleX(mContent, rightScale);
                        ViewHelper.setScaleY(mContent, rightScale);
                        break;
                    case Gravity.RIGHT:
                        // For the right drawer the content moves left by the same amount and
                        // shrinks toward its right edge, keeping it next to the drawer.
                        ViewHelper.setTranslationX(mContent, -drawerview.getMeasuredWidth() * slideOffset);
                        ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());//屏幕的宽
                        ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                        mContent.invalidate();
                        ViewHelper.setScaleX(mContent, rightScale);
                        ViewHelper.setScaleY(mContent, rightScale);
                        // Only the right drawer reports its progress to the content fragment.
                        contentFragment.onMenuSliding(slideOffset);
                        break;
                }
            }

            @Override
            public void onDrawerClosed(View drawerview) {//关闭时调用
            }

            @Override
            public void onDrawerOpened(View view) {
                //打开时调用
            }

            @Override
            public void onDrawerStateChanged(int state) {
                //打开状态发生改变
            }
        });

    }

    @Subscribe
    public void subscribeChangeUserHeadEvent(UserLoginEvent event) {
        menuFragment.showUseAvatar();
        contentFragment.showUseAvatar();
    }

    @Subscribe
    public void subscribeInchargeSuccessEvent(InchargeSuccessEvent event) {
        menuFragment.showUseAvatar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics can
        // pair them.
        MobclickAgent.onPageStart("主页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Example: with mExitTime 10000, a press at 11500 gives a gap of 1500, which is not above
     * 2000, so the app exits. A press at 12500 gives 2500, so the prompt shows again and the timer
     * resets.
     */
    public void exit() {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else if ((System.currentTimeMillis() - mExitTime) > 2000) {
            mExitTime = System.currentTimeMillis();
            UIUtils.toast("再按一次退出程序");
        } else {
            try {
                AppManager.getAppManager().appExit(this);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so the default finish does not run and exit() decides what
        // happens. Every other key goes to the default handling.
        boolean retval = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                break;
            default:
                retval = super.onKeyDown(keyCode, event);
                break;
        }
        return retval;
    }

    private void tokenlogin() {
        PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(this);
        // With no stored user, or an empty one, no request is sent.
        if (userData == null || userData.isEmpty()) {
            return;
        }
        // The token and userId are captured at send time, so the callbacks can check that the
        // stored user has not changed while the request was in flight.
        final String token = userData.getToken();
        final String userId = userData.getUserId();
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("token", token);
        requestParams.put("userId", userId);
        PJHttpRequest.request("/api/querySilver.do", requestParams, new PJBaseHttpRequestCallback<PjTokenLoginResponse>() {
            @Override
            public void onSuccess(PjTokenLoginResponse loginResponse) {
                super.onSuccess(loginResponse);
            }

            @Override
            public void onLogicSuccess(PjTokenLoginResponse loginResponse) {
                PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(getBaseContext());
                // The result is applied only if the same userId is still stored. If the user
                // logged out or switched accounts in the meantime, the reply is ignored.
                if (userData != null && !userData.isEmpty() && userId.equals(userData.getUserId())) {
                    int pjSilve = loginResponse.getData().getPjSilver();
                    // The balance is cached under "PjSilver", and the event then makes both
                    // fragments refresh.
                    AppCacheUtils.get(getBaseContext()).put("PjSilver", pjSilve);
                    BusProvider.getInstance().post(new UserLoginEvent());
                }
            }

            @Override
            public void onLogicFailure(PjTokenLoginResponse loginResponse) {
                PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(getBaseContext());
                // Only a failure for the token that is still stored shows the expired-login toast.
                // A newer login with a different token is left alone.
                if (userData != null && !userData.isEmpty() && token.equals(userData.getToken())) {
                    UIUtils.toast("登录失效，请重新登录");
                    BusProvider.getInstance().post(new UserLoginEvent());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // A transport failure always shows the network toast, after the base callback's
                // own handling.
                UIUtils.toast("请检查网络！");
            }
        });
    }

    @Override
    public String getHttpTaskKey() {
        // hashCode makes the key distinct per activity instance, and onDestroy passes this same
        // key to removeTask.
        return "HttpTaskKey_" + hashCode();
    }

    private void chexkUpdata() {
        RequestParams params = new RequestParams(this);
        // The server decides from the installed versionCode. A logic success carries the update
        // data that the dialog shows.
        params.put("versionCode", APKUtils.getVersionCode(this));
        PJHttpRequest.request("/api/checkUpdate.do", params, new PJBaseHttpRequestCallback<PjUpdataResponse>() {
            @Override
            public void onSuccess(PjUpdataResponse updataResponse) {
                super.onSuccess(updataResponse);
            }

            @Override
            public void onLogicSuccess(PjUpdataResponse updataResponse) {
                PjUpdataResponse.UpdataBean data = updataResponse.getData();
                UpdataDialog dialog = new UpdataDialog(data);
                dialog.show(getSupportFragmentManager(), "updata");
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
}
