/*
 * Holds the state of the room the user is in, as static fields shared across the app.
 * resetAndLoadFromIntent clears the fields, then fills them from the RoomIntent extras, lets the
 * Intent's data URI override them, and reads the display toggles from preferences. While in the
 * room, LiveRoomModule's responses update the state through updateRoomStar, setShutUp and
 * setGuardListResult. Several getters prefer the latest RoomStarResult or family room info over
 * the values copied from the Intent. Some getters create an empty result instead of returning
 * null.
 */
package com.welnotix.android.framework.modules.room;

import android.content.Intent;
import android.net.Uri;

import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.config.UserType;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.FamilyRoomInfo;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.framework.utils.FinanceUtils;
import com.welnotix.android.framework.utils.RecentStarUtils;
import com.welnotix.android.sdk.lib.util.EmptyChecker;
import com.welnotix.android.sdk.lib.util.Logger2;
import com.welnotix.android.sdk.lib.util.ObjectConverter;
import com.welnotix.android.sdk.lib.util.PerformanceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录进入房间后房间的状态管理这个类记录了进入房间后房间所有的状态，
 * 包括主播、家族、以及动态状态（是否被禁言，是否被踢，是否是直播等）
 *
 */
public class RoomState {

    /**
     * 日志用的tag
     */
    private final static String logTag = RoomState.class.getSimpleName();

    /**
     * 私聊
     */
    private static To toUser = null;

    /**
     * 房间ID
     */
    private static long roomId;

    /**
     * 房间名称
     */
    private static String roomName;

    /**
     * 房间的封面
     */
    private static String roomCoverUrl;

    /**
     * 是否在直播
     */
    private static boolean isLive = true;

    /**
     * 访问的人数
     */
    private static int visitorCount;

    /**
     * 主播的ID
     */
    private static long starId;

    /**
     * 主播的昵称
     */
    private static String starNickName;

    /**
     * 主播的等级
     */
    private static int starLevel;

    /**
     * 主播的头像
     */
    private static String starPicUrl;

    /**
     * 最后的访问时间
     */
    private static long lastAccessTime;

    /**
     * 禁言状态
     */
    private static boolean shutUp;

    /**
     * 最后取得主播的信息
     */
    private static RoomStarResult roomStarResult;

    /**
     * 观众的信息
     */
    private static AudienceListResult audienceList;

    /**
     * 观众的缓存
     */
    private static AudienceListResult audienceListCache;

    /**
     * 是否在房间中
     */
    private static boolean inRoom;

    /**
     * 主播的聊天对象列表
     */
    private static List<To> starToList = new ArrayList<To>();


    /**
     * 主播的聊天对象列表副本
     */
    private static List<To> starToListCopy = new ArrayList<To>();

    private static String roomExtra;

    /**
     * 守护列表
     */
    private static GuardListResult guardListResult;

    /**
     * 是否显示广播跑马灯
     */
    private static boolean showBroadcastMarquee;

    /**
     * 是否显示礼物跑马灯
     */
    private static boolean showGiftMarquee;

    /**
     * 是否显示文字跑马灯
     */
    private static boolean showTextMarquee;

    /**
     * 礼物特效是否开启
     */
    private static boolean giftEffectEnabled;

    /**
     * 坐骑特效是否开启
     */
    private static boolean mountEffectEnabled;

    /**
     * 展示直播流是否开启
     */
    private static boolean videoStreamEnabled;

    /**
     * 快捷发言是否开启
     */
    private static boolean quickMessageEnabled;

    /**
     * 关注的人数
     */
    private static int followersCount;

    /**
     * Cleared to 0 by resetRoomState and read by getPendingRoomId; no method here sets any other
     * value.
     */
    private static long pendingRoomId;

    /**
     * Starts as an empty string; only setRoomKey changes it, and resetRoomState leaves it alone.
     */
    private static String roomKey = "";

    public static long getPendingRoomId() {
        return pendingRoomId;
    }

    public static String getThirdEntryUserId() {
        return thirdEntryUserId;
    }

    public static String getThirdEntryToken() {
        return thirdEntryToken;
    }

