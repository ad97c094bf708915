/*
 * Holds a family room's details: the room itself, with its live flag and current star, plus the
 * family's picture and name.
 */
package com.welnotix.android.cloudapi.data;

/** Details of a family room. */
public class FamilyRoomInfo {
    private FamilyRoom familyRoom;
    private String familyPic;
    private String familyName;

    public FamilyRoom getFamilyRoom() { return familyRoom; }

    public String getFamilyPic() { return familyPic; }

    public String getFamilyName() { return familyName; }
}
