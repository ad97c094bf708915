/*
 * Robolectric tests of the home screen, built on HomeTestBase's shared fields (activity,
 * controller, home, server) and its helpers for starting, idling, waiting, dragging and backing.
 * Each test starts the home screen and then drives its views or calls the content fragment
 * directly. It then checks views, the fragment's data lists, started intents and toasts. Tests
 * that change process-wide state (TvApi.latestVersionCode, whether the server is up) restore it in
 * a finally block, so later tests start from the same defaults.
 */
package com.solnevio.tv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevio.library.widget.swipeview.SwipeRefreshLayoutDirection;
import com.solnevio.stub.server.TvApi;
import com.solnevio.tv.R;
import com.solnevio.tv.ui.activity.DetailActivity;
import com.solnevio.tv.ui.widget.CircleImageView;
import com.welnotix.android.activity.LiveActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs, run from the start as the launcher starts the app. */
public class MainActivityTest extends HomeTestBase {

    /**
     * Casts to TextView, so an id that is missing or is not a TextView fails the test with an
     * exception, not an assertion message.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first cell of the first grid row (list position 2, after the two headers). */
    private View firstCell() {
        // The list holds two header rows at positions 0 and 1, so the first row of grid cells is
        // at position 2.
        ListView gv = activity.findViewById(R.id.content_gv);
        // getChildAt indexes visible children only, so the position is shifted by the first
        // visible one. For example, 2 - 0 gives child 2 when the list is at the top, and 2 - 1
        // gives child 1 if it has scrolled by one row.
        return ((ViewGroup) gv.getChildAt(2 - gv.getFirstVisiblePosition())).getChildAt(0);
    }

