package com.solnevio.tv.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solnevio.tv.TestServer;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.utils.UserInfoUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts screens against the in-process server stand-in and ends them after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    static {
        TestServer.get();
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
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

    static void saveUser(String userId, String token, int silver) {
        PjLoginResponse.UserData user = new PjLoginResponse.UserData();
        user.setUserId(userId);
        user.setToken(token);
        user.setNiceName("user" + userId);
        user.setPjSilver(silver);
        UserInfoUtils.saveInfo(RuntimeEnvironment.getApplication(), user);
    }

    /** Runs posted work (moving the clock on) while HTTP replies and background work come in. */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits up to 10 s of real time, since background work is slow on a busy machine. */
    static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
