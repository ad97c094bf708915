/*
 * Boots MainActivity through Robolectric and keeps its controller, its activity and the
 * ContentFragment2 found in main_content, tearing them down after each test. One static server is
 * shared by every subclass, and serverDown and serverUp stop it and start a new one on the same
 * port. HTTP replies arrive on other threads while posted work waits on the paused main looper, so
 * idle alternates between advancing the looper and short real sleeps, and waitFor repeats that
 * until a condition holds or ten seconds pass. The remaining helpers drive the drawer, the Back
 * key and drags, and read the image URI a Fresco view was given.
 */
package com.solnevio.tv.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.solnevio.stub.server.StubServer;
import com.solnevio.tv.R;
import com.solnevio.tv.TestServer;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.ui.activity.MainActivity;
import com.solnevio.tv.utils.UserInfoUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as the launcher does, against the in-process server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {
    /**
     * Static so that a restarted server replaces the reference for every subclass; TestServer.get
     * supplies the first instance.
     */
    static StubServer server = TestServer.get();

    ActivityController<MainActivity> controller;
    MainActivity activity;
    ContentFragment2 home;

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The cast requires MainActivity to have put a ContentFragment2 in main_content by the end
        // of setup.
        home = (ContentFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        return activity;
    }

    /** Starts and waits until page 1 of both channels has arrived. */
    MainActivity startLoaded() {
        start();
        waitFor(() -> home.memedata.size() > 0 && home.guojiangdata.size() > 0);
        return activity;
    }

    @After
    public void stop() {
        if (controller != null) {
            // Idling before the teardown lets pending replies and posted work settle while the
            // activity is still alive. Clearing controller makes a second call do nothing, as
            // happens when a test has already called stop and @After runs it again.
            idle(300);
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    MainActivity restart() {
        stop();
        return start();
    }

    static void serverDown() {
        server.stop();
    }

    static void serverUp() throws Exception {
        // Starts a new server on the port the stopped one held and puts it in the shared
        // reference.
        server = StubServer.start(server.port());
    }

    protected static void saveUser(String userId, String token, int silver) {
        PjLoginResponse.UserData user = new PjLoginResponse.UserData();
        user.setUserId(userId);
        user.setToken(token);
        // The nick name is built as "user" plus the id, for example user10001.
        user.setNiceName("user" + userId);
        user.setPjSilver(silver);
        UserInfoUtils.saveInfo(RuntimeEnvironment.getApplication(), user);
    }

    /** Runs posted work (moving the clock on) while the HTTP replies come in. */
    protected static void idle(long ms) {
        // Works in 50 ms slices. idle(120) runs t = 0, 50 and 100, three slices, so the looper
        // advances 150 ms and the thread sleeps about 30 ms of real time, during which background
        // threads can deliver.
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
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each idle, so one that already holds returns at once.
        // The closing assertTrue evaluates it again and fails the test after a timeout.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the drawer's slide run to its end. */
    static void crank(DrawerLayout drawer) {
        // Twenty rounds of 50 ms give the drawer a second of looper time, and computeScroll
        // advances its scroll on each round.
        for (int i = 0; i < 20; i++) {
            idle(50);
            drawer.computeScroll();
        }
    }

    /** A press of the Back key. */
    static void back(Activity activity) {
        // Both the down and the up event are sent, because Activity acts on Back when the key
        // comes up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A finger drag of dy pixels down (up when negative) through the middle of the view. */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the centre of the view and moves in five equal steps 10 ms apart; with dy 200
        // the offsets are 40, 80, 120, 160 and 200, and the finger lifts at the full offset 60 ms
        // after the down.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The URI a Fresco view was last asked to show (Fresco can't decode under Robolectric). */
    static Uri uriOf(DraweeView<?> view) throws Exception {
        // Reads the controller's private data-source supplier, then scans that object's fields for
        // the ImageRequest it holds; returns null when no field holds one.
        Field f = PipelineDraweeController.class.getDeclaredField("mDataSourceSupplier");
        f.setAccessible(true);
        Object supplier = f.get(view.getController());
        for (Field g : supplier.getClass().getDeclaredFields()) {
            g.setAccessible(true);
            if (g.get(supplier) instanceof ImageRequest) {
                return ((ImageRequest) g.get(supplier)).getSourceUri();
            }
        }
        return null;
    }
}
