package com.welnotix.android.sdk.lib.request;

/**
 * Common part of every live platform reply: {"code":0,"msg":"..."}. Code 0 is success.
 */
public class BaseResult {

    /** Code of a result made locally when the server could not be reached or its reply not parsed. */
    public static final int CODE_UNABLE_CONNECT_SERVER = -1;

    private int code;
    private String msg;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMsg() { return msg; }

    public boolean isUnableConnectServer() { return code == CODE_UNABLE_CONNECT_SERVER; }
}
