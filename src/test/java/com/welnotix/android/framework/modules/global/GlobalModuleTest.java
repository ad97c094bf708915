/*
 * Runs the global jobs that fill shared caches: word lists, notices, mission counts, properties,
 * banners and the plaza and room-list prefetch. Each test posts one request and polls the cache
 * with await until the asynchronous result lands. The properties load also sets the socket host
 * and can install a launcher shortcut. shortcuts() finds that shortcut among the broadcasts the
 * app has sent.
 */
package com.welnotix.android.framework.modules.global;

import static com.welnotix.android.framework.Probe.await;
import static com.welnotix.android.framework.Probe.cached;
import static com.welnotix.android.framework.Probe.post;
import static com.welnotix.android.framework.modules.RequestType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solnevio.tv.TestServer;
import com.solnevio.tv.ui.activity.MainActivity;
import com.welnotix.android.R;
import com.welnotix.android.activity.LoadAppActivity;
import com.welnotix.android.cloudapi.data.Banner;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.ChestGiftResult;
import com.welnotix.android.cloudapi.result.PublicInformResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.RuntimeSettings;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.modules.roomlist.RoomListCategory;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.cache.CacheKey;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageCache;
import com.welnotix.android.framework.utils.RoomListCache;
import com.welnotix.android.sdk.lib.util.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GlobalModule's jobs, each started on the command bus of the running app, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GlobalModuleTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void cachesTheSensitiveWords() {
        post(REQUEST_SENSITIVE_WORD);
        await(() -> cached("sensitive_words") != null);
        assertEquals(Arrays.asList("赌博", "代充", "加微信"), cached("sensitive_words"));
    }

    @Test
    public void cachesTheKeyWords() {
        post(REQUEST_KEY_WORD);
        await(() -> cached("key_words") != null);
        assertEquals(Arrays.asList("主播", "礼物", "守护"), cached("key_words"));
    }

    @Test
    public void cachesTwoPublicNotices() {
        post(REQUEST_PUBLIC_INFO);
        await(() -> cached("public_inform") != null);
        assertEquals(2, ((PublicInformResult) cached("public_inform")).getDataList().size());
    }

    @Test
    public void cachesTheMissionCounts() {
        post(REQUEST_ALL_MISSION_COUNT);
        // Only checks that a result is cached; its content is not checked.
        await(() -> cached("mission_num") != null);
    }

    @Test
    public void loadsThePropertiesChecksTheSocketHostAndAddsTheShortcutThatOpensThisApp() throws Exception {
        List<Object> seen = new ArrayList<>();
        // The properties success is raised on DataEventBus, not the command bus, so a direct
        // listener records it.
        DataEventBus.getInstance().register(DataEventType.REQUEST_PROPERTY_LIST_SUCCESS, (type, data) -> seen.add(type));
        // A first partner entry time is stored before the load; on the default channel this makes
        // the properties load add the shortcut.
        PreferenceUtils.getEditor().putLong("third_entry_first_time", 1700000000000L).apply();
        post(REQUEST_PROPERTIES);
        await(() -> !seen.isEmpty());
        assertEquals("4", CacheStore.getProperties().get("index_family_room_size"));
        assertEquals(0, ((ChestGiftResult) cached("chest_gift")).getCode());
        // socketUrl is a private static field, read by reflection; get(null) works because the
        // field is static.
        java.lang.reflect.Field socket = RuntimeSettings.class.getDeclaredField("socketUrl");
        socket.setAccessible(true);
        await(() -> {
            try {
                // The expected socket host is the local test server's port, so the host from the
                // properties is the one checked and kept.
                return ("http://127.0.0.1:" + TestServer.get().port()).equals(socket.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        List<Intent> shortcuts = shortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name_txt),
                shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LoadAppActivity.class.getName(), open.getComponent().getClassName());
        // Launching the shortcut target starts MainActivity and finishes the loading activity.
        LoadAppActivity load = Robolectric.buildActivity(LoadAppActivity.class, open).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
        assertTrue(load.isFinishing());
    }

    @Test
    public void addsTheShortcutOnlyAfterAPartnerEntryAndWhenTheChannelSwitchIsOff() {
        // A first load with the default channel and no entry time adds no shortcut.
        post(REQUEST_PROPERTIES);
        await(() -> CacheStore.getProperties() != null);
        AppConfig.channel = "juwan_lianyun";
        PreferenceUtils.getEditor().putLong("third_entry_first_time", 1700000000000L).apply();
        try {
            post(REQUEST_PROPERTIES);
            // Captures the update time before the second load and waits for a newer one, so the
            // load under the partner channel has finished before the channel is restored.
            long saved = CacheStore.getUpdateTime(CacheKey.PROPERTIES_LIST.name());
            await(() -> CacheStore.getUpdateTime(CacheKey.PROPERTIES_LIST.name()) > saved);
        } finally {
            AppConfig.channel = "pjly";
        }
        // With the partner channel set, the entry time does not lead to a shortcut.
        assertTrue(shortcuts().isEmpty());
    }

    @Test
    public void cachesTheBannersAndTheirPictures() {
        post(CACHE_BANNER_PICS);
        await(() -> CacheStore.getBannerResult() != null);
        List<Banner> banners = CacheStore.getBannerResult().getDataList();
        assertEquals(2, banners.size());
        for (Banner banner : banners) {
            // Each banner picture must appear in the disk cache at screen width and 120 dp height.
            await(() -> ImageCache.getInstance().getFromDisk(banner.getPicUrl(), banner.getPicUrl(),
                    DisplayUtils.getScreenWidth(), DisplayUtils.dpToPx(120)) != null);
        }
    }

    @Test
    public void prefetchesThePlazaAndTheFirstRoomListPage() {
        post(INIT_PLAZA_DATA);
        await(() -> !CacheStore.isCacheMissing(CacheKey.PLAZA_DATA));
        PlazaData plaza = CacheStore.getPlazaData();
        assertEquals(3, plaza.getRecommandRoomList().size());
        assertEquals(Arrays.asList("唱歌", "跳舞"), plaza.getTagNameList());
        assertEquals(2, plaza.getFamilyRoomList().size());
        await(() -> CacheStore.getUpdateTime(RoomListCategory.ALL.getCacheKey()) > 0);
        RoomListResult rooms = RoomListCache.get(RoomListCategory.ALL);
        // The first ALL page: page 1, page size 30, four rooms.
        assertEquals(Arrays.asList(1, 30, 4), Arrays.asList(rooms.getPage(), rooms.getSize(), rooms.getDataList().size()));
        assertEquals("糖糖", rooms.getDataList().get(0).getNickName());
    }

    @Test
    public void prefetchesAgainOnlyWhatIsOlderThanFiveMinutes() throws InterruptedException {
        post(INIT_PLAZA_DATA);
        await(() -> CacheStore.getCacheTime(CacheKey.PLAZA_DATA) > 0
                && CacheStore.getUpdateTime(RoomListCategory.ALL.getCacheKey()) > 0);
        long now = System.currentTimeMillis();
        // Plaza data is 299 seconds old, just under five minutes, and the room list is 301 seconds
        // old, just over.
        CacheStore.setUpdateTime(CacheKey.PLAZA_DATA.name(), now - 299000);
        CacheStore.setUpdateTime(RoomListCategory.ALL.getCacheKey(), now - 301000);
        RoomListResult before = RoomListCache.get(RoomListCategory.ALL);
        post(INIT_PLAZA_DATA);
        // Only the stale room list is fetched again, which shows as a new result object.
        await(() -> RoomListCache.get(RoomListCategory.ALL) != before);
        // Leaves time for a plaza reload to land, if one were started, before checking that its
        // time is unchanged.
        Thread.sleep(300);
        await(() -> true);
        assertEquals(now - 299000, CacheStore.getCacheTime(CacheKey.PLAZA_DATA));

        // Plaza data now older than five minutes is fetched again, which moves its cache time to
        // at least now.
        CacheStore.setUpdateTime(CacheKey.PLAZA_DATA.name(), now - 301000);
        post(INIT_PLAZA_DATA);
        await(() -> CacheStore.getCacheTime(CacheKey.PLAZA_DATA) >= now);
    }

    /**
     * Picks the launcher INSTALL_SHORTCUT broadcasts out of all broadcasts the app has sent.
     */
    private static List<Intent> shortcuts() {
        List<Intent> shortcuts = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcuts.add(sent);
            }
        }
        return shortcuts;
    }
}
