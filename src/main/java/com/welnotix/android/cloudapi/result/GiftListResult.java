package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class GiftListResult extends BaseResult {

    public static class Gift {
        private long id;
        private long categoryId;
        private String name;
        private String description;
        private String picUrl;

        public long getId() { return id; }

        public long getCategoryId() { return categoryId; }

        public String getName() { return name; }

        public String getDescription() { return description; }

        public String getPicUrl() { return picUrl; }
    }
}
