package com.welnotix.android.framework.control.event;

/** The payload of a result notification: the result code, the data and an optional extra number. */
public class EventMessage<T> {
    private final int code;
    private final T data;
    private final int extra;

    public EventMessage(int code) {
        this(code, null, 0);
    }

    public EventMessage(int code, T data) {
        this(code, data, 0);
    }

    public EventMessage(int code, T data, int extra) {
        this.code = code;
        this.data = data;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public int getExtra() {
        return extra;
    }
}
