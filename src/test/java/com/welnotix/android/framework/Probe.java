package com.welnotix.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventMessage;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.CommandMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: a screen on the command bus that records the notifications of its types, and waits for them. */
public final class Probe {
    public final List<Object> got = new ArrayList<>();

    public void got() {
        got.add("none");
    }

    public void got(Object arg) {
        got.add(arg);
    }

    public void got(Object first, Object second) {
        got.add(java.util.Arrays.asList(first, second));
    }

    public static Probe on(RequestType... types) {
        Probe probe = new Probe();
        CommandMapper mapper = CommandMapper.create(probe, new HashMap<>());
        try {
            for (RequestType type : types) {
                mapper.bind(type, "got");
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        mapper.register();
        return probe;
    }

    public static void post(RequestType type, Object... args) {
        EventBus.getInstance().post(new BusEvent(type, args));
    }

    /** Logs in by the command and its arguments; the login must finish with code 0, and its follow-up requests are answered. */
    public static void login(RequestType how, Object... args) {
        Probe done = on(RequestType.LOGIN_FINISHED);
        post(how, args);
        assertEquals(0, done.message().getCode());
        settle();
    }

    /** Logs in by the command and its arguments and waits for the user info and the follow-up requests: the coins it holds. */
    public static long coinsAfterLogin(RequestType how, Object... args) {
        Probe info = on(RequestType.REQUEST_USER_INFO_SUCCESS);
        post(how, args);
        info.next();
        settle();
        return CacheStore.getUserInfo().getData().getFinance().getCoinCount();
    }

    public Object next() {
        await(() -> !got.isEmpty());
        return got.remove(0);
    }

    public EventMessage<?> message() {
        return (EventMessage<?>) next();
    }

    /** What CacheStore holds under the key (the entries no screen reads back yet). */
    @SuppressWarnings("unchecked")
    public static <T> T cached(String key) {
        try {
            java.lang.reflect.Method get = com.welnotix.android.framework.storage.cache.CacheStore.class.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            return (T) get.invoke(null, key);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The command bus outlives the app between tests: drops its sticky results. */
    public static void forgetSticky() throws ReflectiveOperationException {
        java.lang.reflect.Field sticky = EventBus.class.getDeclaredField("sticky");
        sticky.setAccessible(true);
        ((java.util.Map<?, ?>) sticky.get(EventBus.getInstance())).clear();
    }

    /** Waits until no request of the SDK is running and the main looper has run their replies, so none lands later. */
    public static void settle() {
        java.util.concurrent.ThreadPoolExecutor pool;
        try {
            java.lang.reflect.Field executor = com.welnotix.android.sdk.lib.task.AsyncExecutor.class.getDeclaredField("EXECUTOR");
            executor.setAccessible(true);
            pool = (java.util.concurrent.ThreadPoolExecutor) executor.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A request handed to the pool counts as active only once a thread has taken it up: quiet must hold 50 ms later too.
        BooleanSupplier quiet = () -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        do {
            await(quiet);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (!quiet.getAsBoolean());
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
