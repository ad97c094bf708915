// Stand-in for okhttpfinal's RequestParams (cn.finalteam:okhttpfinal, not served by Maven).
package cn.finalteam.okhttpfinal;

import java.util.LinkedHashMap;
import java.util.Map;

/** Form parameters of one request; null values are left out. */
public class RequestParams {
    final Map<String, String> params = new LinkedHashMap<>();
    final HttpCycleContext httpCycleContext;

    public RequestParams() {
        this(null);
    }

    public RequestParams(HttpCycleContext httpCycleContext) {
        this.httpCycleContext = httpCycleContext;
    }

    public void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }
}
