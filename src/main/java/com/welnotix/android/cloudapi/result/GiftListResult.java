/*
 * Wraps the gift catalog reply as a list of categories, each holding its own gift list. Gift is
 * also the base type of bag, bell and red packet gifts, none of which add fields.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class GiftListResult extends BaseResult {
    private List<Category> dataList;

    /** The gift categories, each with its gifts. */
    public List<Category> getDataList() { return dataList; }

    public static class Category {
        private long id;
        private String name;
        private List<Gift> gifts;

        public long getId() { return id; }

        public String getName() { return name; }

        public List<Gift> getGifts() { return gifts; }
    }

    public static class Gift {
        private long id;
        /**
         * Points a gift back to a Category id; the class does not check that this matches the
         * category whose list holds the gift.
         */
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
