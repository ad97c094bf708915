package com.welnotix.android.sdk.lib.request;

/** The answer to a request, on the main thread: onSuccess for code 0, onFailure for any other code. */
public interface RequestCallback<T extends BaseResult> {
    void onSuccess(T result);

    void onFailure(T result);
}
