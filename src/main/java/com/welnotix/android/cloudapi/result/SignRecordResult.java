/*
 * A response whose data holds a signed-day count, a flag for today and a chest count. The nested
 * Data has setters for these, so a record can be updated in place after parsing.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class SignRecordResult extends BaseResult {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private int signedDaysCount;
        private boolean todaySign;
        private int chestCount;

        public int getSignedDaysCount() { return signedDaysCount; }

        public void setSignedDaysCount(int signedDaysCount) { this.signedDaysCount = signedDaysCount; }

        public void setTodaySign(boolean todaySign) { this.todaySign = todaySign; }

        public int getChestCount() { return chestCount; }

        public void setChestCount(int chestCount) { this.chestCount = chestCount; }
    }
}