    @Test
    public void startsOnHomeWithMenuAndRefreshesStoredUsersBalance() {
        // The balance is stored as 0 but 120 is expected below, so the shown value must come from
        // the refresh after start, not from storage.
        saveUser("10001", "tok10001", 0);
        start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_menu) instanceof MenuFragment);
        // The refresh answers asynchronously, so the check waits instead of asserting at once.
        waitFor(() -> text(R.id.tv_pjsilver).equals("120"));
        assertEquals("user10001", text(R.id.menu_username));
    }

    @Test
    public void showsUpdateDialogOnlyWhenTheServerHasANewerVersion() {
        start();
        // "updata" is the fragment tag the home screen uses for the update dialog; lookups need it
        // spelled exactly.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("updata") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("updata")).getDialog().getWindow().getDecorView();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1. 新增观看历史\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        // Version 1 is not newer than the installed app, so the restarted home must not offer an
        // update. The finally block puts back 2, the value the other tests expect.
        TvApi.latestVersionCode = 1;
        try {
            restart();
            // An absence cannot be waited for, so the test idles long enough for the version reply
            // to arrive before checking.
            idle(1000);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("updata"));
        } finally {
            TvApi.latestVersionCode = 2;
        }
    }

    @Test
    public void aHomeLeftBeforeItsRepliesShowsThemNothing() {
        synchronized (server) { // the server answers once the home is gone
            start();
            // The activity is destroyed while the lock is still held, so every reply it asked for
            // can only arrive after it is gone.
            controller.pause().stop().destroy();
            controller = null;
        }
        // Idling lets the late replies be delivered; the destroyed activity's fragment manager
        // must still have no update dialog.
        idle(2000);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("updata"));
    }

    @Test
    public void gridShowsMemeThenGuojiangAndPullsReloadOrAppendPages() {
        startLoaded();
        assertEquals("糖糖", home.data.get(0).getNickName());
        assertEquals(8, home.data.size());
        ListView gv = activity.findViewById(R.id.content_gv);
        // Scrolling to the last item makes the upward drag below a bottom pull, which appends the
        // next page: 8 rows become 10.
        gv.setSelection(gv.getCount() - 1);
        idle(100);
        drag(activity.findViewById(R.id.content_swipe), -200);
        waitFor(() -> home.data.size() == 10);
        gv.setSelection(0);
        idle(100);
        // A downward drag at the top reloads the first page, replacing the list and bringing it
        // back to 8 rows.
        drag(activity.findViewById(R.id.content_swipe), 200);
        waitFor(() -> home.data.size() == 8);
        home.channles.findViewById(R.id.tab_guojiang).performClick();
        assertEquals(home.guojiangdata, home.data);
        assertEquals(1, home.data.get(0).getChannelId());
    }

    @Test
    public void aFailedPullToTheTopLeavesTheNextPullAtTheBottomOnTheNextPage() throws Exception {
        startLoaded();
        // onRefresh is called directly, so this test checks the paging rules without the swipe
        // gesture.
        home.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        waitFor(() -> home.data.size() == 10);
        // With the server down, the top pull fails. It must not reset the MEME page counter that
        // the earlier bottom pull advanced.
        serverDown();
        try {
            home.onRefresh(SwipeRefreshLayoutDirection.TOP);
            waitFor(() -> ShadowToast.showedToast("网络不给力，请重试！"));
        } finally {
            serverUp();
        }
        home.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        // The wait ends when the page counter reaches 3 or when the list changes, so a wrong
        // outcome ends the wait early. The size check then requires the list to stay at 10 rows.
        waitFor(() -> home.mMemePage == 3 || home.data.size() != 10);
        assertEquals(10, home.data.size());
    }

    @Test
    public void firstPagesAreCachedAndShownAtTheNextStartWithoutNetwork() throws Exception {
        startLoaded();
        // The activity is stopped and started again with the server down, so the home screen can
        // only fill the grid from what the first run cached.
        stop();
        serverDown();
        try {
            start();
            // These checks run straight after start with no wait, so the cached first page must be
            // shown synchronously.
            assertEquals(8, home.memedata.size());
            assertEquals(home.memedata, home.data);
            assertEquals(View.GONE, activity.findViewById(R.id.content_nonet).getVisibility());
            // Idling while the server is still down lets the start's failed requests settle before
            // serverUp runs in finally.
            idle(1000);
        } finally {
            serverUp();
        }
    }

    @Test
    public void noNetworkViewShowsAndRetriesOnTap() throws Exception {
        serverDown();
        start();
        waitFor(() -> activity.findViewById(R.id.content_nonet).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.content_gv).getVisibility());
        // The failed first load must also raise the network-error toast, not only show the
        // no-network view.
        assertEquals("网络不给力，请重试！", ShadowToast.getTextOfLatestToast());
        serverUp();
        // Tapping the no-network view retries the load; with the server back up, the grid refills
        // to 8 rows and the view hides.
        activity.findViewById(R.id.content_nonet).performClick();
        waitFor(() -> home.data.size() == 8);
        assertEquals(View.GONE, activity.findViewById(R.id.content_nonet).getVisibility());
    }

    @Test
    public void pinnedTabsShowOnceTheGridIsScrolledPastItsHeaders() {
        startLoaded();
        View pinned = activity.findViewById(R.id.title_tabs);
        ListView gv = activity.findViewById(R.id.content_gv);
        assertEquals(View.GONE, pinned.getVisibility());
        // Selecting position 2 puts the first grid row at the top and scrolls both headers out of
        // view, which is what shows the pinned tabs.
        gv.setSelection(2);
        idle(100);
        assertEquals(View.VISIBLE, pinned.getVisibility());
        gv.setSelection(0);
        idle(100);
        assertEquals(View.GONE, pinned.getVisibility());
    }

    @Test
    public void tappingMemeAnchorKeepsItInHistoryAndOpensLiveRoomAsTheUser() {
        // The stored balance of 120 is expected below as the gold extra in string form.
        saveUser("10001", "tok10001", 120);
        startLoaded();
        firstCell().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes a missing room_id extra fail the assertion.
        assertEquals(18312778L, intent.getLongExtra("room_id", 0));
        assertEquals("10001", intent.getStringExtra("third_entry_user_id"));
        assertEquals("120", intent.getStringExtra("third_entry_gold"));
        // Restarting rebuilds the header, so the history card must come from stored history, not
        // from memory.
        restart();
        ViewGroup cards = (ViewGroup) home.headerHolder.getRoot().findViewById(R.id.header_cfv);
        assertEquals("糖糖", ((TextView) cards.getChildAt(2).findViewById(R.id.history_tv_name)).getText().toString());
        assertEquals(View.GONE, cards.getChildAt(2).findViewById(R.id.history_ll_ishave).getVisibility());
    }

    @Test
    public void tappingGuojiangAnchorOpensDetail() {
        startLoaded();
        // A tab click swaps the grid's data; the idle lets the grid lay out again before firstCell
        // reads it.
        home.channles.findViewById(R.id.tab_guojiang).performClick();
        idle(100);
        firstCell().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("channelId", 0));
        assertEquals(home.guojiangdata.get(0).getRoomId(), intent.getIntExtra("roomId", 0));
    }

    @Test
    public void avatarOpensAnonymousMenuWhileContentShrinksAndIconsFade() throws Exception {
        start();
        CircleImageView avatar = activity.findViewById(R.id.content_toolbar).findViewById(R.id.menu_icon);
        avatar.performClick();
        // crank is called so the drawer animation has finished; a scale of 0.8 and an alpha of 0
        // are the values checked for the fully open state.
        crank(activity.findViewById(R.id.main_dl));
        assertTrue(((DrawerLayout) activity.findViewById(R.id.main_dl)).isDrawerOpen(Gravity.RIGHT));
        assertEquals(0.8f, activity.findViewById(R.id.main_content).getScaleX(), 0.001f);
        assertEquals(0f, avatar.getAlpha(), 0.001f);
        assertEquals("匿名用户", text(R.id.menu_username));
        assertEquals("0", text(R.id.tv_pjsilver));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_islogin).getVisibility());
        // isShown is also false when an ancestor is hidden, so this passes whether the view or a
        // parent is not visible.
        assertFalse(activity.findViewById(R.id.menu_signout).isShown());
        CircleImageView icon = activity.findViewById(R.id.main_menu).findViewById(R.id.menu_icon);
        // The image is loaded from a URI whose path is "/" followed by the resource id.
        assertEquals("/" + R.mipmap.ic_notlogin, uriOf(icon).getPath());
    }

    @Test
    public void backClosesTheDrawerThenNeedsTwoPressesToExit() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.main_dl);
        // Passing false opens the drawer without animating, so it is open before the first back
        // press.
        drawer.openDrawer(Gravity.RIGHT, false);
        back(activity);
        crank(activity.findViewById(R.id.main_dl));
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        // The first back press only closes the drawer and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        back(activity);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The second press only shows the press-again toast; the third press finishes the
        // activity.
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
