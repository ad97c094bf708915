/*
 * Pages the cached gifts for the gift panel and tracks one selected gift. types() reads the gift,
 * bag, red-packet and bell caches into typed lists. refresh() slices each type into pages of
 * PAGE_SIZE gifts, and each NestedGiftPage calls back onCellCreated and select for its cells.
 * selectedGift and selectedView hold the one selection across all pages and survive a refresh only
 * if a new cell for the same gift id is built. The page listener reports page switches, and
 * getPageCount and hasGift read the current pages.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.sdk.lib.util.ObjectConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The gift pages: the cached gifts by type (the gift categories, red packets, bells, then the bag), PAGE_SIZE to a
 * page. One gift is selected at a time; selecting one posts ISSUE_GIFT_SELECT with its id.
 */
public class GiftViewPager extends ViewPager {
    /**
     * Also the cell count of every NestedGiftPage, which lays the cells out as two rows of
     * PAGE_SIZE / 2.
     */
    static final int PAGE_SIZE = 8;
    /**
     * Type ids of the non-category types, used both as GiftType ids and as page type ids.
     */
    static final long TYPE_BAG = -1, TYPE_RED_PACKET = -3, TYPE_BELL = -4;

    /** A gift type: its id, name and gifts. */
    static final class GiftType {
        final long id;
        final String name;
        final List<? extends GiftListResult.Gift> gifts;

        GiftType(long id, String name, List<? extends GiftListResult.Gift> gifts) {
            this.id = id;
            this.name = name;
            this.gifts = gifts;
        }
    }

    /** The gift types with gifts, from the cached gift, red-packet and bell lists and the bag (its gifts of the catalogue). */
    static List<GiftType> types() {
        List<GiftType> types = new ArrayList<>();
        GiftListResult gifts = CacheStore.getGiftList();
        BagGiftResult bag = CacheStore.getBagGifts();
        // Bag counts by gift id; null when the bag cache or its data is missing, and the bag then
        // stays empty.
        Map<Long, Integer> held = bag == null || bag.getData() == null ? null : bag.getData().getBagMap();
        List<BagGift> bagGifts = new ArrayList<>();
        if (gifts != null && gifts.getDataList() != null) {
            for (GiftListResult.Category category : gifts.getDataList()) {
                add(types, category.getId(), category.getName(), category.getGifts());
                if (held != null && category.getGifts() != null) {
                    for (GiftListResult.Gift gift : category.getGifts()) {
                        // A catalogue gift goes into the bag only with a count above zero,
                        // converted to BagGift; gifts counted in the bag but missing from the
                        // catalogue never appear.
                        Integer count = held.get(gift.getId());
                        if (count != null && count > 0) {
                            bagGifts.add(ObjectConverter.convert(gift, BagGift.class));
                        }
                    }
                }
            }
        }
        RedPacketListResult redPackets = CacheStore.getRedPacketList();
        if (redPackets != null) {
            // Red packets and bells follow the categories and the bag comes last, which fixes the
            // order of tabs and pages.
            add(types, TYPE_RED_PACKET, "红包", redPackets.getListData());
        }
        BellGiftListResult bells = CacheStore.getBellGiftList();
        if (bells != null) {
            add(types, TYPE_BELL, "铃铛", bells.getDataList());
        }
        add(types, TYPE_BAG, "背包", bagGifts);
        return types;
    }

    private static void add(List<GiftType> types, long id, String name, List<? extends GiftListResult.Gift> gifts) {
        // A type with a null or empty list gets no entry, so there is never an empty tab or page.
        if (gifts != null && !gifts.isEmpty()) {
            types.add(new GiftType(id, name, gifts));
        }
    }

    private final List<NestedGiftPage> pages = new ArrayList<>();
    private GiftSwitchListener switchListener;
    private GiftListResult.Gift selectedGift;
    private View selectedView;

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are their own keys, since instantiateItem returns the page view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // A page no longer in the list reports POSITION_NONE, so notifyDataSetChanged
                // after a refresh makes the pager drop the old page views.
                int position = pages.indexOf(object);
                return position < 0 ? POSITION_NONE : position;
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (switchListener != null) {
                    switchListener.onGiftPageSwitched(position);
                }
            }
        });
        refresh();
    }

    public void setSwitchListener(GiftSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /** Rebuilds the pages from the caches; the selected gift stays selected if it is still there. */
    public void refresh() {
        pages.clear();
        // Cleared before the pages are built because the new cells call onCellCreated, which sets
        // selectedView again when it finds the selected gift; the old cell belongs to a dropped
        // page.
        selectedView = null;
        for (GiftType type : types()) {
            // Each type is cut into PAGE_SIZE slices with a running index within the type: 19
            // gifts give pages of 8, 8 and 3 with indexes 0, 1 and 2.
            for (int from = 0, index = 0; from < type.gifts.size(); from += PAGE_SIZE, index++) {
                pages.add(new NestedGiftPage(getContext(), this, type.id, index,
                        type.gifts.subList(from, Math.min(from + PAGE_SIZE, type.gifts.size()))));
            }
        }
        // No new cell matched the selected gift's id, so the selection is dropped too.
        if (selectedView == null) {
            selectedGift = null;
        }
        getAdapter().notifyDataSetChanged();
    }

    /** Called by a page for its gift cells: marks the cell of the selected gift. */
    void onCellCreated(View cell, GiftListResult.Gift gift) {
        if (selectedGift != null && selectedGift.getId() == gift.getId()) {
            // Reselects without posting, so a rebuild does not report a selection the user did not
            // make.
            select(cell, gift, false);
        }
    }

    void select(View cell, GiftListResult.Gift gift, boolean notify) {
        // Only one cell is marked at a time; the previous one is unmarked first.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = cell;
        selectedGift = gift;
        cell.setSelected(true);
        if (notify) {
            // Posts the gift id only when the caller asks, as a user's tap does.
            DataEventBus.getInstance().post(DataEventType.ISSUE_GIFT_SELECT, gift.getId());
        }
    }

    public GiftListResult.Gift getSelectedGift() {
        return selectedGift;
    }

    public View getSelectedView() {
        return selectedView;
    }

    public int getCount() {
        return pages.size();
    }

    public NestedGiftPage getPage(int index) {
        // An out-of-range index gives null instead of throwing.
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /** The number of pages of the gift type. */
    public int getPageCount(long typeId) {
        int count = 0;
        for (NestedGiftPage page : pages) {
            // Counts pages whose type id matches: 19 gifts of one type give 3.
            count += page.getTypeId() == typeId ? 1 : 0;
        }
        return count;
    }

    /** Whether a page holds the gift with that id. */
    public boolean hasGift(Long giftId) {
        // Stops at the first page holding the id; a null id finds nothing.
        for (NestedGiftPage page : pages) {
            if (page.hasGift(giftId)) {
                return true;
            }
        }
        return false;
    }
}
