/*
 * Read-only anchor record: ids for anchor, channel and room, fan count, name, remark text, live
 * status and avatar. It has getters and no setters; PjDetailResponse.DetailBean extends it with a
 * viewer count and a stream URL.
 */
package com.solnevio.tv.entity;

/**
 * 直播主播
 */
public class ZhiboBean {
    private int anchorId;
    private int channelId;
    private int roomId;
    private int fansCount;
    private String nickName;
    private String remark;
    private int liveStatus;
    private String avatar;

    public int getAnchorId() {
        return anchorId;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getAvatar() {
        return avatar;
    }
}
