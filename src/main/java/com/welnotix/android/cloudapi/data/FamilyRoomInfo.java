package com.welnotix.android.cloudapi.data;

/** Details of a family room. */
public class FamilyRoomInfo {
    private FamilyRoom familyRoom;
    private String familyPic;

    public FamilyRoom getFamilyRoom() { return familyRoom; }

    public String getFamilyPic() { return familyPic; }
}
