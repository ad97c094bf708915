/*
 * Exercises Main22Activity, the tabbed home, built by intent through its own controller next to
 * the base class's. Each test calls start22, and stop22 runs after every test to pause, stop and
 * destroy it. Pager pages are fetched through the FragmentPagerAdapter, and lists are pulled up or
 * down with the base class's drag. The tests cover the two tabs, the history header, the menu, the
 * balance, the drawer and the double-Back exit, paging on both lists, the meme list's cache and
 * its launch of LiveActivity, and the cap on history.
 */
package com.solnevio.tv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnevio.tv.R;
import com.solnevio.tv.entity.ZhiboBean;
import com.solnevio.tv.event.UserLoginEvent;
import com.solnevio.tv.ui.activity.DetailActivity;
import com.solnevio.tv.ui.activity.Main22Activity;
import com.solnevio.tv.utils.BusProvider;
import com.welnotix.android.activity.LiveActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.finalteam.toolsfinal.AppCacheUtils;

import java.util.List;

/** The tabbed home's jobs, with Main22Activity started by an intent. */
public class Main22ActivityTest extends HomeTestBase {
    ActivityController<Main22Activity> main22;
    Main22Activity act;

    /**
     * The short idle lets work posted during setup run before the test looks at any views.
     */
    Main22Activity start22() {
        main22 = Robolectric.buildActivity(Main22Activity.class).setup();
        act = main22.get();
        idle(100);
        return act;
    }

