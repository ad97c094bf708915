package com.welnotix.android.sdk.lib.request;

/** An {@link ApiRequest} sent as a form POST. */
public class ApiPostRequest<T extends BaseResult> extends ApiRequest<T> {

    public ApiPostRequest(Class<T> type, String baseUrl, String path) {
        super(type, baseUrl, path);
    }

    @Override
    protected boolean isPost() {
        return true;
    }
}
