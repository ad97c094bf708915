// Stand-in for Bugly's CrashReport (com.tencent.bugly, not served by Maven): records the user id only.
package com.tencent.bugly.crashreport;

public class CrashReport {
    private static volatile String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
