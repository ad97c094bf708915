/*
 * Checks two rules of EventBus and CommandMapper directly. A bound method name resolves to the
 * overload that fits the posted arguments' boxed types, and a missing name is refused at bind
 * time. A sticky result is handed to a screen that registers after it was posted.
 */
package com.welnotix.android.framework.control.event;

import static com.welnotix.android.framework.Probe.post;
import static com.welnotix.android.framework.modules.RequestType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.utils.CommandMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The command bus rules the modules rest on: handler lookup and sticky delivery. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * A target with two onStar overloads and a no-argument method, recording which one the bus
     * called.
     */
    public static class Screen {
        final List<String> calls = new ArrayList<>();

        public void onStar(Long id) {
            calls.add("id " + id);
        }

        public void onStar(String name, Boolean live) {
            calls.add(name + " " + live);
        }

        public void onChange() {
            calls.add("no args");
        }
    }

    @Test
    public void callsTheOverloadThatFitsTheBoxedArgumentsAndRefusesAMissingName() throws Exception {
        Screen screen = new Screen();
        CommandMapper.create(screen, new HashMap<>()).bind(ADD_FAV_STAR_SUCCESS, "onStar")
                .bind(DEL_FAV_STAR_SUCCESS, "onStar").bind(MISSION_CHANGE, "onChange").register();
        post(ADD_FAV_STAR_SUCCESS, 7L);
        post(DEL_FAV_STAR_SUCCESS, "star", true);
        // onChange takes no parameters, yet it is called for a post carrying a message, so extra
        // arguments do not block the call.
        post(MISSION_CHANGE, new EventMessage<>(0));
        assertEquals(Arrays.asList("id 7", "star true", "no args"), screen.calls);
        try {
            // bind throws NoSuchMethodException at once for a name the target lacks, so fail is
            // reached only if it does not.
            CommandMapper.create(screen, new HashMap<>()).bind(ADD_FAV_STAR_FAIL, "onStarFailed");
            fail("bound a missing method");
        } catch (NoSuchMethodException expected) {
            // The first mapper registered the screen on the shared bus, so it is removed here.
            EventBus.getInstance().unregister(screen);
        }
    }

    @Test
    public void aStickyResultReachesAScreenThatRegistersLater() {
        Probe early = Probe.on(REQUEST_FAV_STAR_LIST_FAIL, REQUEST_USER_INFO_FAIL);
        // Without a token UserModule answers the favourite list at once, sticky.
        post(REQUEST_FAV_STAR_LIST);
        // Posts straight to the USER_SYSTEM module through the two-argument post.
        EventBus.getInstance().post(new BusEvent(REQUEST_USER_INFO_FAIL), ModuleType.USER_SYSTEM);
        assertEquals(2, early.got.size());
        Probe late = Probe.on(REQUEST_FAV_STAR_LIST_FAIL, REQUEST_USER_INFO_FAIL);
        // Only one of the two results is replayed to the late probe, as a no-argument call that
        // records "none".
        assertEquals(Arrays.asList("none"), late.got);
    }
}
