/*
 * Robolectric tests of the live room, each entered with an intent copied from MemeTaps' cached
 * grid taps. The partner extras can be stripped from the copy to enter as a plain visitor. The
 * controller field holds the room open in the current test. leave() destroys that room after each
 * test and can also be called mid-test before another room is entered. RoomState, CacheStore,
 * AppConfig.channel and the event bus are process-wide, so the test that changes the channel and
 * room type sets them back in finally.
 */
package com.welnotix.android.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solnevio.tv.ui.fragment.HomeTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.google.gson.Gson;
import com.solnevio.tv.TestServer;
import com.solnevio.tv.ui.activity.LoginActivity;
import com.solnevio.tv.ui.fragment.MemeTaps;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.SlotWinResult;
import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataListener;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.FinanceUtils;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.ResultCache;
import com.welnotix.android.sdk.lib.util.AppConfig;
import com.welnotix.android.third_entry.ThirdEntryHandler;
import com.welnotix.android.widget.live.gift.GiftListDialog;
import com.welnotix.android.widget.live.marquee.span.SendGiftSpan;
import com.welnotix.android.widget.live.marquee.span.SlotWinSpan;
import com.welnotix.android.widget.live.marquee.span.TreasureAwardSpan;
import com.welnotix.android.widget.live.marquee.span.TreasureMarqueeSpan;
import com.welnotix.android.widget.live.marquee.span.TreasureNoticeSpan;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The live room's jobs, entered as the TV home grid enters it (a tap on a MEME anchor), then the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    /**
     * The room open in the current test, or null when none is open. enter sets it and leave clears
     * it.
     */
    private ActivityController<LiveActivity> controller;

    @BeforeClass
    public static void server() {
        // Runs once per class, before any test opens a room.
        TestServer.get();
    }

    /**
     * anchor picks one of the three cached taps, indexed 0 to 2. partner false removes every extra
     * whose key starts with third_entry_, such as third_entry_user_id and third_entry_gold.
     */
    private static Intent tap(int anchor, boolean partner) {
        List<Intent> taps = MemeTaps.firstThree();
        // The intent is copied so that removing extras never changes the list MemeTaps shares
        // between tests.
        Intent intent = new Intent(taps.get(anchor));
        // The loop reads the original's keys and removes from the copy, so it never changes the
        // key set it is iterating over.
        for (String key : taps.get(anchor).getExtras().keySet()) {
            if (!partner && key.startsWith("third_entry_")) {
                intent.removeExtra(key);
            }
        }
        return intent;
    }

    private LiveActivity enter(int anchor, boolean partner) {
        // setup drives the activity through create, start and resume before the test touches it.
        controller = Robolectric.buildActivity(LiveActivity.class, tap(anchor, partner)).setup();
        return controller.get();
    }

    /** Enters 糖糖's room and waits for its star, the title bar (inflated 1.5 s after the start) and the entry's requests. */
    private LiveActivity enterLoaded(boolean partner) {
        LiveActivity activity = enter(0, partner);
        // Both conditions are needed: the star reply must have arrived, and the title bar must
        // have been inflated, because menu() clicks id_menu.
        waitFor(() -> RoomState.getRoomStarResult().getData().getUser().getId() == 18312778 && activity.findViewById(R.id.id_menu) != null);
        Probe.settle();
        return activity;
    }

    @After
    public void leave() {
        // The null check lets this run after tests that never entered a room, or that already
        // called leave themselves.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imageRes(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Formats the string resource with args the same way the app does, so expected texts follow
     * the resources instead of copying them.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Opens the title bar's menu; its rows (the dividers left out). */
    private static List<TextView> menu(Activity activity) {
        activity.findViewById(R.id.id_menu).performClick();
        // The menu opens as a popup window, so its rows are found through the latest popup's
        // content view, not the activity.
        ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only TextView children are rows, so index 0 of the result is always the first real
            // item.
            if (list.getChildAt(i) instanceof TextView) {
                rows.add((TextView) list.getChildAt(i));
            }
        }
        return rows;
    }

    @Test
    public void enteringShowsTheStarLogsThePartnerInAndGreetsInTheMessageLine() throws Exception {
        LiveActivity activity = enterLoaded(true);
        assertEquals("糖糖", text(activity, R.id.id_live_star_name));
        assertEquals("房间号：18312778", text(activity, R.id.id_live_star_id));
        assertTrue(RoomState.getStarLevel() > 0);
        assertEquals(FinanceUtils.getStarLevelIconRes(RoomState.getStarLevel()), imageRes(activity, R.id.id_live_star_level_gif_icon));
        // Only the start of the progress text is fixed; what follows the slash is not checked.
        assertTrue(text(activity, R.id.text_star_level_progress).startsWith("25000/"));
        assertEquals(R.drawable.icon_unfocus, imageRes(activity, R.id.live_focus_icon));
        assertEquals(Uri.parse("https://img.live.example/cover/18312778.jpg"), MemeTaps.uriOf((DraweeView<?>) activity.findViewById(R.id.live_stream)));
        // The recently viewed list is written asynchronously, so the test waits before reading its
        // first star.
        waitFor(() -> CacheStore.getRecentlyViewStars() != null);
        assertEquals(18312778, CacheStore.getRecentlyViewStars().getUsers().get(0).getStarId());
        // The partner extras log the TV user into the live platform; the nickname comes from
        // MemeTaps.signIn.
        waitFor(LoginUtils::isLoggedIn);
        assertEquals("星星", CacheStore.getUserInfo().getData().getNickName());
        // The gold is the string "120" from the third_entry_gold extra, which comes from the
        // stored TV balance of 120.
        assertEquals("120", RoomState.getThirdEntryGold());
        waitFor(() -> text(activity, R.id.live_message_line).length() > 0);
        assertEquals("糖糖：欢迎来到糖糖的直播间~", text(activity, R.id.live_message_line));
        activity.findViewById(R.id.live_gift_button).performClick();
        assertTrue(GiftListDialog.isExist());
        ((Dialog) ShadowDialog.getLatestDialog()).dismiss();
    }

    @Test
    public void followButtonFollowsAndUnfollowsAndBackCloses() {
        LiveActivity activity = enterLoaded(true);
        waitFor(LoginUtils::isLoggedIn);
        activity.findViewById(R.id.live_focus_icon).performClick();
        // Each click sends a follow or unfollow request; the icon only changes once the reply
        // arrives, so both states are waited for.
        waitFor(() -> imageRes(activity, R.id.live_focus_icon) == R.drawable.icon_focus);
        activity.findViewById(R.id.live_focus_icon).performClick();
        waitFor(() -> imageRes(activity, R.id.live_focus_icon) == R.drawable.icon_unfocus);
        activity.findViewById(R.id.id_live_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topMenuOpensTheStarZoneAddsAShortcutToTheRoomAndDownloadsTheClient() {
        LiveActivity activity = enterLoaded(false);
        // Without partner extras and on the default channel, the rows are star zone,
        // add-to-desktop and download client (see the menu test below).
        menu(activity).get(0).performClick();
        Intent zone = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarZoneActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals(18312778L, zone.getLongExtra("star_id", 0));
        ActivityController<StarZoneActivity> zoneScreen = Robolectric.buildActivity(StarZoneActivity.class, zone).setup();
        assertEquals(string(R.string.star_zone_title, "糖糖", RoomState.getStarLevel()), text(zoneScreen.get(), R.id.star_zone_name));
        assertEquals(View.VISIBLE, zoneScreen.get().findViewById(R.id.star_zone_focus).getVisibility());
        zoneScreen.pause().stop().destroy();

        menu(activity).get(1).performClick();
        waitFor(() -> string(R.string.add_short_success).equals(ShadowToast.getTextOfLatestToast()));
        // The shortcut is read from the broadcast with the launcher's install-shortcut action;
        // get() throws if no such broadcast was sent.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LiveActivity.class.getName(), open.getComponent().getClassName());

        menu(activity).get(2).performClick();
        assertEquals("下载中……", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first tap must queue exactly one request with the system DownloadManager.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        try (Cursor download = downloads.query(new DownloadManager.Query())) {
            assertTrue(download.moveToFirst());
            assertEquals("https", Uri.parse(download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI))).getScheme());
            assertTrue(Uri.parse(download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath()
                    .startsWith(activity.getExternalFilesDir(null).getPath())); // the app's own folder
        }
        // A second tap while the download runs only shows the in-progress toast, and the request
        // count stays at 1.
        menu(activity).get(2).performClick();
        assertEquals("正在下载，请稍后。。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // The room is destroyed before the shortcut intent is opened, so the check below shows
        // that the shortcut enters the same room on its own.
        leave();
        controller = Robolectric.buildActivity(LiveActivity.class, open).setup();
        // The null check comes first because the star id view may not exist yet, and text() would
        // throw on it.
        waitFor(() -> controller.get().findViewById(R.id.id_live_star_id) != null
                && "房间号：18312778".equals(text(controller.get(), R.id.id_live_star_id)));
        assertEquals("糖糖", text(controller.get(), R.id.id_live_star_name));
    }

    private static void assertLine(Activity activity, CharSequence span, String text) {
        // The text is read right after the post, so the message line must update synchronously
        // when the span is posted.
        DataEventBus.getInstance().post(DataEventType.ROOM_MESSAGE, span);
        assertEquals(text, text(activity, R.id.live_message_line));
    }

    @Test
    public void marqueeSpansOfRoomMessagesShowInTheMessageLine() {
        // The room is not waited for: spans must render even before the room has loaded.
        LiveActivity activity = enter(0, false);
        Gson gson = new Gson();
        String from = "\"from\":{\"nickName\":\"小明\"}", room = "\"room\":{\"nickName\":\"糖糖\"}";
        Message.SendGiftModel.Data packet = gson.fromJson("{" + from + ",\"to\":{\"nickName\":\"糖糖\"},"
                + "\"gift\":{\"id\":901,\"name\":\"红包\",\"count\":50,\"giftType\":1}}", Message.SendGiftModel.Data.class);
        // Before the red-packet list is cached, the gift shows its plain name. Once the list is
        // cached, the same packet gets the extra label given by that list.
        assertLine(activity, new SendGiftSpan(activity, packet), "小明送给糖糖50个红包");
        waitFor(() -> CacheStore.getRedPacketList() != null);
        assertLine(activity, new SendGiftSpan(activity, packet), "小明送给糖糖50个\"新春\"红包");
        assertLine(activity, new SlotWinSpan(activity, gson.fromJson("{\"user\":{\"nickName\":\"小明\"},\"rewardKey\":\"jackpot\"}",
                SlotWinResult.Data.class)), "小明在老虎机中赢得了头奖");
        assertLine(activity, new TreasureAwardSpan(activity, gson.fromJson("{" + room + "}", Message.TreasureAwardModel.Data.class)),
                "糖糖的直播间宝箱已开启");
        assertLine(activity, new TreasureNoticeSpan(activity, gson.fromJson("{" + room + "}", Message.TreasureNoticeModel.Data.class)),
                "糖糖的直播间宝箱即将开启");
        assertLine(activity, new TreasureMarqueeSpan(activity, gson.fromJson("{" + from + "," + room + ",\"count\":3}",
                Message.TreasureMarqueeModel.Data.class)), "小明在糖糖的直播间开启了3个宝箱");
    }

    @Test
    public void aMutedUserGetsTheMuteTimeAndAKickedUserIsSentOut() {
        // The token is set before entering, so the room loads as that user. The listener is
        // registered first, so a mute event posted during setup is still caught.
        CacheStore.setAccessToken("live-tok-20001");
        List<Object> shutUp = new ArrayList<>();
        DataListener listener = (type, data) -> shutUp.add(data);
        DataEventBus.getInstance().register(DataEventType.SHUT_UP, listener);
        enter(1, false);
        waitFor(() -> !shutUp.isEmpty());
        // Unregistering keeps this listener from collecting events in later tests on the shared
        // bus.
        DataEventBus.getInstance().unregister(listener);
        assertTrue(RoomState.isShutUp());
        // The event carries the mute time as a Long, compared here by value.
        assertEquals(600L, shutUp.get(0));
        leave();
        // The third anchor's room sends this user out: the activity finishes and the kick message
        // is shown as a toast.
        LiveActivity kicked = enter(2, false);
        waitFor(kicked::isFinishing);
        assertEquals(string(R.string.in_kick_up_mode), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoginRequestOpensTheTvLoginScreenWhoseUserLogsIn() {
        LiveActivity activity = enter(0, false);
        ResultCache.openLogin(activity);
        // openLogin starts the TV login screen for a result, so the intent is read from the
        // started-for-result list.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The TV user is stored first, so the login screen has a signed-in user when it is built.
        MemeTaps.signIn();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen's result is handed back to the room by hand; the room must then log the
        // live session in.
        shadowOf(activity).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(LoginUtils::isLoggedIn);
        assertEquals("星星", CacheStore.getUserInfo().getData().getNickName());
    }

    @Test
    public void withoutThePartnerExtrasTheRoomLoadsAndNobodyIsLoggedIn() {
        // Anchor 1 with its partner extras removed, so the room id is read but both third-entry
        // values are null.
        Intent bare = tap(1, false);
        RoomState.resetAndLoadFromIntent(bare);
        assertEquals(18312779L, RoomState.getStarId());
        assertNull(RoomState.getThirdEntryUserId());
        assertNull(RoomState.getThirdEntryGold());
        ThirdEntryHandler.handleIntent(null, bare);
        // Idling the main looper runs any work handleIntent posted before the login state is
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(LoginUtils.isLoggedIn());
    }

    private static List<String> titles(List<TextView> rows) {
        List<String> titles = new ArrayList<>();
        for (TextView row : rows) {
            titles.add(row.getText().toString());
        }
        // The popup is dismissed after it is read, so only one menu is open when the next menu()
        // call opens another.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        return titles;
    }

    @Test
    public void topMenuItemsFollowTheRoomTypeAndTheChannel() {
        LiveActivity activity = enterLoaded(false);
        try {
            // A STAR room on the default channel lists the star zone, add-to-desktop and download
            // client.
            assertEquals(Arrays.asList("明星空间", "添加到桌面", "下载客户端"), titles(menu(activity)));
            // The channel decides the last row: "welnotix" shows feedback, while "pjly" shows the
            // client download.
            AppConfig.channel = "welnotix";
            assertEquals(Arrays.asList("明星空间", "添加到桌面", "意见反馈"), titles(menu(activity)));
            // A FAMILY room replaces the star zone with two rows, the contribution board and
            // family stars, before add-to-desktop.
            RoomState.setRoomType(RoomType.FAMILY);
            assertEquals(Arrays.asList("明星贡献榜", "家族明星", "添加到桌面", "意见反馈"), titles(menu(activity)));
            AppConfig.channel = "pjly";
            assertEquals(Arrays.asList("明星贡献榜", "家族明星", "添加到桌面", "下载客户端"), titles(menu(activity)));
        } finally {
            // The channel and room type are put back even if an assertion fails, because both are
            // static and read by later tests.
            AppConfig.channel = "pjly";
            RoomState.setRoomType(RoomType.STAR);
        }
    }
}
