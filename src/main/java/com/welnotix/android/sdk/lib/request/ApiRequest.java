/*
 * Callers build the request with a chain of path and parameter calls, then enqueue runs call on a
 * background thread through AsyncExecutor and hands its output to the callback. A subclass
 * switches to a form-body POST by overriding isPost. An empty reply is treated like a failure and
 * gives the locally made result.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.Gson;
import com.welnotix.android.sdk.lib.task.AsyncExecutor;
import com.welnotix.android.sdk.lib.util.Logger2;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request to baseUrl/path: sent on a background thread, its JSON reply parsed with Gson into the result
 * class, the callback called on the main thread. A transport or parse failure gives a result whose code is
 * {@link BaseResult#CODE_UNABLE_CONNECT_SERVER}.
 */
public class ApiRequest<T extends BaseResult> implements ApiCall<T> {
    private static final Gson GSON = new Gson();
    private final Class<T> type;
    private final StringBuilder url;
    /**
     * Insertion-ordered, so the query keeps the order parameters were added; a repeated key
     * replaces the value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public ApiRequest(Class<T> type, String baseUrl, String path) {
        this.type = type;
        // appendPath keeps adding to this builder: base b, path a, then appendPath(7) gives b/a/7.
        this.url = new StringBuilder(baseUrl).append('/').append(path);
    }

    public ApiRequest<T> addToken(String token) {
        return addParam("access_token", token);
    }

    public ApiRequest<T> addId(long id) {
        return addParam("id", id);
    }

    /** Adds a parameter; a null value is left out. */
    public ApiRequest<T> addParam(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public ApiRequest<T> addParams(Map<String, String> values) {
        params.putAll(values);
        return this;
    }

    public ApiRequest<T> appendPath(Object segment) {
        url.append('/').append(segment);
        return this;
    }

    protected boolean isPost() {
        return false;
    }

    @Override
    public void enqueue(final RequestCallback<T> callback) {
        new AsyncExecutor.AsyncResultTask(null) {
            @Override
            protected Object process(Object input) {
                return call();
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onResult(Object output) {
                // call returns either a parsed reply or the locally made failure instance, so
                // answer is non-null here; code 0 goes to onSuccess, anything else, including -1,
                // to onFailure.
                T answer = (T) output;
                // A null callback still sends the request; only the result is dropped.
                if (callback == null) {
                    return;
                }
                if (answer.getCode() == 0) {
                    callback.onSuccess(answer);
                } else {
                    callback.onFailure(answer);
                }
            }
        }.execute();
    }

    private T call() {
        try {
            String query = query();
            String target = url.toString();
            // For GET the query joins the URL with "?", or "&" when the URL already has one:
            // b/a?x=1 plus id=5 gives b/a?x=1&id=5.
            if (!isPost() && query.length() > 0) {
                target += (target.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            // Connect and read each wait at most 15 s; a timeout throws and ends in the failure
            // result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (isPost()) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            // Status 400 and up reads the error stream so a JSON error body still parses with its
            // own code; a missing body throws and ends in the failure result.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
                // Gson gives null for an empty body, which also falls through to the failure
                // result.
                T answer = GSON.fromJson(reader, type);
                if (answer != null) {
                    return answer;
                }
            }
        } catch (Exception e) {
            Logger2.warn("ApiRequest", url + ": " + e);
        }
        try {
            // Needs a no-argument constructor on the result class; without one the request ends in
            // IllegalStateException instead of a result.
            T failed = type.newInstance();
            failed.setCode(BaseResult.CODE_UNABLE_CONNECT_SERVER);
            return failed;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String query() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Keys and values are form-encoded in UTF-8: id=5 and q=a b give "id=5&q=a+b".
            query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return query.toString();
    }
}
