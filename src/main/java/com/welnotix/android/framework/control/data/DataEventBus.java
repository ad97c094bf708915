/*
 * Keeps, for each listener, the event types it registered, in registration order. post hops to the
 * main looper when called from another thread. It then takes a snapshot of the matching listeners
 * under the lock and calls them outside it, so a listener may register or unregister during
 * delivery without breaking the loop.
 */
package com.welnotix.android.framework.control.data;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data bus: a {@link DataEventType} (with optional data) goes to every {@link DataListener} registered for
 * that type, on the main thread.
 */
public final class DataEventBus {
    private static final DataEventBus INSTANCE = new DataEventBus();
    private final Map<DataListener, List<DataEventType>> listeners = new LinkedHashMap<>();

    public static DataEventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(DataEventType type, DataListener listener) {
        List<DataEventType> types = listeners.get(listener);
        if (types == null) {
            listeners.put(listener, types = new ArrayList<>());
        }
        // Registering the same type twice stores it twice, but the listener is still called once,
        // since delivery only checks contains.
        types.add(type);
    }

    /**
     * Drops all of that listener's types at once.
     */
    public synchronized void unregister(Object listener) {
        listeners.remove(listener);
    }

    public void post(DataEventType type) {
        post(type, null);
    }

    public void post(final DataEventType type, final Object data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The same post runs again on the main thread, this time passing the looper check.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    post(type, data);
                }
            });
            return;
        }
        List<DataListener> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<DataListener, List<DataEventType>> entry : listeners.entrySet()) {
                if (entry.getValue().contains(type)) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (DataListener listener : targets) {
            listener.onDataChanged(type, data);
        }
    }
}
