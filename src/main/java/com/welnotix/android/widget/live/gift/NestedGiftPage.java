/*
 * Lays out one page of gifts as a vertical stack of two rows, each with half of
 * GiftViewPager.PAGE_SIZE equal-width cells inflated from the gift item layout. Each cell that
 * holds a gift gets its name, image, selectable background and a tap that selects the gift in the
 * owning pager. The page also answers its type id, its index within the type and whether it holds
 * a gift id.
 */
package com.welnotix.android.widget.live.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.framework.utils.ImageUtils;

import java.util.List;

/** One page of gifts of one type, in two rows; a tap on a gift selects it in the pager. */
@SuppressLint("ViewConstructor")
public class NestedGiftPage extends LinearLayout {
    private final long typeId;
    private final int indexInType;
    private final List<? extends GiftListResult.Gift> gifts;

    NestedGiftPage(Context context, final GiftViewPager pager, long typeId, int indexInType, List<? extends GiftListResult.Gift> gifts) {
        super(context);
        this.typeId = typeId;
        this.indexInType = indexInType;
        this.gifts = gifts;
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < GiftViewPager.PAGE_SIZE; i++) {
            // A new row starts every PAGE_SIZE / 2 cells, at 0 and 4 for 8; since i starts at 0,
            // row is set before the first addView.
            if (i % (GiftViewPager.PAGE_SIZE / 2) == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            View cell = View.inflate(context, R.layout.layout_gift_item, null);
            row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // The grid always has PAGE_SIZE cells; those past the gifts stay blank with no
            // background or tap, so a page of 3 gifts still shows two rows of 4 slots.
            if (i >= gifts.size()) {
                continue;
            }
            final GiftListResult.Gift gift = gifts.get(i);
            ((TextView) cell.findViewById(R.id.gift_name)).setText(gift.getName());
            ImageUtils.loadImage((ImageView) cell.findViewById(R.id.gift_image), gift.getPicUrl(), 0, 0, R.drawable.img_default_gift_bg);
            cell.setBackgroundResource(R.drawable.selector_gift_item);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.select(v, gift, true);
                }
            });
            // Lets the pager mark this cell again if its gift is the one already selected.
            pager.onCellCreated(cell, gift);
        }
    }

    public long getTypeId() {
        return typeId;
    }

    /** The position of this page among the pages of its type (the page dot to light). */
    public int getSelectedIndex() {
        return indexInType;
    }

    boolean hasGift(Long giftId) {
        for (GiftListResult.Gift gift : gifts) {
            // A null id matches nothing.
            if (giftId != null && gift.getId() == giftId) {
                return true;
            }
        }
        return false;
    }
}