    public static String getThirdEntryNickname() {
        return thirdEntryNickname;
    }

    public static String getThirdEntryAvatar() {
        return thirdEntryAvatar;
    }

    public static String getThirdEntryGold() {
        return thirdEntryGold;
    }

    public static String getThirdEntrySign() {
        return thirdEntrySign;
    }

    private static String thirdEntryUserId;// 第三方用户id
    private static String thirdEntryToken;// 第三方用户token
    private static String thirdEntryNickname;// 第三方用户昵称
    private static String thirdEntryAvatar;// 第三方用户头像
    private static String thirdEntryGold;// 第三方用户金币
    private static String thirdEntrySign;// 第三方用户签名

    private static String extraTag;

    /**
     * Returns the per-room fields to empty values. isLive becomes false here, although the field
     * starts out true, and roomType returns to STAR. The two chat lists are cleared in place.
     * roomName, followersCount, roomKey, the third-party fields and the display toggles keep their
     * old values until loadFromIntent overwrites them.
     */
    public static void resetRoomState() {
        roomId = 0L;

        roomCoverUrl = "";
        isLive = false;
        visitorCount = 0;

        starId = 0L;
        starNickName = "";
        starLevel = 0;
        starPicUrl = "";

        lastAccessTime = 0;
        shutUp = false;

        roomStarResult = null;
        audienceList = null;
        audienceListCache = null;
        toUser = null;

        inRoom = false;
        starToList.clear();
        starToListCopy.clear();
        roomExtra = null;

        guardListResult = null;
        pendingRoomId = 0;
        extraTag = null;
        roomType = RoomType.STAR;
        familyRoomInfo = null;
    }

    public static void setStarId(long starId) {
        RoomState.starId = starId;
    }