    @After
    public void stop22() {
        // The null check lets a test call stop22 itself, as the login-event test does, without
        // @After tearing the activity down twice.
        if (main22 != null) {
            idle(300);
            main22.pause().stop().destroy();
            main22 = null;
        }
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void startsWithTwoTabsHistoryHeaderMenuUpdateAndBalance() {
        // The saved silver is 0, so the 120 expected later has to come from the server's balance
        // reply and not from the cache.
        saveUser("10001", "tok10001", 0);
        AppCacheUtils.get(RuntimeEnvironment.getApplication()).put("history", "[{\"anchorId\":3001,\"channelId\":2021,\"roomId\":18312778,\"nickName\":\"糖糖\"}]");
        start22();
        TabLayout tabs = act.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("软妹子", tabs.getTabAt(0).getText());
        assertEquals("小鲜肉", tabs.getTabAt(1).getText());
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.main_menu) instanceof MenuFragment);
        ViewGroup cards = act.findViewById(R.id.header_cfv);
        assertEquals("糖糖", ((TextView) cards.getChildAt(2).findViewById(R.id.history_tv_name)).getText().toString());
        waitFor(() -> text(R.id.tv_pjsilver).equals("120"));
        // Passes only once a fragment tagged "updata" has been added to the activity.
        waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("updata") != null);
    }

    @Test
    public void aClosedTabbedHomeTakesNoMoreLoginEvents() {
        start22();
        MenuFragment menu = (MenuFragment) act.getSupportFragmentManager().findFragmentById(R.id.main_menu);
        // The activity is destroyed before the event is posted; the menu name set to a dash must
        // stay as it is, showing that the destroyed menu no longer reacts to UserLoginEvent.
        stop22();
        menu.userName.setText("-");
        BusProvider.getInstance().post(new UserLoginEvent());
        assertEquals("-", menu.userName.getText().toString());
    }

    @Test
    public void avatarOpensRightMenuAndBackClosesItThenExitsOnTheSecondPress() {
        start22();
        DrawerLayout drawer = act.findViewById(R.id.drawer_layout);
        // The toolbar's menu icon opens the right-hand drawer; crank lets the slide finish before
        // isDrawerOpen is checked.
        act.findViewById(R.id.toolbar).findViewById(R.id.menu_icon).performClick();
        crank(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        back(act);
        crank(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        // The first Back only closes the drawer and shows no toast. The second shows the exit
        // prompt and keeps the activity running, and the third, straight after, finishes it.
        assertNull(ShadowToast.getTextOfLatestToast());
        back(act);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        back(act);
        assertTrue(act.isFinishing());
    }

    @Test
    public void guojiangListLoadsPullsPagesAndOpensDetailIntoTheHistory() {
        start22();
        ListFragment list = (ListFragment) page(1);
        waitFor(() -> list.mListDatas.size() == 8);
        // Page 2 takes the list from eight items to nine. Scrolling back to the top and dragging
        // down then reloads page 1, which brings it back to eight.
        pullUp(list.gv, list.mSwipeLayout);
        waitFor(() -> list.mListDatas.size() == 9);
        list.gv.scrollToPosition(0);
        idle(100);
        drag(list.mSwipeLayout, 200);
        waitFor(() -> list.mListDatas.size() == 8);
        list.gv.getChildAt(0).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // Guojiang rooms open DetailActivity with channelId 1 and the item's room id, and the
        // opened room then appears in the header's third card.
        assertEquals(1, intent.getIntExtra("channelId", 0));
        assertEquals(list.mListDatas.get(0).getRoomId(), intent.getIntExtra("roomId", 0));
        ViewGroup cards = act.findViewById(R.id.header_cfv);
        assertEquals(list.mListDatas.get(0).getNickName(), ((TextView) cards.getChildAt(2).findViewById(R.id.history_tv_name)).getText().toString());
    }

    @Test
    public void memeListRestoresItsCacheRefreshesOnPullAndOpensTheLiveRoomAsTheUser() throws Exception {
        // The server is down while the activity starts, so only the cached one-entry list can
        // appear; serverUp in finally brings the server back for the pull that follows.
        AppCacheUtils.get(RuntimeEnvironment.getApplication()).put("tvcache_meme", "[{\"anchorId\":1,\"channelId\":2021,\"roomId\":5,\"nickName\":\"x\"}]");
        saveUser("10001", "tok10001", 120);
        serverDown();
        try {
            start22();
        } finally {
            serverUp();
        }
        BaseListFragment list = (BaseListFragment) page(0);
        assertEquals("x", list.mListDatas.get(0).getNickName());
        waitFor(() -> !list.mSwipeLayout.isRefreshing());
        drag(list.mSwipeLayout, 200);
        waitFor(() -> list.mListDatas.size() == 8);
        assertEquals(2021, list.mListDatas.get(7).getChannelId());
        list.gv.getChildAt(0).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        // This list opens LiveActivity rather than DetailActivity, passing room_id as a long and
        // the saved user's id and silver as strings.
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(18312778L, intent.getLongExtra("room_id", 0));
        assertEquals("10001", intent.getStringExtra("third_entry_user_id"));
        assertEquals("120", intent.getStringExtra("third_entry_gold"));
    }

    @Test
    public void bothListsLoadOnOpenAndPullingUpPastTheServersLastPageStopsWithoutGrowingThem() {
        start22();
        ListFragment guojiang = (ListFragment) page(1);
        BaseListFragment meme = (BaseListFragment) page(0);
        waitFor(() -> guojiang.mListDatas.size() == 8);
        waitFor(() -> meme.mListDatas.size() == 8);
        assertEquals(2021, meme.mListDatas.get(0).getChannelId());
        // page copies i because the lambda needs an effectively final value. Each round pulls both
        // lists and waits until guojiang's refresh ends and meme's counter reaches that round's
        // page. Guojiang finishes at nine items with mPage still 2, so its page 3 never advanced
        // the counter; meme ends at ten with its refresh indicator off.
        for (int i = 2; i <= 3; i++) {
            int page = i;
            pullUp(guojiang.gv, guojiang.mSwipeLayout);
            pullUp(meme.gv, meme.mSwipeLayout);
            waitFor(() -> !guojiang.mSwipeLayout.isRefreshing() && meme.mPage == page);
        }
        assertEquals(9, guojiang.mListDatas.size());
        assertEquals(2, guojiang.mPage);
        assertEquals(10, meme.mListDatas.size());
        assertFalse(meme.mSwipeLayout.isRefreshing());
    }

    @Test
    public void theTabbedHomesHistoryKeepsFiveNewestFirstWithoutRepeats() {
        start22();
        ListFragment list = (ListFragment) page(1);
        waitFor(() -> list.mListDatas.size() == 8);
        for (int i = 0; i < 6; i++) {
            // Adds items 0 to 5 and then item 3 again through the activity; five entries stay,
            // newest first, items 5, 4, 3, 2, 1, and the repeat leaves that order as it is.
            act.addHistory(list.mListDatas.get(i));
        }
        act.addHistory(list.mListDatas.get(3));
        List<ZhiboBean> history = new Gson().fromJson(AppCacheUtils.get(act).getString("history"), new TypeToken<List<ZhiboBean>>() { }.getType());
        assertEquals(5, history.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(list.mListDatas.get(5 - i).getAnchorId(), history.get(i).getAnchorId());
        }
    }

    /**
     * The tests treat the fragment that getItem returns as the page on screen, so the adapter has
     * to hand back the instances it holds.
     */
    private android.support.v4.app.Fragment page(int i) {
        ViewPager pager = act.findViewById(R.id.viewpager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    static void pullUp(android.support.v7.widget.RecyclerView gv, android.view.View swipe) {
        // Scrolls to the last adapter position, idles so the layout can settle, then drags 200 px
        // upward through the swipe view.
        gv.scrollToPosition(gv.getAdapter().getItemCount() - 1);
        idle(100);
        drag(swipe, -200);
    }
}
