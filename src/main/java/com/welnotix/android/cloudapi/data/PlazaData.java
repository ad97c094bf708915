/*
 * Gathers everything the plaza page shows in one object: the recommended and new-star room lists,
 * the previous day's wonder star, tag groups and family rooms. Only the recommended list can be
 * replaced through a setter; the other sections are read-only here.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.WonderGiftResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The plaza (home) page: recommended rooms, new stars, yesterday's wonder star, tag groups and family rooms. */
public class PlazaData {
    private List<RoomListResult.Data> recommandRoomList;
    private List<RoomListResult.Data> newStarRecommandRoomList;
    private WonderGiftResult.Data yesterdayWonderData;
    /**
     * Gives the tag names in order; each name is meant to be looked up in tagStarsMap to get that
     * tag's rooms, but the class does not check that every name has an entry.
     */
    private List<String> tagNameList;
    private Map<String, ArrayList<RoomListResult.Data>> tagStarsMap;
    private List<FamilyRoom> familyRoomList;

    public List<RoomListResult.Data> getRecommandRoomList() { return recommandRoomList; }

    public void setRecommandRoomList(List<RoomListResult.Data> recommandRoomList) { this.recommandRoomList = recommandRoomList; }

    public List<RoomListResult.Data> getNewStarRecommandRoomList() { return newStarRecommandRoomList; }

    public WonderGiftResult.Data getYesterdayWonderData() { return yesterdayWonderData; }

    public List<String> getTagNameList() { return tagNameList; }

    public Map<String, ArrayList<RoomListResult.Data>> getTagStarsMap() { return tagStarsMap; }

    public List<FamilyRoom> getFamilyRoomList() { return familyRoomList; }
}