    /**
     * @param intent 填充整个的房间状态
     */
    public static void loadFromIntent(Intent intent) {
        RoomIntent roomIntent = new RoomIntent(intent);
        long roomId = roomIntent.getRoomId();
        long starId = roomIntent.getStarId();
        String starPicUrl = roomIntent.getStarPic();
        String finalRoomName = roomIntent.getRoomName();
        String thirdEntryUserId = roomIntent.getThirdEntryUserId();
        String thirdEntryToken = roomIntent.getThirdEntryToken();
        String thirdEntryNickname = roomIntent.getThirdEntryNickname();
        String thirdEntryAvatar = roomIntent.getThirdEntryAvatar();
        String thirdEntryGold = roomIntent.getThirdEntryGold();
        String thirdEntrySign = roomIntent.getThirdEntrySign();
        // A null picture or cover becomes an empty string; the nickname and room name can stay
        // null.
        if (starPicUrl == null) {
            starPicUrl = "";
        }

        String finalRoomCoverUrl = roomIntent.getRoomCover();
        if (finalRoomCoverUrl == null) {
            finalRoomCoverUrl = "";
        }
        // The room type is set first because it decides how isLive and starId are derived below.
        roomType = RoomType.fromValue(roomIntent.getRoomType());
        String starNickName = roomIntent.getStarNickName();
        int starLevel = roomIntent.getStarLevel();
        // Family rooms always count as live, whatever is_live says.
        boolean isLive = roomType == RoomType.FAMILY ? true : roomIntent
                .isLive();
        int visitorCount = roomIntent.getVisitorCount();
        RoomState.followersCount = roomIntent.getFollowersCount();
        // For example, room 1001 with no star id gives star id 1001.
        if (starId == 0 && roomType != RoomType.FAMILY) {// starId为0且不是家族房间时，主播ID取房间ID
            starId = roomId;
        }

        // A data URI overrides the extras. A room_id, star_id, star_level or star_followers_count
        // that it lacks, or that is not a number, keeps the extra's value.
        Uri data = intent.getData();
        if (data != null) {
            roomId = parseOr(data
                    .getQueryParameter("room_id"), roomId);
            starId = parseOr(data
                    .getQueryParameter("star_id"), starId);
            starLevel = (int) parseOr(data
                    .getQueryParameter("star_level"), starLevel);
            // Unlike the numeric fields, is_live and star_nick_name have no fallback. A URI
            // without is_live makes a star room not live. A URI without star_nick_name sets the
            // nickname to null, which then skips the chat-list entries below.
            isLive = roomType == RoomType.FAMILY ? true
                    : "true".equals(data.getQueryParameter("is_live"));
            starNickName = data
                    .getQueryParameter("star_nick_name");
            RoomState.followersCount = (int) parseOr(data
                            .getQueryParameter("star_followers_count"), RoomState.followersCount);
        }
        // Adds the star as a chat target to both lists only when there is a positive room id and a
        // non-empty nickname; the room id stands in as the star's id.
        if (roomId > 0 && !EmptyChecker.isEmpty(starNickName)) {
            RecentStarUtils.addStar(starToList, roomId, starNickName,
                    starPicUrl, VipType.NONE, UserType.STAR.getValue());
            RecentStarUtils.addStar(starToListCopy, roomId, starNickName,
                    starPicUrl, VipType.NONE, UserType.STAR.getValue());
        }

        Logger2.log(logTag, "roomId:" + roomId);
        RoomState.roomId = roomId;
        RoomState.roomName = finalRoomName;
        RoomState.roomCoverUrl = finalRoomCoverUrl;
        RoomState.isLive = isLive;

        RoomState.starId = starId;
        RoomState.starNickName = starNickName;
        RoomState.visitorCount = visitorCount;
        RoomState.starLevel = starLevel;
        RoomState.starPicUrl = starPicUrl;
        RoomState.thirdEntryUserId = thirdEntryUserId;
        RoomState.thirdEntryToken = thirdEntryToken;
        RoomState.thirdEntryNickname = thirdEntryNickname;
        RoomState.thirdEntryAvatar = thirdEntryAvatar;
        RoomState.thirdEntryGold = thirdEntryGold;
        RoomState.thirdEntrySign = thirdEntrySign;

        // The toggles are read on every load. All default to on except gift and mount effects,
        // which default to PerformanceUtils.isHighPerformance().
        RoomState.showBroadcastMarquee = PreferenceUtils.getBoolean(
                "show_broadcast_marquee", true);
        RoomState.showGiftMarquee = PreferenceUtils.getBoolean(
                "show_gift_marquee", true);
        RoomState.showTextMarquee = PreferenceUtils.getBoolean(
                "show_text_marquee", true);
        RoomState.quickMessageEnabled = PreferenceUtils.getBoolean(
                "QUICK_MESSAGE_on", true);
        RoomState.giftEffectEnabled = PreferenceUtils.getBoolean(
                "gift_effect_on", PerformanceUtils.isHighPerformance());
        RoomState.mountEffectEnabled = PreferenceUtils.getBoolean(
                "mount_effect_on", PerformanceUtils.isHighPerformance());
        RoomState.videoStreamEnabled = PreferenceUtils.getBoolean(
                "video_stream_on", true);
    }

    public static void setRoomType(RoomType roomType) {
        RoomState.roomType = roomType;
    }

    public static void setFamilyRoomInfo(
            FamilyRoomInfo familyRoomInfo) {
        RoomState.familyRoomInfo = familyRoomInfo;
    }

    public static void setToUser(To toUser) {
        RoomState.toUser = toUser;
    }

    public static To getToUser() {
        return toUser;
    }

    public static void setAudienceList(
            AudienceListResult audienceList) {
        RoomState.audienceList = audienceList;
    }

    public static void setAudienceListCache(
            AudienceListResult audienceListCache) {
        RoomState.audienceListCache = audienceListCache;
    }

    public static void setGuardListResult(
            GuardListResult guardListResult) {
        RoomState.guardListResult = guardListResult;
    }

