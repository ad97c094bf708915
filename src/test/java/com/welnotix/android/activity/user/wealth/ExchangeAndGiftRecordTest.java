/*
 * Robolectric tests of the coin exchange and the received-gift history. The helpers open
 * ExchangeActivity from any host activity through ResultCache.openRecharge, type an amount into
 * its dialog and confirm it, then wait for the notice dialog's text. Each test reaches a logged-in
 * state in its own way: through a MemeTaps intent into a live room, or through
 * Probe.coinsAfterLogin with a token or a name and password. The gift history test follows the
 * pages, the cache and the pull reload. The last test points live.base.url at a closed port and
 * restores it in finally.
 */
package com.welnotix.android.activity.user.wealth;

import static com.welnotix.android.framework.Probe.await;
import static com.welnotix.android.framework.modules.RequestType.LOGIN;
import static com.welnotix.android.framework.modules.RequestType.LOGIN_WHEN_APP_START;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solnevio.tv.TestServer;
import com.solnevio.tv.ui.fragment.HomeTestBase;
import com.solnevio.tv.ui.fragment.MemeTaps;
import com.solnevio.tv.utils.TokenLoginUtils;
import com.solnevio.tv.utils.UserInfoUtils;
import com.solnevio.tv.ui.activity.BuyActivity;
import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.ResultCache;
import com.welnotix.android.widget.common.refresh.ZrcListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The coin exchange (partner mode) and the received-gift history, from their starts, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeAndGiftRecordTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static String text(Activity a, int id) {
        // Searching the decor view covers the whole window, including views outside the content
        // layout.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the exchange dialog, enters the amount and confirms. */
    private static Dialog exchange(Activity a, String amount) {
        // The amount dialog must be shown by this click, because getLatestDialog returns the most
        // recently created dialog.
        a.findViewById(R.id.tv_exchange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_meme_coin)).setText(amount);
        dialog.findViewById(R.id.btn_positive).performClick();
        // The dialog is returned so that callers can check it is still showing after an amount is
        // rejected.
        return dialog;
    }

    private static void awaitNotice(Activity a, int message) {
        // The latest dialog may still be one without a content text, such as the amount dialog, so
        // the lookup is null-checked before its text is compared.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_content) != null
                && a.getString(message).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString()));
    }

    private static ExchangeActivity openExchange(Activity host) {
        // openRecharge only records the start of the exchange screen; the screen is then built
        // from that intent so the test can drive it.
        ResultCache.openRecharge(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
    }

    @Test
    public void aTvUserInALiveRoomExchangesTheTvAccountsGoldForCoins() {
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, MemeTaps.firstThree().get(0)).setup();
        HomeTestBase.waitFor(LoginUtils::isLoggedIn);
        Probe.settle();
        // The coin balance is read before the exchange, so the later check can expect exactly 100
        // more.
        long coins = CacheStore.getUserInfo().getData().getFinance().getCoinCount();
        ExchangeActivity a = openExchange(room.get());
        assertEquals("" + coins, text(a, R.id.tv_coin_balance));
        assertEquals("120", text(a, R.id.tv_third_coin_num));

        // Exchanging 100 of the 120 TV gold leaves 20 gold, and the coin balance later rises by
        // 100.
        exchange(a, "100");
        awaitNotice(a, R.string.exchange_succeed);
        assertEquals("20", text(a, R.id.tv_third_coin_num));
        await(() -> text(a, R.id.tv_coin_balance).equals("" + (coins + 100)));
        // A second 100 is more than the 20 gold left, so it fails and the gold stays at 20.
        exchange(a, "100");
        awaitNotice(a, R.string.exchange_fail);
        assertEquals("20", text(a, R.id.tv_third_coin_num));

        MemeTaps.signIn();
        // A token login refreshes the stored TV balance, which must now read 20.
        TokenLoginUtils.tokenlogin(a, () -> "balance");
        await(() -> UserInfoUtils.getPJSliver(a) == 20);
        room.pause().stop().destroy();
    }

    @Test
    public void theExchangeTakesOnlyAMultipleOf100AndReportsAFailure() {
        Probe.coinsAfterLogin(LOGIN_WHEN_APP_START, "live-tok-20001");
        ExchangeActivity a = openExchange(Robolectric.buildActivity(Activity.class).setup().get());
        // 150 is not a multiple of 100 and 0 is also refused. Each shows the toast and leaves the
        // dialog open for another amount.
        for (String amount : new String[] {"150", "0"}) {
            Dialog dialog = exchange(a, amount);
            assertEquals("请输入100的整数倍！", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // This user has 0 TV gold, so a valid amount of 100 still fails and the balance shows 0.
        exchange(a, "100");
        awaitNotice(a, R.string.exchange_fail);
        assertEquals("0", text(a, R.id.tv_third_coin_num));
    }

    @Test
    public void rechargeOpensBuyActivityAndShowsTheGoldItReturns() {
        ExchangeActivity a = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        a.findViewById(R.id.tv_recharge).performClick();
        Intent buy = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        // The returned result code is 200, with the new gold as the string extra "77"; the screen
        // shows that value.
        shadowOf(a).receiveResult(buy, 200, new Intent().putExtra("third_entry_gold", "77"));
        assertEquals("77", text(a, R.id.tv_third_coin_num));
    }

    private static ListAdapter rows(ZrcListView list) {
        // The list wraps its adapter with headers and footers, so counts are taken from the
        // wrapped adapter and cover data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void giftHistoryLoadsPagesOf20MergesThemShowsTheCacheOnReturnAndReloadsOnAPull() {
        Probe.coinsAfterLogin(LOGIN, "lili", "lili888");
        ReceiveGiftRecordActivity a = Robolectric.buildActivity(ReceiveGiftRecordActivity.class).setup().get();
        ZrcListView list = a.findViewById(R.id.refresh_load_list_view);
        // The first page holds 20 rows.
        await(() -> rows(list).getCount() == 20);
        View row = rows(list).getView(0, null, list);
        assertEquals("小明", text(row, R.id.txt_cost_log_receiver_name));
        assertEquals("玫瑰 x 1", text(row, R.id.txt_cost_log_gift_info));
        // The time is formatted in the local time zone, so the expected text is made with the same
        // pattern instead of a fixed string.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1717200000000L)), text(row, R.id.txt_cost_log_time));
        assertEquals("+40柠檬", text(rows(list).getView(1, null, list), R.id.txt_cost_log_coins));

        // Selecting the last row of the first page loads the next one. Reaching 25 rows means it
        // added only 5, fewer than 20, so all data counts as loaded.
        list.setSelection(19);
        await(() -> rows(list).getCount() == 25);
        assertTrue(a.isAllDataLoaded());

        ReceiveGiftRecordActivity again = Robolectric.buildActivity(ReceiveGiftRecordActivity.class).setup().get();
        ZrcListView cached = again.findViewById(R.id.refresh_load_list_view);
        // The second screen shows all 25 rows at once with no wait, so they must come from the
        // cache.
        assertEquals(25, rows(cached).getCount());
        HomeTestBase.drag(cached, 200);
        // A pull at the top reloads only the first page, bringing the list back to 20 rows.
        await(() -> rows(cached).getCount() == 20);
    }

    @Test
    public void giftHistoryShowsTheEmptyAndTheFailedFooter() throws java.io.IOException {
        Probe.coinsAfterLogin(LOGIN_WHEN_APP_START, "live-tok-20001");
        ReceiveGiftRecordActivity a = Robolectric.buildActivity(ReceiveGiftRecordActivity.class).setup().get();
        ZrcListView list = a.findViewById(R.id.refresh_load_list_view);
        // This user has no received gifts, so the footer shows the empty text.
        await(() -> a.getString(R.string.receive_gift_log_empty).equals(list.getFooterView().getText().toString()));

        String base = System.getProperty("live.base.url");
        // Binding port 0 takes a free port, and closing it at once leaves a port that refuses
        // connections.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        System.setProperty("live.base.url", "http://127.0.0.1:" + closed.getLocalPort() + "/live/base");
        try {
            // Reloading after the base address change must fail and switch the footer to the
            // failure text.
            list.loadFirstPage();
            await(() -> a.getString(R.string.receive_gift_log_fail).equals(list.getFooterView().getText().toString()));
        } finally {
            System.setProperty("live.base.url", base);
        }
    }
}
