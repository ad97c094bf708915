/*
 * Wraps the reply about a family's leaders, split into a single big leader and a list of the other
 * leaders, each a FamilyMemberData with its leader tag.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyMemberData;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class FamilyInfoResult extends BaseResult {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private FamilyMemberData bigLeader;
        private List<FamilyMemberData> leaders;

        public FamilyMemberData getBigLeader() { return bigLeader; }

        public List<FamilyMemberData> getLeaders() { return leaders; }
    }
}
