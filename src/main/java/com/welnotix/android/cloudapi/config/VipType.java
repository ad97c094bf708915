package com.welnotix.android.cloudapi.config;

/** VIP level of a user, as the live platform sends it. */
public enum VipType {
    NONE
}
