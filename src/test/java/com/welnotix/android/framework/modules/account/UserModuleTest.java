/*
 * Drives the account jobs end to end: each test posts a request type with its arguments on the
 * command bus, then reads the reply through a Probe and checks what ended up in CacheStore,
 * LoginUtils or the latest toast. Registration, password and captcha login, start-up token login,
 * saved-account login and partner entry all end in a LOGIN_FINISHED or REGISTER_FINISHED message
 * whose code is zero on success. Profile loads are confirmed separately through
 * REQUEST_USER_INFO_SUCCESS. Tests that change the auth URL or AppConfig.channel restore them in a
 * finally block, because both are process-wide.
 */
package com.welnotix.android.framework.modules.account;

import static com.welnotix.android.framework.Probe.post;
import static com.welnotix.android.framework.modules.RequestType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solnevio.stub.server.LiveApi;
import com.solnevio.tv.TestServer;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.sdk.lib.util.AppConfig;
import com.welnotix.android.sdk.lib.util.CryptoUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** UserModule's account jobs, each started on the command bus of the app as its Application sets it up. */
@RunWith(RobolectricTestRunner.class)
public class UserModuleTest {

    @BeforeClass
    public static void server() {
        // Only touches the shared test server so it is running before any job sends a request.
        TestServer.get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a LoginInfo the way the app keeps a remembered account; a null password stays null
     * instead of being passed to the codec.
     */
    private static LoginInfo savedAccount(String token, String name, String password) {
        LoginInfo info = new LoginInfo();
        info.setAccessToken(token);
        info.setUserName(name);
        info.setEncryptPassword(password == null ? null : CryptoUtils.Codec.encrypt(password));
        return info;
    }

    @Test
    public void registersWithNameAndCaptchaOrPhoneAndRefusesATakenName() {
        // Both probes are opened before the first post so that no reply can arrive before there is
        // a listener for it.
        Probe done = Probe.on(REGISTER_FINISHED), info = Probe.on(REQUEST_USER_INFO_SUCCESS);
        post(REGISTER, app(), "zhangsan", "pass001", "7351", "cap-1");
        assertEquals(0, done.message().getCode());
        // Consumes the profile reply, so the nickname read below reflects the user-info request
        // that follows registration.
        info.next();
        // The newest saved account sits at index 0; after the phone registration below, index 0
        // holds the phone number and the list size is 2.
        LoginInfo saved = CacheStore.getLoginInfoList().get(0);
        assertEquals("zhangsan", saved.getUserName());
        assertEquals("pass001", CryptoUtils.Codec.decrypt(saved.getEncreptPassword()));
        assertEquals(saved.getAccessToken(), CacheStore.getAccessToken());
        assertEquals("zhangsan", CacheStore.getUserInfo().getData().getNickName());

        post(PHONE_REGISTER, app(), "13900000008", "246810", "pass002");
        assertEquals(0, done.message().getCode());
        info.next();
        assertEquals("13900000008", CacheStore.getLoginInfoList().get(0).getUserName());
        assertEquals(2, CacheStore.getLoginInfoList().size());

        // The name registered above is now taken, so the same request fails with a non-zero code
        // and the register_fail toast.
        post(REGISTER, app(), "zhangsan", "pass001", "7351", "cap-1");
        assertNotEquals(0, done.message().getCode());
        assertEquals(app().getString(R.string.register_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsInWithPasswordOrCaptchaAndReportsAWrongPassword() {
        Probe done = Probe.on(LOGIN_FINISHED), info = Probe.on(REQUEST_USER_INFO_SUCCESS);
        post(LOGIN, "xiaoming", "abc123");
        assertEquals(0, done.message().getCode());
        info.next();
        assertEquals("小明", CacheStore.getUserInfo().getData().getNickName());
        assertEquals("abc123", CryptoUtils.Codec.decrypt(CacheStore.getLoginInfoList().get(0).getEncreptPassword()));

        // Logging in with a captcha switches the session to a different user, 20002, without a
        // logout in between.
        post(LOGIN_WITH_AUTH_CODE, "lili", "lili888", "cap-2", "2046");
        assertEquals(0, done.message().getCode());
        assertEquals(20002, LoginUtils.getCurrentUserId());

        // A wrong password reports the specific code 30102 rather than a connection failure.
        post(LOGIN, "lili", "wrong-password");
        assertEquals(30102, done.message().getCode());
    }

    @Test
    public void anUnreachableServerEndsTheLoginAsUnableToConnect() throws java.io.IOException {
        String auth = System.getProperty("live.auth.url");
        // Binding port 0 gets a free port, and closing it at once leaves a port with nothing
        // listening, so the login request is refused at connect time.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        System.setProperty("live.auth.url", "http://127.0.0.1:" + closed.getLocalPort() + "/live/auth");
        try {
            Probe done = Probe.on(LOGIN_FINISHED);
            post(LOGIN, "xiaoming", "abc123");
            // A transport failure still ends in LOGIN_FINISHED; the BaseResult in its data is
            // flagged as unable to connect, unlike the server error codes in the other tests.
            assertTrue(((BaseResult) done.message().getData()).isUnableConnectServer());
        } finally {
            System.setProperty("live.auth.url", auth);
        }
    }

    @Test
    public void logsInAtStartFromTheStoredTokenAndLogsOutAnExpiredOne() {
        Probe done = Probe.on(LOGIN_FINISHED);
        // A token that the server accepts yields code 0 and a valid session.
        post(LOGIN_WHEN_APP_START, "live-tok-20001");
        assertEquals(0, done.message().getCode());
        assertTrue(LoginUtils.isSessionValid());

        // A token the server refuses ends with code 30405, and it also logs the user out and
        // clears the cached token.
        post(LOGIN_WHEN_APP_START, "expired-token");
        assertEquals(30405, done.message().getCode());
        assertFalse(LoginUtils.isLoggedIn());
        assertNull(CacheStore.getAccessToken());
    }

    @Test
    public void logsInFromASavedAccount() {
        Probe done = Probe.on(LOGIN_FINISHED);
        // Only the token is set, so this login succeeds with no name or password available for a
        // fallback.
        post(LOGIN_BY_CACHE, savedAccount("live-tok-20001", null, null));
        assertEquals(0, done.message().getCode());
        assertEquals(20001, LoginUtils.getCurrentUserId());
        assertEquals("live-tok-20001", CacheStore.getLoginInfoList().get(0).getAccessToken());
    }

    @Test
    public void aSavedAccountWhoseTokenIsRefusedLogsInWithItsPasswordElseLogsOut() {
        Probe done = Probe.on(LOGIN_FINISHED);
        // The stale token is refused, so the saved name and password are used instead; the token
        // cached afterwards is a new one.
        post(LOGIN_BY_CACHE, savedAccount("stale-token", "lili", "lili888"));
        assertEquals(0, done.message().getCode());
        assertEquals(20002, LoginUtils.getCurrentUserId());
        assertNotEquals("stale-token", CacheStore.getAccessToken());

        // With no password to fall back on, the refused token ends like an expired start token:
        // code 30405 and logged out.
        post(LOGIN_BY_CACHE, savedAccount("stale-token", null, null));
        assertEquals(30405, done.message().getCode());
        assertFalse(LoginUtils.isLoggedIn());
    }

    @Test
    public void partnerLogsInWithGoldAndJuwanOnlyOnItsChannel() {
        Probe done = Probe.on(LOGIN_FINISHED);
        // The signature is computed over the partner user id, and the nickname given is the one
        // the profile ends up with.
        post(LOGIN_BY_THIRD_ENTRY_WITH_GOLD, "10001", "星星", "https://img.live.example/user/10001.jpg", "120",
                LiveApi.solnevioSign("10001"));
        assertEquals(0, done.message().getCode());
        assertEquals("星星", CacheStore.getUserInfo().getData().getNickName());
        long partnerUser = LoginUtils.getCurrentUserId();
        // Entering again with the same partner id, even without an avatar, maps to the same local
        // user.
        post(LOGIN_BY_THIRD_ENTRY_WITH_GOLD, "10001", "星星", "", "120", LiveApi.solnevioSign("10001"));
        assertEquals(0, done.message().getCode());
        assertEquals(partnerUser, LoginUtils.getCurrentUserId());
        // A signature that does not match the user id is refused.
        post(LOGIN_BY_THIRD_ENTRY_WITH_GOLD, "10001", "星星", "", "120", "forged");
        assertNotEquals(0, done.message().getCode());

        post(LOGIN_BY_THIRD_ENTRY, "jw-token-1", "1700000000", "jw-sign");
        Probe.await(() -> true);
        // On the default channel this entry type produces no LOGIN_FINISHED at all.
        assertTrue(done.got.isEmpty());
        // The same request logs in once the partner channel is set, and it creates a user that
        // differs from the one made by the gold entry.
        AppConfig.channel = "juwan_lianyun";
        try {
            post(LOGIN_BY_THIRD_ENTRY, "jw-token-1", "1700000000", "jw-sign");
            assertEquals(0, done.message().getCode());
            assertNotEquals(partnerUser, LoginUtils.getCurrentUserId());
        } finally {
            // Puts back the channel value that the other tests run with, even if an assertion
            // fails.
            AppConfig.channel = "pjly";
        }
    }

    @Test
    public void refreshesMyProfile() {
        Probe.login(LOGIN, "xiaoming", "abc123");
        Probe info = Probe.on(REQUEST_USER_INFO_SUCCESS);
        // Edits the cached profile locally; the refresh must overwrite this edit with the server
        // copy.
        CacheStore.getUserInfo().getData().setNickName("edited here");
        post(REQUEST_USER_INFO);
        info.next();
        assertEquals("小明", CacheStore.getUserInfo().getData().getNickName());
        assertEquals(500, CacheStore.getUserInfo().getData().getFinance().getCoinCount());
    }

    @Test
    public void reportsTheDailyLoginOncePerUserAndDay() throws InterruptedException {
        Probe info = Probe.on(REQUEST_USER_INFO_SUCCESS);
        // Registers a fresh user so that the server holds no day-login record for this id yet.
        post(REGISTER, app(), "dayuser", "pass003", "2046", "cap-2");
        info.next();
        final long id = CacheStore.getUserInfo().getData().getId();
        // Posted twice for the same user and day, yet the server count checked below must be 1.
        post(DO_DAY_LOGIN, id);
        post(DO_DAY_LOGIN, id);
        Probe.await(() -> LiveApi.DAY_LOGINS.containsKey(id));
        // Gives the second request time to reach the server after the first is recorded, so a
        // duplicate would be counted before the assertion.
        Thread.sleep(300);
        assertEquals(1, (int) LiveApi.DAY_LOGINS.get(id));
        // The id is also kept in the local day-login map.
        assertTrue(CacheStore.getDayLoginMap().containsKey(id));
    }

    @Test
    public void editsProfileFieldsAndTheEnterRoomTitle() {
        Probe.login(LOGIN, "lili", "lili888");
        Probe done = Probe.on(UPLOAD_USER_INFO_FINISH);
        post(MODIFY_NICKNAME, "丽丽呀");
        // A nickname change is reported with extra 1 and is applied to the cached profile.
        assertEquals(1, done.message().getExtra());
        assertEquals("丽丽呀", CacheStore.getUserInfo().getData().getNickName());
        post(MODIFY_PIC, "https://img.live.example/user/20002.jpg");
        post(MODIFY_GENDER, 1);
        post(MODIFY_CITY, "杭州");
        post(MODIFY_CONSTELLATION, 5);
        // Reads the four finish messages for picture, gender, city and constellation; the counter
        // only counts, and each message must carry code 0.
        for (int field = 2; field <= 5; field++) {
            assertEquals(0, done.message().getCode());
        }
        post(MODIFY_ENTER_ROOM_NICKNAME, "大侠驾到");
        // The entry title change sends no UPLOAD_USER_INFO_FINISH; it is confirmed only by its
        // success toast.
        Probe.await(() -> "修改进场称号成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
