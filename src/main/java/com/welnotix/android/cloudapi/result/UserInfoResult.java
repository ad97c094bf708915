/*
 * A parsed user-info response: Data holds the user's id, names, cuteNum, Family and Finance, and
 * freezeTime sits beside it at the top level. accessToken has only a setter here, so the caller
 * attaches it after fetching. Data's setters allow renaming in place, and
 * CacheStore.saveUserInfoToDisk then writes the edited object back.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;

/** The logged-in user; the access token it was fetched with is kept with it. */
public class UserInfoResult extends BaseResult {
    private Data data;
    private String accessToken;
    /**
     * Returned as-is by getFreezeTime; it is 0 when the parsed response carries no such field.
     */
    private long freezeTime;

    public Data getData() { return data; }

    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public long getFreezeTime() { return freezeTime; }

    public static class Data {
        private long id;
        private String nickName;
        private String enterRoomName;
        private long cuteNum;
        private Family family;
        private Finance finance;

        public long getId() { return id; }

        public String getNickName() { return nickName; }

        public void setNickName(String nickName) { this.nickName = nickName; }

        public void setEnterRoomName(String enterRoomName) { this.enterRoomName = enterRoomName; }

        public long getCuteNum() { return cuteNum; }

        public Family getFamily() { return family; }

        public Finance getFinance() { return finance; }
    }
}
