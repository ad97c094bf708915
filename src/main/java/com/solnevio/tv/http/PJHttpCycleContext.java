/*
 * Request lifecycle context that also hands out an Android Context.
 */
package com.solnevio.tv.http;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;

/**
 * 网络请求周期，用于网络请求的生命周期管理与绑定
 */
public interface PJHttpCycleContext extends HttpCycleContext {

    public Context getContext();
}
