/*
 * Checks the ContentFragment2 that MainActivity shows against the test server. Bottom refreshes
 * append pages and count them per channel, and the first page of each channel is cached under its
 * own key, tvcache_meme or tvcache. The viewing history is capped and free of repeats, and a
 * balance refresh with a rejected token leaves the stored silver as it was. The names helper
 * decodes a cached JSON list into nick names so whole lists can be compared in order.
 */
package com.solnevio.tv.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnevio.library.widget.swipeview.SwipeRefreshLayoutDirection;
import com.solnevio.tv.R;
import com.solnevio.tv.entity.ZhiboBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.toolsfinal.AppCacheUtils;

/** The rules the home screen rests on: paging, channel caches, history, balance refresh. */
public class HomeRulesTest extends HomeTestBase {

    /**
     * Returns the nick names in stored order, so callers compare order as well as content.
     */
    private static List<String> names(String cacheKey) {
        List<ZhiboBean> list = new Gson().fromJson(AppCacheUtils.get(RuntimeEnvironment.getApplication()).getString(cacheKey),
                new TypeToken<List<ZhiboBean>>() { }.getType());
        List<String> names = new ArrayList<>();
        for (ZhiboBean bean : list) {
            names.add(bean.getNickName());
        }
        return names;
    }

    @Test
    public void pagesAppendUntilTheEndWithAPageCounterAndFirstPageCachePerChannel() {
        startLoaded();
        // Two bottom refreshes take the meme channel to page 3 and leave ten items in all.
        home.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        waitFor(() -> home.mMemePage == 2);
        home.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        waitFor(() -> home.mMemePage == 3);
        assertEquals(10, home.data.size());
        // Switching to the guojiang tab makes data that channel's list; its first bottom refresh
        // brings nine items, while memedata keeps its ten. Both caches still hold eight entries,
        // the first page only.
        home.channles.findViewById(R.id.tab_guojiang).performClick();
        home.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        waitFor(() -> home.mPage == 2);
        assertEquals(9, home.data.size());
        assertEquals(10, home.memedata.size());
        assertEquals(8, names("tvcache_meme").size());
        assertEquals(8, names("tvcache").size());
        assertEquals(home.guojiangdata.get(0).getNickName(), names("tvcache").get(0));
        // A top refresh reloads guojiang's first page, dropping it back to eight items without
        // touching memedata.
        home.onRefresh(SwipeRefreshLayoutDirection.TOP);
        waitFor(() -> home.guojiangdata.size() == 8);
        assertEquals(10, home.memedata.size());
    }

    @Test
    public void oneChannelCacheAloneIsNotRestoredAndAnEmptyMemeCacheIsSkipped() throws Exception {
        // Only the meme cache exists and the server is down, so nothing is restored and the no-net
        // view appears. After a restart with guojiang cached and meme set to "null", guojiangdata
        // holds the single cached entry while data stays empty.
        AppCacheUtils.get(RuntimeEnvironment.getApplication()).put("tvcache_meme", "[{\"anchorId\":1,\"nickName\":\"x\"}]");
        serverDown();
        try {
            start();
            waitFor(() -> activity.findViewById(R.id.content_nonet).getVisibility() == View.VISIBLE);
            assertEquals(0, home.data.size());
            stop();
            AppCacheUtils.get(RuntimeEnvironment.getApplication()).put("tvcache", "[{\"anchorId\":2,\"nickName\":\"y\"}]");
            AppCacheUtils.get(RuntimeEnvironment.getApplication()).put("tvcache_meme", "null");
            start();
            assertEquals(1, home.guojiangdata.size());
            assertEquals(0, home.data.size());
        } finally {
            serverUp();
        }
    }

    @Test
    public void historyKeepsFiveNewestFirstWithoutRepeats() {
        startLoaded();
        // Six clicks on items 0 to 5 leave five entries, newest first: items 5, 4, 3, 2, 1.
        // Clicking item 3 again changes neither the stored order nor the in-memory size.
        for (int i = 0; i < 6; i++) {
            home.onItemClick(null, null, i, i);
        }
        List<String> expected = new ArrayList<>();
        for (int i = 5; i > 0; i--) {
            expected.add(home.memedata.get(i).getNickName());
        }
        assertEquals(expected, names("history"));
        home.onItemClick(null, null, 3, 3);
        assertEquals(expected, names("history"));
        assertEquals(5, home.history.size());
    }

    @Test
    public void anExpiredTokenKeepsTheBalanceAndAsksToSignInAgain() {
        // User 10002 is saved with silver 7; starting the activity runs the balance refresh, whose
        // toast is awaited, and the cached PjSilver must still read 7 afterwards. String.valueOf
        // turns a null toast text, seen before any toast appears, into a string that simply fails
        // the check.
        saveUser("10002", "tok10002", 7);
        start();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失效，请重新登录"));
        assertEquals(7, AppCacheUtils.get(RuntimeEnvironment.getApplication()).getInt("PjSilver", 0));
    }
}
