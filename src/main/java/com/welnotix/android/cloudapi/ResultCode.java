package com.welnotix.android.cloudapi;

/** Result codes of the live platform that the SDK acts on. */
public enum ResultCode {
    ACCESS_TOKEN_EXPIRED(30405),
    ERROR_NEED_VIP(30416);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
