/*
 * Drives the star-list screens and RoomPlazaAdapter under Robolectric against the test server.
 * Commands go out on the shared EventBus through Probe, and the tests wait on the notifications
 * that come back. Each test builds an activity or an adapter, then waits with await or Probe.next
 * until the asynchronous list data has arrived. It then inspects rows or holders and checks which
 * activity a tap, long press or title click starts, and with which extras. Probes made through on
 * are kept so the @After method can unregister them, clear sticky results and log out. The last
 * test feeds Gson-built plaza JSON straight into the adapter to pin down its whole row layout
 * without a request.
 */
package com.welnotix.android.adapter;

import static com.welnotix.android.framework.Probe.await;
import static com.welnotix.android.framework.Probe.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.solnevio.stub.server.LiveApi;
import com.solnevio.tv.TestServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.activity.StarListActivity;
import com.welnotix.android.activity.StarZoneActivity;
import com.welnotix.android.activity.user.my.MyFavStarsActivity;
import com.welnotix.android.activity.user.my.MyRecentlyStarsActivity;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataListener;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.room.RoomIntent;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.modules.roomlist.RoomListCategory;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.RoomListCache;
import com.welnotix.android.widget.main.RoomListTagScrollTabView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The star lists: followed and recently watched stars, a plaza group's list, and the plaza list itself. */
@RunWith(RobolectricTestRunner.class)
public class RoomListsTest {

    /**
     * Obtains the shared TestServer before any test runs; the returned instance is not kept, only
     * the call matters.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private final List<Probe> probes = new ArrayList<>();

    /**
     * Creates a probe bound to the given notification types and records it for cleanup, so tests
     * here use this rather than Probe.on.
     */
    private Probe on(RequestType... types) {
        Probe probe = Probe.on(types);
        probes.add(probe);
        return probe;
    }

    /** The command bus outlives the app between tests: drop this class's probes, the sticky results and the login. */
    @After
    public void forgetProbesStickyResultsAndLogin() throws ReflectiveOperationException {
        for (Probe probe : probes) {
            EventBus.getInstance().unregister(probe);
        }
        // Sticky results must go, or a probe registered in the next test would at once receive
        // this test's last results.
        Probe.forgetSticky();
        LoginUtils.logout();
    }

    /**
     * Reads the name as rendered on a room cell's label, so assertions check what the row shows
     * rather than model data.
     */
    private static String name(RoomItemHolder item) {
        return item.getStarName().getText().toString();
    }

