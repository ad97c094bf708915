package com.welnotix.android.cloudapi.data;

/** A family member; the leader tag is 1 for the big leader and 2 for the other leaders. */
public class FamilyMemberData {
    private int leaderTag;

    public void setLeaderTag(int leaderTag) { this.leaderTag = leaderTag; }
}
