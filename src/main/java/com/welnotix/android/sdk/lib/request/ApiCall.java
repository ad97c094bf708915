package com.welnotix.android.sdk.lib.request;

/** A request ready to be sent; the callback (may be null) gets the parsed result. */
public interface ApiCall<T extends BaseResult> {
    void enqueue(RequestCallback<T> callback);
}
