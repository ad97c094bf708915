package com.welnotix.android.framework.control.event;

import android.os.Handler;
import android.os.Looper;

import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The command bus. Modules and screens register a map from {@link RequestType} to one of their public methods;
 * a posted {@link BusEvent} calls the mapped method of every registered target with the event's arguments, on
 * the main thread. Sticky events are kept and handed to targets that register later.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Map<Object, Map<RequestType, Method>> targets = new LinkedHashMap<>();
    private final Map<RequestType, BusEvent> sticky = new HashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** Registers a target; a module replaces the module of its class registered before. */
    public void register(Object target, Map<RequestType, Method> methods) {
        List<BusEvent> pending = new ArrayList<>();
        synchronized (this) {
            if (target instanceof BaseModule) {
                for (Object old : new ArrayList<>(targets.keySet())) {
                    if (old.getClass() == target.getClass()) {
                        targets.remove(old);
                    }
                }
            }
            targets.put(target, methods);
            for (BusEvent event : sticky.values()) {
                if (methods.containsKey(event.getType())) {
                    pending.add(event);
                }
            }
        }
        for (BusEvent event : pending) {
            deliver(event, target);
        }
    }

    public synchronized void unregister(Object target) {
        targets.remove(target);
    }

    /** Posts a command: the module that maps its type runs it. */
    public void post(BusEvent event) {
        deliver(event, null);
    }

    /** Posts a notification from a module. */
    public void post(BusEvent event, ModuleType from) {
        event.moduleType = from;
        deliver(event, null);
    }

    /** Posts a notification that targets registering later still receive. */
    public void postSticky(BusEvent event, ModuleType from) {
        synchronized (this) {
            sticky.put(event.getType(), event);
        }
        post(event, from);
    }

    private void deliver(final BusEvent event, final Object only) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, only);
                }
            });
            return;
        }
        Map<Object, Method> calls = new LinkedHashMap<>();
        synchronized (this) {
            for (Map.Entry<Object, Map<RequestType, Method>> entry : targets.entrySet()) {
                Method method = entry.getValue().get(event.getType());
                if (method != null && (only == null || only == entry.getKey())) {
                    calls.put(entry.getKey(), method);
                }
            }
        }
        for (Map.Entry<Object, Method> call : calls.entrySet()) {
            invoke(call.getKey(), call.getValue(), event.getArgs());
        }
    }

    /**
     * Calls the handler with the arguments. When the bound method does not fit them, the public overload of the
     * same name that fits is called; a handler without parameters is called without them.
     */
    static void invoke(Object target, Method method, Object[] args) {
        try {
            if (!fits(method, args)) {
                Method fit = null;
                for (Method other : target.getClass().getMethods()) {
                    if (fit == null && other.getName().equals(method.getName()) && fits(other, args)) {
                        fit = other;
                    }
                }
                if (fit != null) {
                    method = fit;
                } else if (method.getParameterTypes().length == 0) {
                    args = new Object[0];
                }
            }
            method.setAccessible(true);
            method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(method.getName() + " failed", e.getCause());
        }
    }

    private static boolean fits(Method method, Object[] args) {
        Class<?>[] params = method.getParameterTypes();
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i] == int.class ? Integer.class : params[i] == long.class ? Long.class
                    : params[i] == boolean.class ? Boolean.class : params[i];
            if (args[i] == null ? params[i].isPrimitive() : !p.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
