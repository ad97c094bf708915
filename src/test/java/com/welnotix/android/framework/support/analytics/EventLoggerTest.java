/*
 * Routes Umeng's MobclickAgent.onEvent to a Robolectric shadow that records each call, logs eleven
 * entries through an EventLogger for one DiagnosticKey, and inspects the last report. Every log
 * call reports at once, with the key's string resource as the event id and the kept entries as the
 * INFO0 to INFO9 params.
 */
package com.welnotix.android.framework.support.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.welnotix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The diagnostic trail goes to Umeng as one event under the key's label, holding the last ten entries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EventLoggerTest.Umeng.class, instrumentedPackages = "com.umeng.analytics")
public class EventLoggerTest {

    /** Records the events handed to Umeng. */
    @Implements(MobclickAgent.class)
    public static class Umeng {
        /**
         * Holds each call as two items, the id and then a copy of its params, so call k sits at
         * indexes 2k and 2k+1.
         */
        static final List<Object> EVENTS = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String id, Map<String, String> params) {
            EVENTS.add(id);
            EVENTS.add(new HashMap<>(params));
        }
    }

    @Test
    public void reportsTheLastTenEntriesUnderTheKeysLabel() {
        EventLogger logger = new EventLogger(DiagnosticKey.VIDEO_BLACK_SCREEN);
        for (int i = 1; i <= 11; i++) {
            logger.log("entry " + i);
        }
        // Eleven calls give 22 items. Entry n lands in slot n mod 10, so entry 11 replaced entry 1
        // in INFO1, while entry 10 sits in INFO0.
        assertEquals(22, Umeng.EVENTS.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_black_screen), Umeng.EVENTS.get(20));
        Map<?, ?> last = (Map<?, ?>) Umeng.EVENTS.get(21);
        assertEquals(10, last.size());
        assertEquals("entry 11", last.get("INFO1"));
        assertEquals("entry 10", last.get("INFO0"));
        assertEquals("entry 2", last.get("INFO2"));
    }
}
