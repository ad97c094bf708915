package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.result.GiftListResult;

/** A gift held in the user's bag. */
public class BagGift extends GiftListResult.Gift {
}
