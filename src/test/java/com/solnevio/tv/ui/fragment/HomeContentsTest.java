/*
 * Places ContentFragment, ContentFragment3 and a bare HeaderHolder in MainActivity's main_content
 * frame, then checks what each one shows and what a tap starts. Server lists arrive
 * asynchronously, so the tests poll with waitFor until the expected sizes appear, and they check
 * taps through the next Intent that Robolectric recorded. History is read back from the app cache
 * under "history" as a Gson-decoded ZhiboBean list and compared with the names in the header
 * slots. Each placement first starts a fresh MainActivity through the shared base class, so the
 * fields in HomeTestBase always point at the latest activity.
 */
package com.solnevio.tv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnevio.library.widget.LinearListView;
import com.solnevio.library.widget.swipeview.SwipeRefreshLayoutDirection;
import com.solnevio.tv.R;
import com.solnevio.tv.entity.ZhiboBean;
import com.solnevio.tv.ui.activity.DetailActivity;
import com.solnevio.tv.ui.holder.HeaderHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.finalteam.toolsfinal.AppCacheUtils;

/** The home contents nothing starts, placed in MainActivity's content frame. */
public class HomeContentsTest extends HomeTestBase {
    /**
     * Two viewed rooms in the cache's JSON form, newest first: room 6001 and then room 6002, which
     * the header tests expect back when the matching slot is tapped.
     */
    static final String HISTORY = "[{\"anchorId\":7001,\"channelId\":1,\"roomId\":6001,\"nickName\":\"阿强\"},"
            + "{\"anchorId\":7002,\"channelId\":1,\"roomId\":6002,\"nickName\":\"大伟\"}]";

    /**
     * Starts a new MainActivity, then swaps the fragment in synchronously with commitNow so that
     * its view exists on return; the 100 ms idle lets work posted while the view was built run
     * before anything is asserted.
     */
    private <F extends Fragment> F place(F fragment) {
        start();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitNow();
        idle(100);
        return fragment;
    }

    /**
     * Each history slot is its own included layout holding a history_tv_name, so the slot id is
     * looked up first and the name view inside it second.
     */
    private static String slotName(View root, int slot) {
        return ((TextView) root.findViewById(slot).findViewById(R.id.history_tv_name)).getText().toString();
    }

    /**
     * Decodes the cached history afresh on every call, so each call sees the latest write.
     */
    private static List<ZhiboBean> history() {
        return new Gson().fromJson(AppCacheUtils.get(RuntimeEnvironment.getApplication()).getString("history"),
                new TypeToken<List<ZhiboBean>>() { }.getType());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call gives the next start
     * or null, and the header test relies on that null.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void contentFragmentGridsTheServersListTwoARowReloadsOnPullAndFromItsCacheAndATapOpensDetail() {
        ContentFragment content = place(new ContentFragment());
        waitFor(() -> content.data.size() == 8);
        // Eight items at two per row give four row views; the cell at row 1, column 1 is item
        // 1*2+1 = 3, and both the intent's roomId and the first history slot must match that item.
        assertEquals(4, content.gv.getChildCount());
        View cell = ((ViewGroup) content.gv.getChildAt(1)).getChildAt(1);
        cell.performClick();
        Intent intent = started();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(content.data.get(3).getRoomId(), intent.getIntExtra("roomId", 0));
        assertEquals(content.data.get(3).getNickName(), slotName(content.root, R.id.head_1));
        // A 200 px downward drag through the swipe layout starts a top refresh; once it ends, the
        // first cell must again show item 0.
        drag(content.mSwipeLayout, 200);
        waitFor(() -> !content.mSwipeLayout.isRefreshing());
        idle(200);
        assertEquals(content.data.get(0).getNickName(), cellName(content, 0));
        // Stopping the activity and placing a new fragment tests the cached first page: all eight
        // items must be present straight away, before any reply is awaited.
        stop();
        ContentFragment cached = place(new ContentFragment());
        assertEquals(8, cached.data.size());
        idle(500);
        assertEquals(cached.data.get(1).getNickName(), cellName(cached, 1));
    }

    @Test
    public void aFailedPullToTheTopLeavesTheNextPullAtTheBottomOnTheNextPage() throws Exception {
        ContentFragment content = place(new ContentFragment());
        waitFor(() -> content.data.size() == 8);
        // A bottom refresh brings page 2 and takes the list from eight items to nine; a top pull
        // then fails because the server is stopped. The next bottom pull must still move on to
        // page 3. The wait ends once mPage reaches 3, and the list must still hold nine, so page 3
        // adds nothing here.
        content.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        waitFor(() -> content.data.size() == 9);
        serverDown();
        try {
            drag(content.mSwipeLayout, 200);
            waitFor(() -> !content.mSwipeLayout.isRefreshing());
        } finally {
            serverUp();
        }
        content.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        waitFor(() -> content.mPage == 3 || content.data.size() > 9);
        assertEquals(9, content.data.size());
    }

    @Test
    public void contentFragmentOpensOverAnEmptyCacheAndCanBeLeftBeforeItsReply() {
        // Gson decodes the literal null to null, so the fragment has to open with no cached list
        // at all.
        AppCacheUtils.get(RuntimeEnvironment.getApplication()).put("tvcache", "null");
        ContentFragment content;
        // While this block holds the server object's lock, the fragment is replaced by an empty
        // Fragment; after the two-second idle, the late reply must find it detached, so
        // getActivity is null.
        synchronized (server) { // the server answers once the fragment is gone
            content = place(new ContentFragment());
            idle(200);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new Fragment()).commitNow();
        }
        idle(2000);
        assertNull(content.getActivity());
    }

