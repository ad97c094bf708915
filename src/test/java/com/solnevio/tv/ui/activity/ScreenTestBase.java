/*
 * Test base that starts activities through Robolectric and keeps their controllers. After each
 * test it calls idle(200), then pauses, stops and destroys every activity it started, in start
 * order.
 */
package com.solnevio.tv.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.solnevio.tv.ui.fragment.HomeTestBase;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts screens against the in-process server stand-in and ends them after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase extends HomeTestBase {

    private final List<ActivityController<?>> started = new ArrayList<>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity returned is
        // already on screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void stopAll() {
        idle(200);
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }
}
