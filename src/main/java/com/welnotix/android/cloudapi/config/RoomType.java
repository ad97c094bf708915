package com.welnotix.android.cloudapi.config;

/** Kind of a live room: a star's own room or a family room. */
public enum RoomType {
    STAR(0), FAMILY(1);

    private final int value;

    RoomType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The room type of a value; an unknown value is a star room. */
    public static RoomType fromValue(int value) {
        return value == FAMILY.value ? FAMILY : STAR;
    }
}