    @Test
    public void aGridWithoutARowCountShowsOneCellARow() {
        ContentFragment content = place(new ContentFragment());
        waitFor(() -> content.data.size() == 8);
        // With a row count of zero the grid must fall back to one cell per row: eight row views,
        // the last holding a single child.
        content.gv.setRowCount(0);
        content.mTvAdapter.notifyDataSetChanged();
        assertEquals(8, content.gv.getChildCount());
        assertEquals(1, ((ViewGroup) content.gv.getChildAt(7)).getChildCount());
    }

    private static String cellName(ContentFragment content, int i) {
        // Maps list position i to row i / 2 and column i % 2; position 3, for example, is row 1,
        // column 1.
        View cell = ((ViewGroup) content.gv.getChildAt(i / 2)).getChildAt(i % 2);
        return ((TextView) cell.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void contentFragment3ShowsTheStoredHistoryOverTwoListTabsThatOpenDetail() {
        AppCacheUtils.get(RuntimeEnvironment.getApplication()).put("history", HISTORY);
        ContentFragment3 content = place(new ContentFragment3());
        assertEquals("阿强", slotName(content.root, R.id.head_1));
        assertEquals("大伟", slotName(content.root, R.id.head_2));
        // With only two stored entries the third slot has no room in it, yet its history_ll_ishave
        // view must be visible.
        assertEquals(View.VISIBLE, content.head_3.findViewById(R.id.history_ll_ishave).getVisibility());
        assertEquals(2, ((TabLayout) content.root.findViewById(R.id.tabs)).getTabCount());
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // lookup finds the first tab's ListFragment.
        ListFragment list = (ListFragment) content.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> list.mListDatas.size() == 8);
        list.gv.getChildAt(0).performClick();
        assertEquals(list.mListDatas.get(0).getRoomId(), started().getIntExtra("roomId", 0));
        content.head_1.performClick();
        assertEquals(6001, started().getIntExtra("roomId", 0));
        // Replacing the fragment with a back-stack entry and then popping it rebuilds
        // ContentFragment3's view; the same ListFragment must then sit inside the current
        // viewpager field.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new Fragment()).addToBackStack(null).commit();
        idle(100);
        activity.getSupportFragmentManager().popBackStack();
        idle(100);
        assertSame(content.viewpager, list.getView().getParent()); // the tabs come back with the view
    }

    @Test
    public void headerHolderFillsItsSlotsFromTheHistoryAndOnlyFilledSlotsOpenDetail() {
        start();
        // The holder is checked on its own: it is built on the activity, its root is added to
        // main_content by hand, and it is filled straight from the decoded HISTORY.
        HeaderHolder header = new HeaderHolder(activity);
        ((ViewGroup) activity.findViewById(R.id.main_content)).addView(header.getRoot());
        header.refresh(new Gson().<List<ZhiboBean>>fromJson(HISTORY, new TypeToken<List<ZhiboBean>>() { }.getType()));
        assertEquals("大伟", slotName(header.getRoot(), R.id.head_2));
        header.getRoot().findViewById(R.id.head_2).performClick();
        assertEquals(6002, started().getIntExtra("roomId", 0));
        // The third slot has no entry, so tapping it starts nothing and started() returns null.
        header.getRoot().findViewById(R.id.head_3).performClick();
        assertNull(started());
    }

    @Test
    public void theContentsHistoryKeepsFourSlotsNewestFirstWithoutRepeats() {
        ContentFragment content = place(new ContentFragment());
        waitFor(() -> content.data.size() == 8);
        // Opening items 0 to 4 keeps the newest four, 4, 3, 2, 1, and drops 0. Opening item 2
        // again finds it already present and leaves that order unchanged, so slot i must show item
        // 4 - i.
        for (int i = 0; i < 5; i++) {
            content.onItemClick((LinearListView) null, null, i, i);
        }
        content.onItemClick((LinearListView) null, null, 2, 2);
        assertEquals(4, history().size());
        int[] slots = {R.id.head_1, R.id.head_2, R.id.head_3, R.id.head_4};
        for (int i = 0; i < 4; i++) {
            assertEquals(content.data.get(4 - i).getAnchorId(), history().get(i).getAnchorId());
            assertEquals(content.data.get(4 - i).getNickName(), slotName(content.root, slots[i]));
        }
    }
}
