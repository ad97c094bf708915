/*
 * Describes who sent a chat or gift message: id, nick name, VIP level and cute number. Only the
 * nick name can be read back; the other fields have setters only.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.config.VipType;

/** Sender of a chat or gift message. */
public class From {
    private long id;
    private String nickName;
    private VipType vipType;
    private long cuteNum;

    public void setId(long id) { this.id = id; }

    public String getNickName() { return nickName; }

    public void setNickName(String nickName) { this.nickName = nickName; }

    public void setVipType(VipType vipType) { this.vipType = vipType; }

    public void setCuteNum(long cuteNum) { this.cuteNum = cuteNum; }
}