    /**
     * 更新roomState中主播对象
     *
     * @param roomStarResult 主播信息
     */
    public static void updateRoomStar(RoomStarResult roomStarResult) {
        // Expects a result with data and user filled in. getFinance() is dereferenced without a
        // check at the consumeLevel line below.
        long starId = roomStarResult.getData().getUser().getId();
        String starNickName = roomStarResult.getData().getUser().getNickName();
        String starPicUrl = roomStarResult.getData().getUser().getPicUrl();
        RoomState.starId = starId;
        RoomState.starNickName = starNickName;
        // The cover also takes the star's picture, but getRoomCoverUrl prefers the room picture
        // from the stored result.
        RoomState.roomCoverUrl = starPicUrl;
        RoomState.starPicUrl = starPicUrl;

        // The consume level comes from total coins spent and goes only into the chat-list entries.
        // The star level below comes from the total bean count.
        int consumeLevel = (int) FinanceUtils.wealthLevelOf(
                roomStarResult.getData().getUser().getFinance()
                        .getCoinSpendTotal()).getLevel();

        VipType vipType = roomStarResult.getData().getUser()
                .getVipType();

        long cuteNum = roomStarResult.getData().getUser()
                .getCuteNum();

        RecentStarUtils.addStarDetail(starToList, starId, starNickName, cuteNum,
                starPicUrl, vipType, UserType.STAR.getValue(), consumeLevel);
        RecentStarUtils.addStarDetail(starToListCopy, starId, starNickName,
                cuteNum, starPicUrl, vipType, UserType.STAR.getValue(),
                consumeLevel);

        Finance finance = roomStarResult.getData().getUser()
                .getFinance();
        // Without finance data the level stays 0.
        int level = 0;
        if (finance != null) {
            level = (int) FinanceUtils.starLevelOf(finance.getBeanCountTotal())
                    .getLevel();
        }

        // STAR_UPGRADE is posted only when a result for the same star already exists and the new
        // level is higher. For example, stored 5 and new 6 posts the event; the first result for a
        // star posts nothing.
        if (RoomState.roomStarResult != null
                && RoomState.roomStarResult.getData().getUser()
                .getId() == roomStarResult.getData()
                .getUser().getId()) {
            if (level > RoomState.starLevel) {
                RoomState.starLevel = level;
                DataEventBus.getInstance().post(DataEventType.STAR_UPGRADE);
            }
        }

        RoomState.roomStarResult = roomStarResult;
        // Overwritten unconditionally, so a lower level, or 0 from missing finance, replaces the
        // old value.
        RoomState.starLevel = level;
    }

