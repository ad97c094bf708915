package com.welnotix.android.framework.control.data;

/** Receives the data bus events it registered for, on the main thread. */
public interface DataListener {
    void onDataChanged(DataEventType eventType, Object data);
}
