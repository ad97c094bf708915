package com.welnotix.android.callback.live;

/** Asked to close the live room (the title bar's back button). */
public interface LiveCloseCallback {
    void onLiveCloseRequested();
}
