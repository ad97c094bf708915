/*
 * Callbacks for switches of the gift pager's page or type tab.
 */
package com.welnotix.android.widget.live.gift;

public interface GiftSwitchListener {
    void onGiftPageSwitched(int pageIndex);

    void onGiftTypeSwitched(long id);
}
