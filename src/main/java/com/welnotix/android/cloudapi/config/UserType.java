package com.welnotix.android.cloudapi.config;

/** Kind of a chat participant. */
public enum UserType {
    STAR(1);

    private final int value;

    UserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
