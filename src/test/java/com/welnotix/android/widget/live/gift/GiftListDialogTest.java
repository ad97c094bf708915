/*
 * Tests the live room's gift panel end to end. Most tests open LiveActivity through Robolectric
 * with one of the first three MemeTaps intents, wait until the room has signed its user in and
 * loaded its star, tap the gift button and work the GiftListDialog. Outcomes are read from the
 * panel's views, from CacheStore, RoomState and preferences, from the SEND_GIFT_COMPLETED events
 * this class collects as a DataListener, and over HTTP from the TestServer, which also tops up
 * coins. Teardown unregisters the listener and ends the activity; the last tests call GiftRequests
 * and DataListHelper directly.
 */
package com.welnotix.android.widget.live.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnevio.tv.TestServer;
import com.solnevio.tv.ui.activity.LoginActivity;
import com.solnevio.tv.ui.fragment.MemeTaps;
import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.activity.user.wealth.ExchangeActivity;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.MissionListResult;
import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataListener;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.cache.CacheKey;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.gift.DataListHelper;
import com.welnotix.android.gift.GiftRequests;
import com.welnotix.android.sdk.core.usersystem.UserResult;
import com.welnotix.android.widget.live.game.redpacket.RedPacketView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The gift panel's jobs from the live room's gift button (the partner user signed in), then the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class GiftListDialogTest implements DataListener {
    /**
     * Set by enter and torn down in leave; stays null in tests that never enter a room.
     */
    private ActivityController<LiveActivity> controller;
    /** The SEND_GIFT_COMPLETED events (their gift images). */
    private final List<Object> completed = new ArrayList<>();

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Override
    public void onDataChanged(DataEventType type, Object data) {
        // Keeps every payload whatever its type; tests register it only for SEND_GIFT_COMPLETED,
        // and the first payload is expected to be an ImageView.
        completed.add(data);
    }

    @After
    public void leave() {
        DataEventBus.getInstance().unregister(this);
        if (controller != null) {
            // Walks the activity through pause, stop and destroy so the next test's room does not
            // start alongside it.
            controller.pause().stop().destroy();
        }
    }

    /** Enters the anchor's room as the partner user (signed in anew). */
    private LiveActivity enter(int anchor) {
        // Signing out first makes the room sign in again on entry; the wait covers both that login
        // and the room's star list.
        LoginUtils.logout();
        // the rooms of 糖糖, 小鹿 and 团子 (a red packet rains there)
        controller = Robolectric.buildActivity(LiveActivity.class, MemeTaps.firstThree().get(anchor)).setup();
        Probe.await(() -> LoginUtils.isLoggedIn() && RoomState.getStarToList().size() > 0);
        Probe.settle();
        return controller.get();
    }

    /** Recharges the signed-in user's coins through the server's Alipay order and notice; the coins it then holds. */
    private static long recharge(long coins) throws Exception {
        String base = TestServer.get().baseUrl();
        // A zero amount skips the order and only reads the balance, which is how recharge(0)
        // serves as a balance check against the server.
        if (coins > 0) {
            // money is coins / 100.0, so 12345678 coins orders 123456.78 and 100 coins orders 1.0.
            // The regex cuts the quoted out_trade_no out of the order info, and it is posted back
            // as a TRADE_SUCCESS notice, which credits the account.
            String order = json(base + "/live/base/pay/ali_mobile_sign?_id=" + LoginUtils.getCurrentUserId() + "&money=" + coins / 100.0)
                    .getAsJsonObject("data").get("orderInfo").getAsString();
            new URL(base + "/live/base/pay/ali_notify?trade_status=TRADE_SUCCESS&out_trade_no="
                    + order.replaceAll(".*out_trade_no=\"(\\w+)\".*", "$1")).openStream().close();
        }
        // Reads coinCount from the server with the cached access token, not from CacheStore.
        return json(base + "/live/api/user/info?access_token=" + CacheStore.getAccessToken())
                .getAsJsonObject("data").getAsJsonObject("finance").get("coinCount").getAsLong();
    }

    private static JsonObject json(String url) throws Exception {
        // Reads the whole response body as UTF-8 and parses it as one JSON object.
        return JsonParser.parseString(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Taps the room's gift button: the panel, once its gift pages (a bag page too when the bag holds gifts) and its own user info are there. */
    private GiftListDialog panel() {
        controller.get().findViewById(R.id.live_gift_button).performClick();
        GiftListDialog dialog = (GiftListDialog) ShadowDialog.getLatestDialog();
        // Five pages cover the four gift types (two for the first type, one for each after it), so
        // a page 5 exists only when the bag page is added.
        Probe.await(() -> pager(dialog).getCount() >= 5);
        Probe.settle();
        return dialog;
    }

    private static GiftViewPager pager(GiftListDialog dialog) {
        return (GiftViewPager) dialog.findViewById(R.id.id_gift_content_pager);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Picks the gift in the cell (0..7) of the page, enters the count and taps send. */
    private static void send(GiftListDialog dialog, int page, int cell, String count) {
        ((ViewGroup) pager(dialog).getPage(page).getChildAt(cell / 4)).getChildAt(cell % 4).performClick();
        ((TextView) dialog.findViewById(R.id.count_edit)).setText(count);
        // The cell is addressed as row cell / 4 and column cell % 4, so cell 5 is row 1, column 1;
        // send then acts on that pick and the typed count.
        dialog.findViewById(R.id.send_button).performClick();
    }

    private static long coins() {
        // Reads the balance from the cached user info rather than from the server, so waits on it
        // follow the app's own refresh.
        return CacheStore.getUserInfo().getData().getFinance().getCoinCount();
    }

    @Test
    public void browsingLoadsTheCataloguesAndSwitchesTypesPagesAndDetails() {
        // Dropping the cached gift list forces a fetch, so the loading tip is visible when the
        // panel opens.
        CacheStore.clearCache(CacheKey.GIFT_LIST);
        enter(0);
        controller.get().findViewById(R.id.live_gift_button).performClick();
        GiftListDialog dialog = (GiftListDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gift_list_loading_tip).getVisibility());
        Probe.await(() -> pager(dialog).getCount() == 5);
        assertEquals(View.GONE, dialog.findViewById(R.id.gift_list_loading_tip).getVisibility());
        ViewGroup types = (ViewGroup) dialog.findViewById(R.id.gift_type_indicator_bar);
        LinearLayout dots = (LinearLayout) dialog.findViewById(R.id.gift_page_indicator_view);
        // Pages follow the tabs: pages 0 and 1 belong to the first type, 2 to the second, 3 to the
        // red packets and 4 to the bells, which the send calls below rely on.
        assertEquals(Arrays.asList("热门", "豪华", "红包", "铃铛"), Arrays.asList(text(types.getChildAt(0)), text(types.getChildAt(1)),
                text(types.getChildAt(2)), text(types.getChildAt(3))));
        assertEquals(2, dots.getChildCount());
        // Tapping the second tab jumps to its first page, 2, and the dots shrink to its single
        // page.
        types.getChildAt(1).performClick();
        assertEquals(2, pager(dialog).getCurrentItem());
        assertEquals(1, dots.getChildCount());
        pager(dialog).setCurrentItem(1);
        assertEquals(2, dots.getChildCount());
        // Back on page 1 the second dot holds the selected drawable, and the first tab keeps its
        // highlight color across both of its pages.
        assertEquals(R.drawable.img_expression_point_selected, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.gift_box_orange_normal),
                ((TextView) types.getChildAt(0)).getCurrentTextColor());
        ((ViewGroup) pager(dialog).getPage(1).getChildAt(0)).getChildAt(0).performClick();
        // After the first cell of page 1 is picked, the detail view shows that gift and send
        // becomes enabled.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gift_detail_view).getVisibility());
        assertEquals("皇冠", text(dialog.findViewById(R.id.gift_name)));
        assertEquals("皇冠加身，尊贵无比", text(dialog.findViewById(R.id.gift_description)));
        assertTrue(dialog.findViewById(R.id.send_button).isEnabled());
    }

    @Test
    public void coinsShowCappedAndRechargeOpensTheExchangeOrTheLogin() throws Exception {
        LiveActivity room = enter(0);
        // The large top-up pushes the balance past 9999999, so the label shows the capped
        // 9999999+.
        recharge(12345678);
        GiftListDialog dialog = panel();
        Probe.await(() -> text(dialog.findViewById(R.id.my_coins)).equals(string(R.string.pay_coin_remaining_sum, "9999999+")));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.my_coins_title).getVisibility());
        dialog.findViewById(R.id.id_recharge_bar_text).performClick();
        assertEquals(ExchangeActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        // Opening the exchange screen also dismisses the panel.
        assertFalse(dialog.isShowing());

        LoginUtils.logout();
        // Signed out, the coins line turns into a sign-in hint, and recharge leads to
        // LoginActivity, started for a result.
        GiftListDialog guest = panel();
        assertEquals(string(R.string.login_to_get_more_coin), text(guest.findViewById(R.id.my_coins)));
        assertEquals(View.GONE, guest.findViewById(R.id.my_coins_title).getVisibility());
        guest.findViewById(R.id.id_recharge_bar_text).performClick();
        assertEquals(string(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void sendingAGiftSpendsCoinsCreditsTheStarAndShowsInTheMarquee() throws Exception {
        LiveActivity room = enter(0);
        long start = recharge(100);
        // The star's bean total before sending, to compare with afterwards.
        long beans = RoomState.getRoomStarResult().getData().getUser().getFinance().getBeanCountTotal();
        DataEventBus.getInstance().register(DataEventType.SEND_GIFT_COMPLETED, this);
        GiftListDialog dialog = panel();
        // Three of page 0's first gift cost 3 coins and add 3 beans to the star, so that gift is
        // priced at one coin.
        send(dialog, 0, 0, "3");
        assertFalse(dialog.isShowing());
        Probe.await(() -> !completed.isEmpty() && coins() == start - 3);
        assertTrue(completed.get(0) instanceof ImageView);
        Probe.await(() -> RoomState.getRoomStarResult().getData().getUser().getFinance().getBeanCountTotal() == beans + 3);
        assertEquals("星星送给糖糖3个玫瑰", text(room.findViewById(R.id.live_message_line)));
        // The last gift sent and its category are stored in preferences.
        assertEquals(101, PreferenceUtils.getLong("send_gift_id"));
        assertEquals(-2, PreferenceUtils.getLong("send_category_id"));

        // 99999999 of page 2's second gift is far beyond the balance. The send fails with a toast,
        // the server balance stays at start - 3, no completion event arrives, and the marquee
        // still shows the earlier gift.
        send(panel(), 2, 1, "99999999");
        Probe.await(() -> string(R.string.send_gift_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(start - 3, recharge(0));
        assertEquals(1, completed.size());
        assertEquals("星星送给糖糖3个玫瑰", text(room.findViewById(R.id.live_message_line)));
        send(panel(), 4, 0, "2");
        Probe.await(() -> completed.size() == 2);
        assertEquals("星星送给糖糖2个铃铛", text(room.findViewById(R.id.live_message_line)));
    }

    @Test
    public void bellsAndRedPacketsAreSentFromThePanelAndStartARain() throws Exception {
        LiveActivity room = enter(1);
        long start = recharge(100);
        // Two bells cost 40 and fifty red packets a further 50, so the balance falls by 90 in all.
        send(panel(), 4, 0, "2");
        Probe.await(() -> coins() == start - 40);
        send(panel(), 3, 0, "50");
        Probe.await(() -> coins() == start - 90);
        RedPacketView packet = (RedPacketView) room.findViewById(R.id.live_red_packet);
        // Sending red packets does not show the rain by itself; it appears once loadRedPacketInfo
        // fetches the room's packet.
        assertEquals(View.GONE, packet.getVisibility());
        GiftRequests.loadRedPacketInfo(RoomState.getRoomId());
        Probe.await(() -> packet.getVisibility() == View.VISIBLE);
    }

    private static int bagHeld(String giftId) throws Exception {
        // Reads the server's count of the gift id in the bag of the user behind the cached token.
        return json(TestServer.get().baseUrl() + "/live/api/user/bag_info?access_token=" + CacheStore.getAccessToken())
                .getAsJsonObject("data").getAsJsonObject("bagMap").get(giftId).getAsInt();
    }

    /** The partner user has no bag: 小明 (a user of the server's data file) sends from his, on the panel's last page. */
    @Test
    public void bagGiftsAreSentFromThePanelsBagAndFortunesTheSameWay() throws Exception {
        LiveActivity room = enter(0);
        // The room's own bag request finishes first; then the token is switched to the second
        // user's, and both that user's bag and profile are fetched again.
        Probe.await(() -> CacheStore.getBagGifts() != null);
        CacheStore.setAccessToken("live-tok-20001");
        Probe.post(RequestType.REQUEST_BAG_GIFTS);
        Probe.post(RequestType.REQUEST_USER_INFO);
        Probe.await(() -> CacheStore.getBagGifts() != null && CacheStore.getBagGifts().getData().getBagMap().containsKey(101L)
                && "小明".equals(CacheStore.getUserInfo().getData().getNickName()));
        Probe.settle();
        int held = bagHeld("101");
        long coins = coins();
        DataEventBus.getInstance().register(DataEventType.SEND_GIFT_COMPLETED, this);
        GiftListDialog dialog = panel();
        assertEquals("背包", text(((ViewGroup) dialog.findViewById(R.id.gift_type_indicator_bar)).getChildAt(4)));
        // Page 5, behind the fifth tab, is the bag. Sending 2 from it takes them from the bag and
        // leaves the coins unchanged.
        send(dialog, 5, 0, "2");
        Probe.await(() -> completed.size() == 1);
        Probe.settle();
        assertEquals(held - 2, bagHeld("101"));
        assertEquals(coins, coins());
        // Only held - 2 remain, so asking for held fails and the bag keeps its count.
        send(panel(), 5, 0, "" + held);
        Probe.await(() -> string(R.string.send_gift_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(held - 2, bagHeld("101"));
        long before = coins();
        // A fortune is charged in coins, 100 here, and posts a completion event just as a gift
        // does.
        GiftRequests.sendFortune(room, 1, 1, null);
        Probe.await(() -> completed.size() == 2 && coins() == before - 100);
    }

    @Test
    public void aRedPacketRainingInTheRoomIsShownAndGrabbedOnce() throws Exception {
        // Room 2 already has a rain running, and isGrabbing reports it while the packet is shown.
        LiveActivity room = enter(2);
        long start = recharge(0);
        RedPacketView packet = (RedPacketView) room.findViewById(R.id.live_red_packet);
        Probe.await(() -> packet.getVisibility() == View.VISIBLE);
        assertTrue(RedPacketView.isGrabbing());
        packet.performClick();
        Probe.await(() -> packet.getVisibility() == View.GONE);
        assertEquals(string(R.string.grab_red_packet_success), ShadowToast.getTextOfLatestToast());
        // The first grab succeeds and, once the account is refreshed, shows 60 more coins.
        GiftRequests.refreshUser(room);
        Probe.await(() -> coins() == start + 60);
        // Reloading the same packet shows it again, but a second grab by the same user fails.
        GiftRequests.loadRedPacketInfo(RoomState.getRoomId());
        Probe.await(() -> packet.getVisibility() == View.VISIBLE);
        packet.performClick();
        Probe.await(() -> packet.getVisibility() == View.GONE);
        assertEquals(string(R.string.grab_red_packet_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewAccessTokenIsAdoptedAndTheAccountRefreshed() {
        enter(0);
        Probe probe = Probe.on(RequestType.REQUEST_SIGN_RECORD, RequestType.REQUEST_MISSION);
        // An auth result carrying a token is adopted at once, and the account is then reloaded,
        // whose profile is the second user's.
        GiftRequests.handleAuthResult(new Gson().fromJson("{\"code\":0,\"data\":{\"accessToken\":\"live-tok-20001\"}}", UserResult.class));
        assertEquals("live-tok-20001", CacheStore.getAccessToken());
        assertEquals(false, probe.next());
        Probe.await(() -> "小明".equals(CacheStore.getUserInfo().getData().getNickName()));
        assertEquals("none", probe.next());
        // With send_gift recorded at 0 in the cached missions and share_room absent, the two
        // loadMissionIfNeeded calls together record a single entry.
        probe.got.clear();
        CacheStore.saveMissionList(new Gson().fromJson("{\"data\":{\"completedMission\":{\"send_gift\":0}}}", MissionListResult.class));
        GiftRequests.loadMissionIfNeeded("send_gift");
        GiftRequests.loadMissionIfNeeded("share_room");
        assertEquals(Arrays.asList("none"), probe.got);
        // The probe is registered on EventBus, not on DataEventBus, so leave does not remove it.
        EventBus.getInstance().unregister(probe);
    }

    @Test
    public void countsAreCheckedPerGiftKind() {
        enter(2);
        // Red packet sends are refused while a rain runs, so the test waits for the rain first.
        Probe.await(RedPacketView::isGrabbing);
        GiftListDialog dialog = panel();
        // Counts are checked before any request: red packets need at least 50, 50 is then refused
        // because of the rain, bells allow at most 10, zero asks for a number, and an empty field
        // asks for a valid one.
        send(dialog, 3, 0, "49");
        assertEquals("红包礼物50个起送", ShadowToast.getTextOfLatestToast());
        send(dialog, 3, 0, "50");
        assertEquals("正在抢红包，请等待当前红包抢完后赠送！", ShadowToast.getTextOfLatestToast());
        send(dialog, 4, 0, "11");
        assertEquals("铃铛单次最多只能送10个", ShadowToast.getTextOfLatestToast());
        send(dialog, 0, 1, "0");
        assertEquals(string(R.string.please_give_gift_number), ShadowToast.getTextOfLatestToast());
        send(dialog, 0, 1, "");
        assertEquals(string(R.string.pls_input_valid_num), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing()); // each warning leaves the panel open for another try
    }

    @Test
    public void pickingAGiftTheListNoLongerHoldsDisablesSending() {
        enter(0);
        GiftListDialog dialog = panel();
        // A selection id missing from the gift list disables send; 101, which the list holds,
        // enables it again.
        DataEventBus.getInstance().post(DataEventType.ISSUE_GIFT_SELECT, 999L);
        assertFalse(dialog.findViewById(R.id.send_button).isEnabled());
        DataEventBus.getInstance().post(DataEventType.ISSUE_GIFT_SELECT, 101L);
        assertTrue(dialog.findViewById(R.id.send_button).isEnabled());
    }

    @Test
    public void theGiftListIsReloadedOnlyWhenOlderThanTwoHours() {
        enter(0);
        panel().dismiss();
        // fresh is one minute short of two hours old, and stale is one minute past it.
        long fresh = System.currentTimeMillis() - 7_200_000L + 60_000L, stale = System.currentTimeMillis() - 7_200_000L - 60_000L;
        CacheStore.setUpdateTime(CacheKey.GIFT_LIST.name(), fresh);
        panel().dismiss();
        long end = System.currentTimeMillis() + 500;
        // Half a second gives a reload time to happen, and the cache time must still be fresh.
        Probe.await(() -> System.currentTimeMillis() > end);
        assertEquals(fresh, CacheStore.getCacheTime(CacheKey.GIFT_LIST));
        CacheStore.setUpdateTime(CacheKey.GIFT_LIST.name(), stale);
        panel().dismiss();
        // A list older than two hours is fetched again, which moves its cache time forward.
        Probe.await(() -> CacheStore.getCacheTime(CacheKey.GIFT_LIST) > fresh);
    }

    @Test
    public void combiningPagedResultsKeepsOneOfEachItemAndTheNewPage() {
        DataListResult<String> cache = page(1, "a", "b"), result = page(2, "b", "c");
        // combineResults appends the new page's items to the cache, skipping b because it is
        // already there, takes the new page number and returns the cache itself.
        assertSame(cache, DataListHelper.combineResults(cache, result));
        assertEquals(Arrays.asList("a", "b", "c"), cache.getDataList());
        assertEquals(2, cache.getPage());
        // When one side is missing the other is returned; when both are missing
        // IllegalArgumentException is thrown.
        assertSame(result, DataListHelper.combineResults(null, result));
        assertSame(cache, DataListHelper.combineResults(cache, null));
        try {
            DataListHelper.combineResults(null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // both missing
        }
    }

    private static DataListResult<String> page(int page, String... items) {
        DataListResult<String> result = new DataListResult<>();
        // Copied into an ArrayList so combineResults can grow it, since Arrays.asList alone has a
        // fixed size.
        result.setDataList(new ArrayList<>(Arrays.asList(items)));
        result.setPage(page);
        result.setSize(items.length);
        return result;
    }
}
