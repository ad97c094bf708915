package com.welnotix.android.cloudapi.config;

/** Where a banner is shown; its value is the last path segment of the poster request. */
public enum BannerPosition {
    MAIN(1);

    private final int value;

    BannerPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