    /**
     * Pops the next activity started from the given one and fails unless it targets the expected
     * class; the intent is returned so callers can check its extras. Each call consumes one
     * started intent, and if none was started the intent is null and the call throws rather than
     * asserting.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void thePartnerUserIsLoggedInAndHisFollowedStarsListWithLiveStateAndATapOpensTheRoom() {
        // Both probes are registered before the activity is built, so the login finish and the
        // favourite-list result that its setup causes are recorded here.
        Probe done = on(RequestType.LOGIN_FINISHED), listed = on(RequestType.REQUEST_FAV_STAR_LIST_SUCCESS);
        // Starts the list probe empty: a fresh probe can already hold a sticky favourite-list
        // result delivered on registration, which next() would otherwise return.
        listed.got.clear();
        // Extras for a third-entry login; the sign is computed by LiveApi from the same user id
        // that is passed, so the two agree.
        Intent entry = new Intent().putExtra("third_entry_user_id", "10031").putExtra("third_entry_nickname", "阿星")
                .putExtra("third_entry_gold", "0").putExtra("third_entry_sign", LiveApi.solnevioSign("10031"));
        ActivityController<MyFavStarsActivity> fav = Robolectric.buildActivity(MyFavStarsActivity.class, entry).setup();
        // The login must finish with code 0 and leave the nickname from the extras in the cached
        // user info.
        assertEquals(0, done.message().getCode());
        assertEquals("阿星", CacheStore.getUserInfo().getData().getNickName());
        // Waits for the favourite list the screen requests after login; settle then lets every
        // other reply land before the list is read.
        listed.next();
        Probe.settle();
        ListView list = (ListView) fav.get().findViewById(android.R.id.list);
        // The new user follows nobody yet, so the list starts with no rows.
        assertEquals(0, list.getCount());
        Probe added = on(RequestType.ADD_FAV_STAR_SUCCESS);
        // Follows the star through the command bus rather than the UI; the final true is the flag
        // the row shows as the living mark.
        post(RequestType.ADD_FAV_STAR, fav.get(), 30002L, "小鹿", "", "", 860, 310, true);
        added.next();
        // The new follow is only read back after the screen goes through a pause and resume.
        fav.pause().resume();
        // The row item is the star's name followed by the living mark string.
        assertEquals("小鹿" + fav.get().getString(R.string.star_living_mark), list.getAdapter().getItem(0));
        // Clicking position 0 must start LiveActivity for that room with is_live set.
        list.performItemClick(null, 0, 0);
        Intent room = started(fav.get(), LiveActivity.class);
        assertEquals(30002L, room.getLongExtra("room_id", 0));
        assertTrue(room.getBooleanExtra("is_live", false));
        // Runs the activity through the rest of its lifecycle so it does not stay alive into the
        // next test.
        fav.pause().stop().destroy();
    }

    @Test
    public void aTagsListShowsItsRoomsInPairsAndATapOpensTheRoom() {
        // Opened with a tag extra, the screen lists that tag's stars; the ListView is the first
        // child of the content view, reached without an id.
        Activity list = Robolectric.buildActivity(StarListActivity.class,
                new Intent().putExtra("intent_star_tag", "唱歌")).setup().get();
        RoomPairAdapter rooms = (RoomPairAdapter) ((ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
        // Rooms sit two to a row, so one row here means the tag's two stars share it.
        await(() -> rooms.getCount() == 1);
        // getView with no convertView inflates a fresh row, whose tag is the RoomPairHolder
        // binding its left and right cells.
        RoomPairHolder row = (RoomPairHolder) rooms.getView(0, null, null).getTag();
        assertEquals("糖糖", name(row.getLeftItem()));
        assertEquals("米娅", name(row.getRightItem()));
        row.getLeftItem().getView().performClick();
        assertEquals(18312778L, started(list, LiveActivity.class).getLongExtra("room_id", 0));
    }

    @Test
    public void anOddCountLeavesTheLastRightCellEmptyAndARestingStarOpensHisZone() {
        // The RECOMMEND category goes in intent_room_type instead of a tag.
        Activity list = Robolectric.buildActivity(StarListActivity.class,
                new Intent().putExtra("intent_room_type", RoomListCategory.RECOMMEND)).setup().get();
        RoomPairAdapter rooms = (RoomPairAdapter) ((ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
        // Two rows with an empty right cell in the last one means three rooms: rows hold two each,
        // so the third sits alone.
        await(() -> rooms.getCount() == 2);
        RoomPairHolder last = (RoomPairHolder) rooms.getView(1, null, null).getTag();
        assertEquals("米娅", name(last.getLeftItem()));
        // The missing cell is hidden with INVISIBLE, not GONE, so it still takes its space in the
        // row.
        assertEquals(View.INVISIBLE, last.getRightItem().getView().getVisibility());
        // This star is not live, so the tap opens StarZoneActivity with the nickname instead of a
        // room.
        last.getLeftItem().getView().performClick();
        assertEquals("米娅", started(list, StarZoneActivity.class).getStringExtra("star_nick_name"));
    }

    @Test
    public void recentlyWatchedStarsListNewestFirstAndATapOpensTheRoom() {
        // Simulates watching two rooms in turn: each pass loads a room intent into RoomState and
        // asks for that star's info, which puts the star at the head of the recently viewed list.
        for (long star : new long[] {18312779L, 18312780L}) {
            Intent room = new Intent();
            new RoomIntent(room).buildRoomIntent(true, star, star, null, 0, null, null, 0, 0);
            RoomState.loadFromIntent(room);
            post(RequestType.REQUEST_STAR_INFO, star);
            // The wait compares the head of the list with the star just watched, so after both
            // passes the second star is first.
            await(() -> CacheStore.getRecentlyViewStars() != null && CacheStore.getRecentlyViewStars().getUsers().get(0).getStarId() == star);
        }
        // No wait follows setup, so the list must already be filled from the cache when the screen
        // is created.
        Activity recent = Robolectric.buildActivity(MyRecentlyStarsActivity.class).setup().get();
        ListView list = (ListView) recent.findViewById(android.R.id.list);
        // The living mark is removed before comparing, so the check holds whether or not the star
        // is shown as live.
        assertEquals("团子", list.getAdapter().getItem(0).toString().replace(recent.getString(R.string.star_living_mark), ""));
        assertEquals(2, list.getCount());
        // Position 1 is the older entry, the first star watched in the loop above.
        list.performItemClick(null, 1, 1);
        assertEquals(18312779L, started(recent, LiveActivity.class).getLongExtra("room_id", 0));
    }

    /**
     * Posts the plaza init command and waits until both the plaza data and the ALL room list are
     * cached, then hands both to a new adapter. null stands where the last test passes a tag name.
     */
    private static RoomPlazaAdapter prefetchedPlaza(Activity host) {
        post(RequestType.INIT_PLAZA_DATA);
        await(() -> CacheStore.getPlazaData() != null && RoomListCache.get(RoomListCategory.ALL) != null);
        RoomPlazaAdapter plaza = new RoomPlazaAdapter(host);
        plaza.setPlazaData(CacheStore.getPlazaData());
        plaza.setRoomList(RoomListCache.get(RoomListCategory.ALL), null);
        return plaza;
    }

