/*
 * Exercises UserModule's account jobs against the test server by posting commands on the app's
 * EventBus. The tests then wait on Probe notifications, toasts and the entries CacheStore holds.
 * login posts LOGIN and waits until every cache its follow-up requests fill is present. It then
 * runs the looper two seconds ahead for the delayed sign record and calls settle, so no late reply
 * leaks into the checks. freshUser registers a new name first, so tests that change follows,
 * missions or sign-in start from an empty account. Every probe and data listener goes into one
 * static list, which is unregistered and cleared with the sticky results before and after each
 * test.
 */
package com.welnotix.android.framework.modules.account;

import static com.welnotix.android.framework.Probe.cached;
import static com.welnotix.android.framework.Probe.post;
import static com.welnotix.android.framework.modules.RequestType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solnevio.tv.TestServer;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.cloudapi.result.SignRecordResult;
import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.control.FavStarCache;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataListener;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.cache.CacheKey;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.framework.utils.ResultCache;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** UserModule's stars, missions, wallet, family, friends and sign-in jobs, started on the command bus of the app. */
@RunWith(RobolectricTestRunner.class)
public class UserModuleStarsTest {

    /**
     * Static because the helpers that create probes are static; it holds EventBus probes and
     * DataEventBus listeners alike, and both buses are asked to drop each entry.
     */
    private static final List<Object> registered = new ArrayList<>();

    /**
     * Obtains the shared TestServer before any test runs; only the call matters.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through the core's login and lets its follow-up requests (and the delayed sign record) finish. */
    private static void login(String name, String password) {
        Probe done = on(LOGIN_FINISHED);
        post(LOGIN, name, password);
        assertEquals(0, done.message().getCode());
        // Each condition is one cache the login's follow-up requests fill, so the tests can read
        // them without waiting again.
        Probe.await(() -> CacheStore.getSignRecord() != null && CacheStore.getMissionList() != null
                && CacheStore.getFavStarList() != null && cached("friend_list") != null
                && cached("my_guard_star_list") != null && cached("account_status") != null && CacheStore.getBagGifts() != null);
        // The sign record is announced two seconds late (see
        // publishesTheSignRecordAtOnceOrTwoSecondsLater), so the looper clock is advanced that far
        // before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Probe.settle();
    }

    /** A new user, registered with a captcha, then logged in. */
    private static void freshUser(String name) {
        // Registration is complete when REQUEST_USER_INFO_SUCCESS arrives; the probe is registered
        // before the post so that notification cannot be missed.
        Probe info = on(REQUEST_USER_INFO_SUCCESS);
        post(REGISTER, app(), name, "pass123", "7351", "cap-1");
        info.next();
        login(name, "pass123");
    }

    /**
     * Creates a probe and records it so the cleanup can unregister it.
     */
    private static Probe on(RequestType... types) {
        Probe probe = Probe.on(types);
        registered.add(probe);
        return probe;
    }

    /** The buses outlive the app between tests: drop this class's probes and listeners, and the sticky results. */
    @Before
    @After
    public void forgetProbesAndStickyResults() throws ReflectiveOperationException {
        // Running before as well as after each test also clears whatever a failed earlier test
        // left registered.
        for (Object target : registered) {
            EventBus.getInstance().unregister(target);
            DataEventBus.getInstance().unregister(target);
        }
        // Cleared so each entry is unregistered only once.
        registered.clear();
        Probe.forgetSticky();
    }

