/*
 * Reads and writes the Intent extras that describe a room to open. The two build methods chain
 * private setters, each of which puts one value under its key and returns this, so the wrapped
 * Intent itself is changed. The getters read the same keys back, with defaults for absent values,
 * and RoomState.loadFromIntent is their reader. room_type, room_name and the third_entry_* keys
 * are read here, but no method in this class writes them.
 */
package com.welnotix.android.framework.modules.room;

import android.content.Intent;

public final class RoomIntent {

    /**
     * The caller's Intent; every setter writes into it directly.
     */
    private Intent intent;

    public RoomIntent(Intent intent) {
        super();
        this.intent = intent;
    }

    private RoomIntent setStarLevel(int starLevel) {
        this.intent.putExtra("star_level", starLevel);
        return this;
    }

    private RoomIntent setRoomId(long roomId) {
        this.intent.putExtra("room_id", roomId);
        return this;
    }

    private RoomIntent setStarNickName(String starNickName) {
        this.intent.putExtra("star_nick_name", starNickName);
        return this;
    }

    private RoomIntent setLive(boolean live) {
        this.intent.putExtra("is_live", live);
        return this;
    }

    private RoomIntent setVisitorCount(int visitorCount) {
        this.intent.putExtra("visitor_count_key", visitorCount);
        return this;
    }

    private RoomIntent setStarId(long starId) {
        this.intent.putExtra("star_id", starId);
        return this;
    }

    private RoomIntent setStarPic(String starPicUrl) {
        this.intent.putExtra("star_pic", starPicUrl);
        return this;
    }

    private RoomIntent setRoomCover(String roomCoverUrl) {
        this.intent.putExtra("room_cover", roomCoverUrl);
        return this;
    }

    /**
     * Writes the common fields plus star_followers_count. For example, followers 120 is read back
     * as 120 by getFollowersCount.
     */
    public final RoomIntent buildRoomIntent(boolean live, long roomId, long starId, String starNickName, int starLevel, String starPicUrl, String roomCoverUrl, int visitorCount,int followers) {
        RoomIntent roomIntent = this.setLive(live).setRoomId(roomId).setStarId(starId).setStarNickName(starNickName).setStarLevel(starLevel).setStarPic(starPicUrl).setRoomCover(roomCoverUrl).setVisitorCount(visitorCount);
        roomIntent.intent.putExtra("star_followers_count", followers);
        return roomIntent;
    }

    /**
     * Writes the common fields plus constellation, sex and location, and sets is_from_live_room to
     * false. It writes no star_followers_count, so getFollowersCount returns 0 for an Intent built
     * this way.
     */
    public final RoomIntent buildRoomIntentDetailed(boolean live, long roomId, long starId, String starNickName, int starLevel, String starPicUrl, String roomCoverUrl, int visitorCount, int constellation, int sex, String location) {
        RoomIntent roomIntent = this.setLive(live).setRoomId(roomId).setStarId(starId).setStarNickName(starNickName).setStarLevel(starLevel).setStarPic(starPicUrl).setRoomCover(roomCoverUrl).setVisitorCount(visitorCount);
        roomIntent.intent.putExtra("star_constellation", constellation);
        roomIntent.intent.putExtra("star_sex", sex);
        roomIntent.intent.putExtra("star_location", location);
        roomIntent.intent.putExtra("is_from_live_room", false);
        return roomIntent;
    }
    public final boolean isLive() {
        // Defaults to true, so an Intent without is_live counts as live.
        return this.intent.getBooleanExtra("is_live", true);
    }

    public final long getRoomId() {
        // 0 means the room id is absent; getStarId uses the same default.
        return this.intent.getLongExtra("room_id", 0);
    }

    public final long getStarId() {
        return this.intent.getLongExtra("star_id", 0);
    }

    public final String getStarNickName() {
        return this.intent.getStringExtra("star_nick_name");
    }

    public final int getStarLevel() {
        return this.intent.getIntExtra("star_level", 0);
    }

    public final String getStarPic() {
        return this.intent.getStringExtra("star_pic");
    }

    public final String getRoomCover() {
        return this.intent.getStringExtra("room_cover");
    }

    public final int getVisitorCount() {
        // The key is visitor_count_key, so setVisitorCount and this getter must keep the same
        // string.
        return this.intent.getIntExtra("visitor_count_key", 0);
    }

    public final boolean isFromLiveRoom() {
        return this.intent.getBooleanExtra("is_from_live_room", false);
    }

    public final int getFollowersCount() {
        return this.intent.getIntExtra("star_followers_count", 0);
    }

    public final int getRoomType() {
        return this.intent.getIntExtra("room_type", 0);
    }

    public final String getRoomName() {
        return this.intent.getStringExtra("room_name");
    }

    public final String getThirdEntryUserId() {
        return this.intent.getStringExtra("third_entry_user_id");
    }

    public final String getThirdEntryToken() {
        return this.intent.getStringExtra("third_entry_token");
    }

    public final String getThirdEntryNickname() {
        return this.intent.getStringExtra("third_entry_nickname");
    }

    public final String getThirdEntryAvatar() {
        return this.intent.getStringExtra("third_entry_avatar");
    }

    public final String getThirdEntryGold() {
        return this.intent.getStringExtra("third_entry_gold");
    }

    public final String getThirdEntrySign() {
        return this.intent.getStringExtra("third_entry_sign");
    }
}
