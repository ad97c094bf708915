package com.welnotix.android.widget.live.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevio.tv.TestServer;
import com.solnevio.tv.ui.fragment.MemeTaps;
import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.cache.ThirdEntryType;
import com.welnotix.android.framework.utils.LoginUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The gift panel's jobs from the live room's gift button (a partner user signed in), then the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class GiftListDialogTest {
    private static List<Intent> taps;
    private ActivityController<LiveActivity> controller;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Enters the room of the home grid's anchor (糖糖, 小鹿, 团子) as the partner user and opens the gift panel. */
    private GiftListDialog open(int anchor) {
        if (taps == null) {
            taps = MemeTaps.tap(3);
        }
        controller = Robolectric.buildActivity(LiveActivity.class, taps.get(anchor)).setup();
        Probe.await(LoginUtils::isLoggedIn);
        controller.get().findViewById(R.id.live_gift_button).performClick();
        return (GiftListDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void leave() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static TextView text(GiftListDialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void browsing() {
        CacheStore.clearCache(ThirdEntryType.GIFT_LIST);
        GiftListDialog dialog = open(0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gift_list_loading_tip).getVisibility());
        Probe.await(() -> dialog.findViewById(R.id.gift_list_loading_tip).getVisibility() == View.GONE);
        GiftTypeIndicatorBar types = (GiftTypeIndicatorBar) dialog.findViewById(R.id.gift_type_indicator_bar);
        GiftViewPager pager = (GiftViewPager) dialog.findViewById(R.id.id_gift_content_pager);
        LinearLayout dots = (LinearLayout) dialog.findViewById(R.id.gift_page_indicator_view);
        assertEquals(4, types.getChildCount());
        assertEquals(5, pager.getCount());
        assertEquals(2, dots.getChildCount());
        types.getChildAt(1).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, dots.getChildCount());
        pager.setCurrentItem(1);
        assertEquals(2, dots.getChildCount());
        ((android.view.ViewGroup) ((android.view.ViewGroup) pager.getPage(1).getChildAt(0)).getChildAt(0)).performClick();
        assertEquals("皇冠", text(dialog, R.id.gift_name).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gift_detail_view).getVisibility());
        assertTrue(dialog.findViewById(R.id.send_button).isEnabled());
    }
}