    /** The number in a link's parameter, or the fallback when the parameter is missing or not a number. */
    private static long parseOr(String value, long fallback) {
        try {
            // For example, "42" gives 42 and "abc" gives the fallback. Long.parseLong also throws
            // NumberFormatException for null, so a missing parameter falls back as well.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static void setRoomKey(String roomKey) {
        RoomState.roomKey = roomKey;
    }

    public static void setLive(boolean live) {
        isLive = live;
    }

    /**
     * 判断是否是主播房间
     */
    public static boolean isStarRoom() {
        // A null roomType counts as not a star room here, while getRoomType turns null into STAR.
        return roomType == RoomType.STAR;
    }

    public static int getFollowersCount() {
        return followersCount;
    }

    public static RoomType getRoomType() {
        // 容错处理
        if (roomType == null) {
            roomType = RoomType.STAR;
        }
        return roomType;
    }

    private static RoomType roomType;// 进入聊天室的类别

    public static long getRoomId() {
        return roomId;
    }

    /**
     * In a family room the room id is the family room's id.
     */
    public static long getFamilyRoomId() {
        return roomId;
    }

    public static String getRoomName() {
        return roomName;
    }

    public static String getRoomCoverUrl() {
        // Star rooms prefer the room picture from the stored star result; other rooms prefer the
        // family picture. Each falls back to roomCoverUrl.
        return isStarRoom() ? (roomStarResult != null ? roomStarResult
                .getData().getRoom().getPicUrl() : roomCoverUrl)
                : (familyRoomInfo != null ? familyRoomInfo.getFamilyPic()
                : roomCoverUrl);
    }

    public static boolean isLive() {
        return isLive;
    }

    public static int getVisitorCount() {
        return visitorCount;
    }

    public static long getStarId() {
        return starId;
    }

    public static String getStarNickName() {
        // Only null falls back to the default label; the empty nickname left by resetRoomState is
        // returned as is.
        return starNickName != null ? starNickName : "主播";
    }

    public static int getStarLevel() {
        return starLevel;
    }

    public static String getStarPicUrl() {
        // Prefers the picture from the latest star result over the one copied from the Intent.
        return roomStarResult != null ? roomStarResult.getData().getUser()
                .getPicUrl() : starPicUrl;
    }

    public static void setLastAccessTime(long lastAccessTime) {
        RoomState.lastAccessTime = lastAccessTime;
    }

    public static long getLastAccessTime() {
        return lastAccessTime;
    }

    public static boolean isShutUp() {
        return shutUp;
    }

    public static void setShutUp(boolean shutUp) {
        RoomState.shutUp = shutUp;
    }

    public static RoomStarResult getRoomStarResult() {
        // Once this has been called the field is no longer null, so getters such as getStarPicUrl,
        // getSongPrice and getLiveId then read from this result rather than their fallbacks.
        if (roomStarResult == null) {
            roomStarResult = new RoomStarResult();
        }
        return roomStarResult;
    }

    /**
     * get 主播 的点歌价格
     */
    public static long getSongPrice() {
        // 0 when no star result is stored.
        return roomStarResult != null ? roomStarResult.getData().getRoom()
                .getSongPrice() : 0L;
    }

    /**
     * get 主播 的liveid
     */
    public static String getLiveId() {
        return roomStarResult != null ? roomStarResult.getData().getRoom()
                .getLiveId() : "";
    }

    public static long[] getGiftWeek() {
        // null when no star result is stored.
        return roomStarResult != null ? roomStarResult.getData().getUser()
                .getStar().getGiftWeek() : null;
    }

    public static AudienceListResult getAudienceList() {
        // Created and kept on first access, so callers never get null.
        if (audienceList == null) {
            audienceList = new AudienceListResult();
        }
        return audienceList;
    }

    public static void setInRoom(boolean inRoom) {
        RoomState.inRoom = inRoom;
    }

    public static boolean isInRoom() {
        return inRoom;
    }

    public static List<To> getStarToList() {
        // Returns the list itself, which resetRoomState clears in place and loadFromIntent and
        // updateRoomStar add to.
        return starToList;
    }

    public static List<To> getStarToListCopy() {
        // A separate list that gets the same additions as starToList in loadFromIntent and
        // updateRoomStar.
        return starToListCopy;
    }

    public static GuardListResult getGuardListResult() {
        return guardListResult;
    }

    public static boolean isShowBroadcastMarquee() {
        return showBroadcastMarquee;
    }

    public static boolean isShowGiftMarquee() {
        return showGiftMarquee;
    }

    public static boolean isShowTextMarquee() {
        return showTextMarquee;
    }

    public static boolean isGiftEffectEnabled() {
        return giftEffectEnabled;
    }

    public static boolean isVideoStreamEnabled() {
        return videoStreamEnabled;
    }

    public static boolean isQuickMessageEnabled() {
        return quickMessageEnabled;
    }

    public static void disableQuickMessage() {
        // Writes no preference, so the next loadFromIntent reads QUICK_MESSAGE_on again.
        quickMessageEnabled = false;
    }

    /**
     * Set by setFamilyRoomInfo and cleared by resetRoomState.
     */
    private static FamilyRoomInfo familyRoomInfo;

    public static AudienceListResult getAudienceListCache() {
        if (audienceListCache == null) {
            audienceListCache = new AudienceListResult();
        }
        return audienceListCache;
    }

    public static FamilyRoomInfo getFamilyRoomInfo() {
        // Returns the stored info run through ObjectConverter.convert to FamilyRoomInfo, not the
        // field itself.
        return ObjectConverter.convert(familyRoomInfo,
                FamilyRoomInfo.class);
    }

    public static void resetAndLoadFromIntent(Intent intent) {
        // Resetting first keeps fields the Intent does not set, such as the star result and guard
        // list, from carrying over from the previous room.
        resetRoomState();
        loadFromIntent(intent);
    }
}
