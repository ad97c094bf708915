/*
 * Keeps every entry in MEMORY by string key, with its last write time in TIMES. Keys registered in
 * DISK are also written to shared preferences as JSON, and load decodes them back with the
 * registered Type. Writes go through put and reads through get, which casts unchecked to the
 * caller's type, so a key must be read as the type it was saved as. clearUser removes the
 * user-owned keys, and the CacheKey methods give callers presence and age checks for deciding
 * whether to refetch.
 */
package com.welnotix.android.framework.storage.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.cloudapi.config.PayType;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.MissionListResult;
import com.welnotix.android.cloudapi.result.ReceiveSendGiftRecordResult;
import com.welnotix.android.cloudapi.result.RecentlyViewStarListResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.SignRecordResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.base.BaseApplication;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's data cache: in memory, and on disk (shared preferences, as JSON) for the session entries: token,
 * user info, saved accounts, daily logins and the third-party entry. {@link #load} reads the disk part at start.
 */
public final class CacheStore {
    private static final String TOKEN = "access_token", USER_INFO = "user_info", LOGIN_INFO_LIST = "login_info_list",
            DAY_LOGIN_MAP = "day_login_map";
    private static final Gson GSON = new Gson();
    /**
     * Keys persisted to disk, each with the Type Gson decodes its JSON into; a key missing here
     * lives only in memory and is lost on restart.
     */
    private static final Map<String, Type> DISK = new LinkedHashMap<>();
    /**
     * Holds values exactly as put stored them; get returns that same object, so an edit made
     * through one reader is seen by every other reader.
     */
    private static final Map<String, Object> MEMORY = new HashMap<>();
    /**
     * Write times in milliseconds per key; load clears them, so entries read back from disk report
     * 0 until written again.
     */
    private static final Map<String, Long> TIMES = new HashMap<>();
    /** The entries that belong to the logged-in user. */
    private static final List<String> USER_ENTRIES = Arrays.asList(TOKEN, USER_INFO, "nick_name", "fav_star_list",
            "mission_list", "account_info", "account_status", "bag_gifts", "my_guard_star_list", "manage_star_list",
            CacheKey.MY_FAMILY.name(), "family_cost_info", "friend_list", "sign_record", "receive_gift_record");

    static {
        DISK.put(TOKEN, String.class);
        DISK.put(USER_INFO, UserInfoResult.class);
        // The TypeToken keeps the element type; with a raw List, Gson would decode the elements as
        // maps rather than LoginInfo.
        DISK.put(LOGIN_INFO_LIST, new TypeToken<List<LoginInfo>>() { }.getType());
        // Gson writes the Long keys as JSON strings and parses them back to Long through this
        // Type.
        DISK.put(DAY_LOGIN_MAP, new TypeToken<Map<Long, Long>>() { }.getType());
        DISK.put(CacheKey.THIRD_ENTRY_USER_ID.name(), String.class);
        DISK.put(CacheKey.THIRD_ENTRY_TOKEN.name(), String.class);
        DISK.put("pay_type", PayType.class);
    }

    private CacheStore() {
    }

    /**
     * Looked up on each call, and needs BaseApplication.init to have set the application first.
     */
    private static SharedPreferences disk() {
        return BaseApplication.getContext().getSharedPreferences("welnotix_cache", Context.MODE_PRIVATE);
    }

    /** Replaces the memory with what was saved on disk. */
    public static synchronized void load() {
        // Clearing first means a key absent on disk is also absent from memory afterwards, and
        // memory-only entries are dropped as well.
        MEMORY.clear();
        TIMES.clear();
        for (Map.Entry<String, Type> entry : DISK.entrySet()) {
            String json = disk().getString(entry.getKey(), null);
            if (json != null) {
                // Decoded with the registered Type, so a later get returns the expected class.
                MEMORY.put(entry.getKey(), GSON.fromJson(json, entry.getValue()));
            }
        }
    }

    private static synchronized void put(String key, Object value) {
        MEMORY.put(key, value);
        TIMES.put(key, System.currentTimeMillis());
        if (DISK.containsKey(key)) {
            // apply writes asynchronously, but memory is already updated, so readers see the new
            // value at once.
            disk().edit().putString(key, GSON.toJson(value)).apply();
        }
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T get(String key) {
        // An unchecked cast: a wrong expected type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) MEMORY.get(key);
    }

    private static synchronized void remove(String key) {
        MEMORY.remove(key);
        TIMES.remove(key);
        if (DISK.containsKey(key)) {
            disk().edit().remove(key).apply();
        }
    }

    /** Drops the logged-in user's entries (token, user info and the user's lists). */
    public static void clearUser() {
        // Each key is removed on its own, with a separate disk edit for persisted ones. Entries
        // not listed, such as recently viewed stars or the login list, survive clearUser.
        for (String key : USER_ENTRIES) {
            remove(key);
        }
    }

    public static String getAccessToken() {
        return get(TOKEN);
    }

    public static void setAccessToken(String accessToken) {
        put(TOKEN, accessToken);
    }

    public static UserInfoResult getUserInfo() {
        return get(USER_INFO);
    }

    public static void saveUserInfo(UserInfoResult userInfo) {
        put(USER_INFO, userInfo);
    }

    /** Writes the cached user info, edited in place, to disk. */
    public static void saveUserInfoToDisk() {
        // Putting the same object again refreshes its time and rewrites its JSON, so in-place
        // edits such as setNickName reach disk.
        put(USER_INFO, getUserInfo());
    }

    public static void saveNickName(String nickName) {
        put("nick_name", nickName);
    }

    public static List<LoginInfo> getLoginInfoList() {
        return get(LOGIN_INFO_LIST);
    }

    public static void saveLoginInfoList(List<LoginInfo> loginInfoList) {
        put(LOGIN_INFO_LIST, loginInfoList);
    }

    /**
     * Kept on disk with Long keys; null until it is first set.
     */
    public static Map<Long, Long> getDayLoginMap() {
        return get(DAY_LOGIN_MAP);
    }

    public static void setDayLoginMap(Map<Long, Long> dayLoginMap) {
        put(DAY_LOGIN_MAP, dayLoginMap);
    }

    public static FavStarListResult getFavStarList() {
        return get("fav_star_list");
    }

    public static void saveFavStarList(FavStarListResult favStarList) {
        put("fav_star_list", favStarList);
    }

    public static MissionListResult getMissionList() {
        return get("mission_list");
    }

    public static void saveMissionList(MissionListResult missionList) {
        put("mission_list", missionList);
    }

    /**
     * mission_num is not among USER_ENTRIES, so clearUser leaves it in place.
     */
    public static void saveMissionNum(Object missionNum) {
        put("mission_num", missionNum);
    }

    public static void saveAccountInfo(Object accountInfo) {
        put("account_info", accountInfo);
    }

    public static void saveAccountStatus(Object accountStatus) {
        put("account_status", accountStatus);
    }

    public static void saveBagGifts(Object bagGifts) {
        put("bag_gifts", bagGifts);
    }

    public static void saveMyGuardStarList(Object guardStars) {
        put("my_guard_star_list", guardStars);
    }

    public static void saveManageStarList(Object manageStars) {
        put("manage_star_list", manageStars);
    }

    /**
     * Stored under the MY_FAMILY key name, so both clearUser and clearCache(MY_FAMILY) remove it.
     */
    public static void saveFamilyInfo(Object familyInfo) {
        put(CacheKey.MY_FAMILY.name(), familyInfo);
    }

    public static void saveFamilyCostInfo(Object familyCostInfo) {
        put("family_cost_info", familyCostInfo);
    }

    public static void saveFamilyRoomList(List<?> familyRooms) {
        put("family_room_list", familyRooms);
    }

    public static void saveFavFamilyRoomList(List<?> favFamilyRooms) {
        put("fav_family_room_list", favFamilyRooms);
    }

    public static void saveFriendList(Object friendList) {
        put("friend_list", friendList);
    }

    public static SignRecordResult getSignRecord() {
        return get("sign_record");
    }

    public static void saveSignRecord(SignRecordResult signRecord) {
        put("sign_record", signRecord);
    }

    /**
     * A persisted third-party entry value; clearUser keeps it because the key is outside
     * USER_ENTRIES.
     */
    public static void saveThirdEntryUserId(String userId) {
        put(CacheKey.THIRD_ENTRY_USER_ID.name(), userId);
    }

    public static void saveThirdEntryToken(String token) {
        put(CacheKey.THIRD_ENTRY_TOKEN.name(), token);
    }

    /** Marks the entry as updated now. */
    public static synchronized void updateThirdEntry(CacheKey type) {
        // Only the time changes and the stored value stays as it is, so isCacheMissing is
        // unaffected.
        TIMES.put(type.name(), System.currentTimeMillis());
    }

    public static void clearCache(CacheKey type) {
        // Removes the entry from memory and times, and also from disk for persisted keys such as
        // the third-party entry ones.
        remove(type.name());
    }

    public static synchronized boolean isCacheMissing(CacheKey type) {
        // Checks memory only; a key stored with a null value also counts as missing.
        return MEMORY.get(type.name()) == null;
    }

    public static long getCacheTime(CacheKey type) {
        return getUpdateTime(type.name());
    }

    public static synchronized long getUpdateTime(String key) {
        Long time = TIMES.get(key);
        // Returns 0 when the key has not been written since load or has been removed.
        return time == null ? 0 : time;
    }

    /**
     * Lets a caller set an entry's age directly without touching its value.
     */
    public static synchronized void setUpdateTime(String key, long time) {
        TIMES.put(key, time);
    }

    /**
     * Stored under PLAZA_DATA, so its presence and age can be checked through the CacheKey
     * methods.
     */
    public static void savePlazaData(Object plazaData) {
        put(CacheKey.PLAZA_DATA.name(), plazaData);
    }

    public static void saveBanners(Object banners) {
        put("banners", banners);
    }

    public static void saveKeyWords(Object keyWords) {
        put("key_words", keyWords);
    }

    public static void saveSensitiveWords(Object sensitiveWords) {
        put("sensitive_words", sensitiveWords);
    }

    public static void saveChestGift(Object chestGift) {
        put("chest_gift", chestGift);
    }

    /**
     * Stored under PROPERTIES_LIST, so isCacheMissing and getCacheTime report on it.
     */
    public static void saveProperties(Map<String, String> properties) {
        put(CacheKey.PROPERTIES_LIST.name(), properties);
    }

    public static Map<String, String> getProperties() {
        return get(CacheKey.PROPERTIES_LIST.name());
    }

    public static void savePublicInform(Object publicInform) {
        put("public_inform", publicInform);
    }

    /**
     * Memory-only: this key is not in DISK, so the list starts empty after every restart.
     */
    public static RecentlyViewStarListResult getRecentlyViewStars() {
        return get("recently_view_stars");
    }

    public static void saveRecentlyViewStars(RecentlyViewStarListResult stars) {
        put("recently_view_stars", stars);
    }

    public static BagGiftResult getBagGifts() {
        return get("bag_gifts");
    }

    public static PlazaData getPlazaData() {
        return get(CacheKey.PLAZA_DATA.name());
    }

    public static BannerResult getBannerResult() {
        return get("banners");
    }

    public static GiftListResult getGiftList() {
        return get(CacheKey.GIFT_LIST.name());
    }

    /**
     * Stored under GIFT_LIST, so its presence and age are tracked like the other CacheKey entries.
     */
    public static void saveGiftList(GiftListResult giftList) {
        put(CacheKey.GIFT_LIST.name(), giftList);
    }

    public static RedPacketListResult getRedPacketList() {
        return get("red_packet_list");
    }

    public static void saveRedPacketList(RedPacketListResult redPacketList) {
        put("red_packet_list", redPacketList);
    }

    public static BellGiftListResult getBellGiftList() {
        return get("bell_gift_list");
    }

    public static void saveBellGiftList(BellGiftListResult bellGiftList) {
        put("bell_gift_list", bellGiftList);
    }

    public static void saveLastSentGift(GiftListResult.Gift gift) {
        put("last_sent_gift", gift);
    }

    public static ReceiveSendGiftRecordResult getReceiveGiftRecord() {
        return get("receive_gift_record");
    }

    public static void saveReceiveGiftRecord(ReceiveSendGiftRecordResult record) {
        put("receive_gift_record", record);
    }

    /** The pay type of the last successful recharge (kept on disk). */
    public static PayType getPayType() {
        // Persisted under pay_type, so load restores it after a restart.
        return get("pay_type");
    }

    public static void savePayType(PayType payType) {
        put("pay_type", payType);
    }
}