    @Test
    public void thePrefetchedPlazaShowsItsTagGroupsAndTheLiveListAndOpensRoomsAndGroups() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RoomPlazaAdapter plaza = prefetchedPlaza(host);
        // Rows are inflated against a real ListView parent, as they would be inside a list.
        ListView parent = new ListView(host);
        // The row indexes below rest on this count: row 1 is the first tag group's grid, row 2
        // holds the next group's title, and row 6 is a row of the live list.
        assertEquals(7, plaza.getCount());
        RoomPairHolder singing = (RoomPairHolder) plaza.getView(1, null, parent).getTag();
        assertEquals("糖糖", name(singing.getLeftItem()));
        assertEquals("米娅", name(singing.getRightItem()));
        RoomPairHolder live = (RoomPairHolder) plaza.getView(6, null, parent).getTag();
        assertEquals("米娅", name(live.getRightItem()));
        singing.getLeftItem().getView().performClick();
        assertEquals(18312778L, started(host, LiveActivity.class).getLongExtra("room_id", 0));
        // Clicking a tag group's title opens StarListActivity for that tag, passed in
        // intent_star_tag.
        plaza.getView(2, null, parent).findViewById(R.id.show_tag_title).performClick();
        assertEquals("跳舞", started(host, StarListActivity.class).getStringExtra("intent_star_tag"));
    }

    @Test
    public void theTagPickerPostsTheChosenTagAndHides() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RoomPlazaAdapter plaza = prefetchedPlaza(host);
        // getCount runs first, as a ListView would call it before any getView.
        plaza.getCount();
        // Row 4 is kept as a view rather than a holder because the tag picker lives inside this
        // title row.
        View title = plaza.getView(4, null, new ListView(host));
        // On this row the title click shows the tag picker instead of starting a screen.
        title.findViewById(R.id.show_tag_title).performClick();
        RoomListTagScrollTabView tags = (RoomListTagScrollTabView) title.findViewById(R.id.star_type_view);
        assertEquals(View.VISIBLE, tags.getVisibility());
        List<Object> chosen = new ArrayList<>();
        DataListener listener = (type, data) -> chosen.add(data);
        // The listener records the data of each PLAZA_STAR_TYPE_SELECTED event; it is unregistered
        // after the wait so it does not outlive the test.
        DataEventBus.getInstance().register(DataEventType.PLAZA_STAR_TYPE_SELECTED, listener);
        ((ViewGroup) tags.getChildAt(0)).getChildAt(1).performClick();
        await(() -> !chosen.isEmpty());
        DataEventBus.getInstance().unregister(listener);
        // The second child of the picker strip reports 1, and picking hides the picker with GONE.
        assertEquals(1, chosen.get(0));
        assertEquals(View.GONE, tags.getVisibility());
    }

    @Test
    public void aLongPressAsksAGuestToLogInAndFollowsTheStarForAUser() throws Exception {
        // Logs out first so the first long press is made as a guest.
        LoginUtils.logout();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RoomPlazaAdapter plaza = prefetchedPlaza(host);
        plaza.getCount();
        // The left cell of row 1, the same star the plaza tap test opens as a room.
        View star = ((RoomPairHolder) plaza.getView(1, null, new ListView(host)).getTag()).getLeftItem().getView();
        List<Object> asked = new ArrayList<>();
        DataListener listener = (type, data) -> asked.add(type);
        DataEventBus.getInstance().register(DataEventType.PLEASE_LOGIN, listener);
        // As a guest, the long press raises PLEASE_LOGIN on the data bus and shows a toast instead
        // of following.
        star.performLongClick();
        await(() -> !asked.isEmpty());
        DataEventBus.getInstance().unregister(listener);
        assertEquals("请先登录再关注主播！", ShadowToast.getTextOfLatestToast());

        Probe done = on(RequestType.LOGIN_FINISHED), followed = on(RequestType.ADD_FAV_STAR_SUCCESS, RequestType.ADD_FAV_STAR_FAIL);
        // After this login, the same view's long press shows a confirm dialog whose positive
        // button sends the follow.
        post(RequestType.LOGIN, "xiaoming", "abc123");
        assertEquals(0, done.message().getCode());
        star.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Listening for failure as well as success keeps next() from waiting out its full 5 s on a
        // failed follow; the returned value must be the star's id.
        assertEquals(18312778L, followed.next());
        // 小明's follows are read back by UserModuleStarsTest: the server forgets this one again.
        new java.net.URL(TestServer.get().baseUrl() + "/live/api/user/del_following?access_token="
                + CacheStore.getAccessToken() + "&id=18312778").openStream().close();
    }

    /**
     * Plaza JSON with four %s slots in order: recommended rooms, new-star rooms, the first tag's
     * rooms and the third tag's rooms; the middle tag's list is empty. Gson's lenient reading of a
     * string accepts the unquoted names and single quotes.
     */
    private static final String PLAZA = "{recommandRoomList: [%s], newStarRecommandRoomList: [%s],"
            + " tagNameList: ['唱歌', '空', '跳舞'], tagStarsMap: {'唱歌': [%s], '空': [], '跳舞': [%s]}}";

    /**
     * Builds count comma-separated live rooms with consecutive ids, named 's' plus the id and
     * found one day before now; rooms(41, 3) gives ids 41, 42 and 43, named s41 to s43.
     */
    private static String rooms(int from, int count) {
        StringBuilder rooms = new StringBuilder();
        for (int id = from; id < from + count; id++) {
            // A comma goes before every object but the first, judged by whether the builder is
            // still empty.
            rooms.append(rooms.length() == 0 ? "" : ",").append("{id: ").append(id).append(", nickName: 's").append(id)
                    .append("', isLive: true, foundTime: ").append(System.currentTimeMillis() - 86400000L).append('}');
        }
        return rooms.toString();
    }

    @Test
    public void rowsAreTheGroupTitlesAndGridsThenTheTagGroupsThenTheLiveList() {
        // The row layout asserted below is taken with the dating_group property set to true.
        CacheStore.saveProperties(Map.of("dating_group", "true"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RoomPlazaAdapter plaza = new RoomPlazaAdapter(host);
        // Seven recommended rooms, four new-star rooms, five rooms for the first tag and one for
        // the third.
        plaza.setPlazaData(new Gson().fromJson(String.format(PLAZA, rooms(1, 7), rooms(11, 4), rooms(21, 5), rooms(31, 1)), PlazaData.class));
        // Three live rooms, handed in with the first tag's name as the second argument.
        plaza.setRoomList(new Gson().fromJson("{dataList: [" + rooms(41, 3) + "]}", com.welnotix.android.cloudapi.result.RoomListResult.class), "唱歌");
        assertEquals(12, plaza.getCount());
        // Expected view type per row. Type 0 rows (0, 2, 4, 7) are group titles, as row 4's text
        // shows below. Row 1 is the one recommended row (5), row 3 the one new-star row (6), and
        // type 2 rows are room pairs. Row 9 is the only type 3 row, sitting before the two live
        // rows. The empty middle tag gets no title row.
        int[] types = {0, 5, 0, 6, 0, 2, 2, 0, 2, 3, 2, 2};
        for (int row = 0; row < types.length; row++) {
            assertEquals("row " + row, types[row], plaza.getItemViewType(row));
        }
        ListView parent = new ListView(host);
        RecommendStarHolder recommended = (RecommendStarHolder) plaza.getView(1, null, parent).getTag();
        // In the recommended row, cell A shows the headline icon but not the new-star icon, while
        // cell B shows the new-star icon.
        assertEquals(View.VISIBLE, recommended.recommendStarA.getHeadLineIcon().getVisibility());
        assertEquals(View.GONE, recommended.recommendStarA.getNewStarIcon().getVisibility());
        assertEquals(View.VISIBLE, recommended.recommendStarB.getNewStarIcon().getVisibility());
        // viewD, the fourth cell of the new-star row, holds the fourth new-star room, s14.
        assertEquals("s14", name(((NewStarRoomHolder) plaza.getView(3, null, parent).getTag()).viewD));
        assertEquals("唱歌", ((android.widget.TextView) plaza.getView(4, null, parent).findViewById(R.id.txt_plaza_title_name)).getText());
        RoomPairHolder second = (RoomPairHolder) plaza.getView(6, null, parent).getTag();
        // The first tag's five rooms fill only rows 5 and 6, so its second row ends with s24 and
        // row 7 is already the next title.
        assertEquals("s24", name(second.getRightItem()));
        RoomPairHolder dancing = (RoomPairHolder) plaza.getView(8, null, parent).getTag();
        assertEquals("s31", name(dancing.getLeftItem()));
        // The third tag has one room, so its only row hides the right cell.
        assertEquals(View.INVISIBLE, dancing.getRightItem().getView().getVisibility());
        RoomPairHolder lastLive = (RoomPairHolder) plaza.getView(11, null, parent).getTag();
        assertEquals("s43", name(lastLive.getLeftItem()));
        // Three live rooms make two rows, the second holding only s43.
        assertEquals(View.INVISIBLE, lastLive.getRightItem().getView().getVisibility());
    }
}
