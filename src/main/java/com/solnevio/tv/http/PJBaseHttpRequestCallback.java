/*
 * Splits a transport-level success into logical success or failure by the response code, so
 * subclasses implement only the two logic hooks.
 */
package com.solnevio.tv.http;

import android.text.TextUtils;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;

import com.solnevio.tv.http.model.PJApiResponse;

/**
 * 网络请求回调基类
 */
public abstract class PJBaseHttpRequestCallback<T extends PJApiResponse> extends BaseHttpRequestCallback<T> {
    @Deprecated
    @Override
    public void onSuccess(T t) {
        super.onSuccess(t);
        // Only the exact string "1" counts as success. Any other code, including null, goes to
        // onLogicFailure.
        String code = t.getCode();
        if (TextUtils.equals("1",code)) {
            onLogicSuccess(t);
        } else {
            onLogicFailure(t);
        }
    }

    public abstract void onLogicFailure(T apiResult);

    public abstract void onLogicSuccess(T apiResult);
}
