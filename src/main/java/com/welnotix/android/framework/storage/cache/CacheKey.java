package com.welnotix.android.framework.storage.cache;

/** Keys of the cache entries whose presence and age are tracked (the third-party entry ones among them). */
public enum CacheKey {
    THIRD_ENTRY_USER_ID, THIRD_ENTRY_TOKEN, MY_FAMILY, PLAZA_DATA, GIFT_LIST, PROPERTIES_LIST
}
