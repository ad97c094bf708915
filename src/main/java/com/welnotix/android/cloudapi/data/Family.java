package com.welnotix.android.cloudapi.data;

/** The family a user belongs to. */
public class Family {
    private long familyId;

    public long getFamilyId() { return familyId; }
}
