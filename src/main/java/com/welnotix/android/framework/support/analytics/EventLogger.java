/*
 * Collects messages for one DiagnosticKey and reports the whole accumulated map to MobclickAgent
 * on every log call, using the key's label as the event id.
 */
package com.welnotix.android.framework.support.analytics;

import com.welnotix.android.framework.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 诊断日志类
 */
public final class EventLogger {
    private Map<String, String> params = new HashMap<String, String>();
    private int counter = 1;
    private DiagnosticKey category;

    public EventLogger(DiagnosticKey category) {
        this.category = category;
    }

    /**
     * 添加错误信息，最多保留10条信息
     */
    public final EventLogger log(String message) {
        params.put("INFO" + counter, message);
        counter++;
        // Keys cycle INFO1 to INFO9, then INFO0, then overwrite INFO1, so at most ten entries.
        counter %= 10;
        MobclickAgent.onEvent(BaseApplication.getApplication(), category.getLabel(), params);
        return this;
    }
}
