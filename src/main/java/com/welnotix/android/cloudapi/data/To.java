/*
 * Describes the receiver of a chat or gift message, or one entry of a room's chat-target list. It
 * carries the receiver's id, nick name, picture, VIP level, user type, cute number and level, plus
 * a private-chat flag.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;

/** Receiver of a chat or gift message; also an entry of a room's chat-target list. */
public class To {
    private long id;
    private String nickName;
    private String picUrl;
    private VipType vipType;
    /**
     * Holds the raw int rather than the enum; e.g. UserType.STAR.getValue() gives 1.
     */
    private int userType;
    private long cuteNum;
    private long level;
    /**
     * The JSON key is "private", which is a Java keyword and cannot be a field name, so Gson maps
     * that key onto privateChat.
     */
    @SerializedName("private")
    private boolean privateChat;

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getNickName() { return nickName; }

    public void setNickName(String nickName) { this.nickName = nickName; }

    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }

    public void setVipType(VipType vipType) { this.vipType = vipType; }

    public void setUserType(int userType) { this.userType = userType; }

    public void setCuteNum(long cuteNum) { this.cuteNum = cuteNum; }

    public void setLevel(long level) { this.level = level; }

    public void setPrivate(boolean privateChat) { this.privateChat = privateChat; }
}
