/*
 * Generic envelope of a server reply: a status code string, a message and a typed data payload,
 * all read-only.
 */
package com.solnevio.tv.http.model;

/**
 * API接口Response: code ("1" 成功), msg, data
 */
public class PJApiResponse<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
