/*
 * Wraps the mission list reply: the missions, a map from completed mission ids to their claim
 * state, and three counts. The map and the counts have setters, so a caller can change them on the
 * held object without another reply.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;
import java.util.Map;

public class MissionListResult extends BaseResult {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private List<Mission> missions;
        /** Mission id to 0 (can be claimed) or another value (claimed). */
        private Map<String, Integer> completedMission;
        private int uncompletedCount;
        private int availableCount;
        private int finishCount;

        public List<Mission> getMissions() { return missions; }

        public Map<String, Integer> getCompletedMission() { return completedMission; }

        public void setCompletedMission(Map<String, Integer> completedMission) { this.completedMission = completedMission; }

        public void setUncompletedCount(int uncompletedCount) { this.uncompletedCount = uncompletedCount; }

        public void setAvailableCount(int availableCount) { this.availableCount = availableCount; }

        public void setFinishCount(int finishCount) { this.finishCount = finishCount; }

        public static class Mission {
            /**
             * The id is a String, like the keys of completedMission, so it can be used directly to
             * look up that mission's claim state.
             */
            private String id;

            public String getId() { return id; }
        }
    }
}