    /**
     * Reads a private field declared on the target's own class, not an inherited one, to check
     * which object a cache holds.
     */
    private static Object field(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Converts an object to a Gson tree so fields without getters can be read by their JSON names.
     */
    private static JsonObject json(Object o) {
        return new Gson().toJsonTree(o).getAsJsonObject();
    }

    /**
     * Collects the user ids of a favourite-star list in list order, so both order and contents can
     * be compared.
     */
    private static List<Long> starIds(FavStarListResult result) {
        List<Long> ids = new ArrayList<>();
        for (FavStar.StarInfo info : result.getData().getStarInfoList()) {
            ids.add(info.getUser().getId());
        }
        return ids;
    }

    private static String string(int id) {
        return app().getString(id);
    }

    @Test
    public void followsAndUnfollowsAStarInAllThreeCachesAndReportsAFailedFollow() throws Exception {
        freshUser("fans01");
        List<DataEventType> data = new ArrayList<>();
        for (DataEventType type : new DataEventType[] {DataEventType.ADD_FOLLOWING_SUCCESS, DataEventType.ADD_FOLLOWING_FAIL,
                DataEventType.DEL_FAVORITE_STAR}) {
            // Each listener records only the event type and joins registered, so the cleanup
            // removes it from the data bus.
            DataListener listener = (t, d) -> data.add(t);
            DataEventBus.getInstance().register(type, listener);
            registered.add(listener);
        }
        // added takes both success and failure, so the failed follow below still returns through
        // next().
        Probe added = on(ADD_FAV_STAR_SUCCESS, ADD_FAV_STAR_FAIL), removed = on(DEL_FAV_STAR_SUCCESS);
        post(ADD_FAV_STAR, app(), 30004L, "星辰", "https://img.live.example/star/30004.jpg",
                "https://img.live.example/room/30004.jpg", 300, 88, true);
        assertEquals(30004L, added.next());
        assertEquals(string(R.string.focus_star_success), ShadowToast.getTextOfLatestToast());
        FavStarListResult list = CacheStore.getFavStarList();
        assertEquals(Arrays.asList(30004L), starIds(list));
        assertTrue(ResultCache.getFavStarIds().contains(30004L));
        // The same list object must sit in CacheStore and in FavStarCache's field, with the id in
        // ResultCache: a follow updates all three.
        assertSame(list, field(FavStarCache.getInstance(app()), "favStars"));

        post(DEL_FAV_STAR, 30004L);
        assertEquals(30004L, removed.next());
        assertEquals(string(R.string.unfocus_star_success), ShadowToast.getTextOfLatestToast());
        assertTrue(starIds(CacheStore.getFavStarList()).isEmpty());
        assertTrue(ResultCache.getFavStarIds().isEmpty());

        // Following 99999 fails: the probe still gets the id, the toast is the network error and
        // ADD_FOLLOWING_FAIL is raised.
        post(ADD_FAV_STAR, app(), 99999L, "无此人", "", "", 0, 0, false);
        assertEquals(99999L, added.next());
        assertEquals(string(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        // Data events arrive in order: the follow, the unfollow, then the failed follow.
        assertEquals(Arrays.asList(DataEventType.ADD_FOLLOWING_SUCCESS, DataEventType.DEL_FAVORITE_STAR,
                DataEventType.ADD_FOLLOWING_FAIL), data);
    }

    @Test
    public void listsTheStarsIFollowLiveOnesFirstAndFailsWithoutAToken() {
        login("xiaoming", "abc123");
        Probe success = on(REQUEST_FAV_STAR_LIST_SUCCESS), fail = on(REQUEST_FAV_STAR_LIST_FAIL);
        FavStarListResult before = CacheStore.getFavStarList();
        post(REQUEST_FAV_STAR_LIST);
        success.next();
        // A new list object replaces the one the login cached.
        assertNotSame(before, CacheStore.getFavStarList());
        // newest follow first from the server (30003, 30002, 30001), then the live room 30002 moved ahead
        assertEquals(Arrays.asList(30002L, 30003L, 30001L), starIds(CacheStore.getFavStarList()));
        assertEquals(3, ResultCache.getFavStarIds().size());

        // With the access token cleared, the same request ends in the failure notification
        // instead.
        CacheStore.setAccessToken(null);
        post(REQUEST_FAV_STAR_LIST);
        fail.next();
        assertEquals(1, on(REQUEST_FAV_STAR_LIST_FAIL).got.size()); // sticky
    }

    @Test
    public void withinThirtySecondsOfAFollowTheListAnswersFromTheLocalCache() {
        freshUser("fans02");
        Probe added = on(ADD_FAV_STAR_SUCCESS);
        // Follows a star under a local nickname; a list request within thirty seconds must answer
        // with this local copy, not the server's.
        post(ADD_FAV_STAR, app(), 30001L, "本地昵称", "", "", 1, 2, false);
        added.next();
        FavStarListResult local = CacheStore.getFavStarList();
        Probe success = on(REQUEST_FAV_STAR_LIST_SUCCESS);
        post(REQUEST_FAV_STAR_LIST);
        success.next();
        Probe.await(() -> true);
        // The cached list is still the very object the follow built.
        assertSame(local, CacheStore.getFavStarList());
        assertEquals("本地昵称", json(local).getAsJsonObject("data").getAsJsonArray("starInfoList").get(0)
                .getAsJsonObject().getAsJsonObject("user").get("nickName").getAsString());
        assertEquals(1, on(REQUEST_FAV_STAR_LIST_SUCCESS).got.size()); // sticky
    }

    @Test
    public void ordersMissionsClaimableThenMissingThenCompletedWithoutSignDaily() {
        login("lili", "lili888");
        Probe changed = on(MISSION_CHANGE);
        post(REQUEST_MISSION);
        changed.next();
        JsonObject missions = json(CacheStore.getMissionList().getData());
        List<String> order = new ArrayList<>();
        missions.getAsJsonArray("missions").forEach(m -> order.add(m.getAsJsonObject().get("id").getAsString()));
        // Claimable, then not yet done, then completed: two, two and one missions, matching the
        // three counts below.
        assertEquals(Arrays.asList("share_room", "watch_live", "add_following", "first_recharge", "send_gift"), order);
        assertEquals(2, missions.get("availableCount").getAsInt());
        assertEquals(2, missions.get("uncompletedCount").getAsInt());
        assertEquals(1, missions.get("finishCount").getAsInt());
        assertEquals(3, missions.getAsJsonObject("completedMission").size()); // sign_daily, retired_task dropped
    }

    @Test
    public void claimsAMissionRewardOnceThenRefreshesMissionsAndCoins() {
        freshUser("fans03");
        Probe added = on(ADD_FAV_STAR_SUCCESS);
        post(ADD_FAV_STAR, app(), 30002L, "小鹿", "", "", 1, 1, true);
        added.next();
        // The mission's entry in completedMission reads 0 after the follow, and 1 once the reward
        // is claimed.
        Probe.await(() -> Integer.valueOf(0).equals(CacheStore.getMissionList().getData().getCompletedMission().get("add_following")));
        Probe done = on(GET_BONUS_FINISH);
        post(GET_BONUS, "add_following");
        assertEquals(0, done.message().getCode());
        assertEquals(string(R.string.get_mission_award_success), ShadowToast.getTextOfLatestToast());
        // The claim refreshes both the coins and the missions, so the balance must reach 20 and
        // the entry turn 1.
        Probe.await(() -> CacheStore.getUserInfo().getData().getFinance().getCoinCount() == 20
                && Integer.valueOf(1).equals(CacheStore.getMissionList().getData().getCompletedMission().get("add_following")));
        post(GET_BONUS, "add_following");
        // A second claim of the same mission finishes with code 30501 instead of 0.
        assertEquals(30501, done.message().getCode());
    }

    @Test
    public void loadsRechargeRecordsAccountInfoStatusAndBagGiftsAndSetsAVanityNumber() {
        login("xiaoming", "abc123");
        Probe records = on(REQUEST_RECHARGE_RECORDS_SUCCESS), account = on(REQUEST_ACCOUNT_INFO_SUCCESS);
        post(REQUEST_RECHARGE_RECORDS, 0, 20);
        assertEquals(0, records.message().getCode());
        post(REQUEST_ACCOUNT_INFO);
        // The published data and the cache entry must be the same object.
        assertSame(account.message().getData(), cached("account_info"));
        // The reference checks below detect that the status and bag were replaced by new results,
        // not whether their contents changed.
        Object status = cached("account_status"), bag = CacheStore.getBagGifts();
        post(REQUEST_ACCOUNT_STATUS);
        post(REQUEST_BAG_GIFTS);
        Probe.await(() -> cached("account_status") != status && CacheStore.getBagGifts() != bag);
        assertEquals(3, (int) CacheStore.getBagGifts().getData().getBagMap().get(101L));

        Probe info = on(REQUEST_USER_INFO_SUCCESS);
        // Cute number 66666 is accepted and the user info refreshed with it; 12345 is refused with
        // a failure toast.
        post(REQUEST_SET_CUTE_NUM, 66666L);
        info.next();
        assertEquals("设置新靓号成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(66666, CacheStore.getUserInfo().getData().getCuteNum());
        post(REQUEST_SET_CUTE_NUM, 12345L);
        Probe.await(() -> "设置靓号失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loadsTheStarsIGuardAndTheRoomsIManage() {
        login("xiaoming", "abc123");
        Probe guard = on(REQUEST_MY_GUARD_STAR_LIST_FINISH), manage = on(REQUEST_MY_MANAGE_STAR_LIST_SUCCESS);
        post(REQUEST_MY_GUARD_STAR_LIST);
        // The guard list's finish message carries the very object the cache then holds.
        assertSame(guard.message().getData(), cached("my_guard_star_list"));
        Object before = cached("manage_star_list");
        post(GET_MY_MANAGE_STAR_LIST);
        manage.next();
        // A different object from the one held before shows the manage list was stored again.
        assertNotSame(before, cached("manage_star_list"));
    }

    @Test
    public void loadsMyFamilyWithLeaderTagsAndCostsAndClearsItForAUserWithoutOne() {
        login("xiaoming", "abc123");
        Probe changed = on(MY_FAMILY_CHANGE);
        Object cost = cached("family_cost_info");
        post(REQUEST_MY_FAMILY);
        changed.next();
        JsonObject family = json(cached(CacheKey.MY_FAMILY.name())).getAsJsonObject("data");
        // The big leader is tagged 1 and every other leader 2.
        assertEquals(1, family.getAsJsonObject("bigLeader").get("leaderTag").getAsInt());
        family.getAsJsonArray("leaders").forEach(l -> assertEquals(2, l.getAsJsonObject().get("leaderTag").getAsInt()));
        // The family costs are fetched after the family; the wait requires a new, non-null entry.
        Probe.await(() -> cached("family_cost_info") != cost && cached("family_cost_info") != null);

        login("lili", "lili888");
        // The other user's family is put back into the cache so the request below must remove it
        // for a user who has none.
        CacheStore.saveFamilyInfo(family);
        post(REQUEST_MY_FAMILY);
        assertTrue(CacheStore.isCacheMissing(CacheKey.MY_FAMILY));
    }

    @Test
    public void sendsAFriendRequestAndToastsEachRefusal() {
        login("xiaoming", "abc123");
        // Each pair is a target user id and the toast expected for it: the first request is
        // accepted and the rest are refused.
        String[][] cases = {{"20008", string(R.string.success_to_add_friend_wait_to_check)},
                {"99999", string(R.string.only_normal_friend_can_be_add)}, {"20002", string(R.string.already_be_friends)},
                {"20007", string(R.string.nobody_can_add_friend)}, {"20001", string(R.string.fail_to_add_friend)}};
        for (String[] c : cases) {
            // Resetting toasts first means each wait can only match this case's toast.
            ShadowToast.reset();
            post(ADD_FRIEND, Long.valueOf(c[0]), "你好");
            Probe.await(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // A second user gets the permission toast for the same id the first user could add.
        login("lili", "lili888");
        post(ADD_FRIEND, 20008L, "你好");
        Probe.await(() -> string(R.string.add_friend_for_not_permission).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sortsTheFriendListByPinyinIgnoringCase() {
        login("xiaoming", "abc123");
        Probe done = on(REQUEST_FRIEND_LIST_FINISHED);
        post(REQUEST_FRIEND_LIST);
        FriendListResult result = (FriendListResult) done.message().getData();
        assertSame(result, cached("friend_list"));
        List<String> names = new ArrayList<>();
        // With case ignored, "anna" comes before "aqiang" because n < q, and both come before
        // "bob".
        result.getData().getUsersList().forEach(u -> names.add(u.getPinyin()));
        // server order: lili (丽丽), aqiang (阿强), Bob, zoe, Anna
        assertEquals(Arrays.asList("Anna", "aqiang", "Bob", "lili", "zoe"), names);
    }

    @Test
    public void signsInOnceADayCountingTheDayAtOnceThenRefreshing() {
        freshUser("fans04");
        // The record cached at login is kept to show that a check-in edits it in place at once,
        // before a refreshed record replaces it.
        SignRecordResult cachedRecord = CacheStore.getSignRecord();
        Probe done = on(REQUEST_SIGN_CHECK_FINISH), info = on(REQUEST_USER_INFO_SUCCESS), record = on(REQUEST_SIGN_RECORD_FINISH);
        post(REQUEST_SIGN_CHECK);
        assertEquals(0, done.message().getCode());
        assertEquals(1, cachedRecord.getData().getSignedDaysCount());
        assertTrue(json(cachedRecord).getAsJsonObject("data").get("todaySign").getAsBoolean());
        info.next();
        // A new user's first check-in brings the coin balance to 10.
        assertEquals(10, CacheStore.getUserInfo().getData().getFinance().getCoinCount());
        Probe.await(() -> CacheStore.getSignRecord() != cachedRecord);
        // The refreshed record's notification comes two seconds late, so the clock is advanced
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, record.message().getCode());
        assertEquals(1, CacheStore.getSignRecord().getData().getSignedDaysCount());

        post(REQUEST_SIGN_CHECK);
        // A second check-in the same day finishes with 30701 and leaves the day count at 1.
        assertEquals(30701, done.message().getCode());
        assertEquals(1, CacheStore.getSignRecord().getData().getSignedDaysCount());
    }

    @Test
    public void publishesTheSignRecordAtOnceOrTwoSecondsLater() {
        login("lili", "lili888");
        Probe record = on(REQUEST_SIGN_RECORD_FINISH);
        // With false the record is announced at once; with true the cache is updated first and the
        // notification waits.
        post(REQUEST_SIGN_RECORD, false);
        assertEquals(0, record.message().getCode());
        SignRecordResult before = CacheStore.getSignRecord();
        post(REQUEST_SIGN_RECORD, true);
        Probe.await(() -> CacheStore.getSignRecord() != before);
        assertTrue(record.got.isEmpty());
        // 1999 ms leaves the notification pending and one more millisecond releases it, so the
        // delay is exactly two seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(record.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, record.got.size());
    }

    @Test
    public void claimsTheSignChestOnceASecondBeforeAnnouncingIt() {
        login("xiaoming", "abc123");
        // The login leaves one chest to claim and the shareToSignChest preference set.
        assertEquals(1, CacheStore.getSignRecord().getData().getChestCount());
        assertTrue(PreferenceUtils.getBoolean("shareToSignChest", false));
        Probe done = on(REQUEST_SIGN_CHEST_FINISH);
        post(REQUEST_SIGN_CHEST);
        Probe.await(() -> "获取分享后签到宝箱成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Read with default true, false proves a stored false: claiming clears the preference and
        // empties the chest count before anything is announced.
        assertFalse(PreferenceUtils.getBoolean("shareToSignChest", true));
        assertEquals(0, CacheStore.getSignRecord().getData().getChestCount());
        assertTrue(done.got.isEmpty());
        // The finish notification follows the toast after one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, done.message().getCode());

        // A second claim fails with 30702 and a toast asking for a new share.
        post(REQUEST_SIGN_CHEST);
        assertEquals(30702, done.message().getCode());
        assertEquals("获取分享后签到宝箱失败，请重新分享!", ShadowToast.getTextOfLatestToast());
    }
}
