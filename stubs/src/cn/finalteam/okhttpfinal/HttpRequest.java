// Stand-in for okhttpfinal's HttpRequest (cn.finalteam:okhttpfinal, not served by Maven).
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form-encoded HTTP POST on a background thread (HttpURLConnection); the JSON reply is parsed with
 * Gson into the callback's type argument and the callbacks run on the main thread, unless
 * HttpTaskHandler.removeTask dropped the owner's task key meanwhile.
 */
public class HttpRequest {
    public static final int ERROR_NETWORK = 1001;
    public static final int ERROR_PARSE = 1002;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "okhttpfinal-stand-in");
        t.setDaemon(true);
        return t;
    });
    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    public static void post(final String url, final RequestParams params, final BaseHttpRequestCallback callback, final int timeout) {
        final String key = params.httpCycleContext == null ? null : params.httpCycleContext.getHttpTaskKey();
        final Object task = new Object();
        HttpTaskHandler.getInstance().addTask(key, task);
        onMain(callback::onStart);
        EXECUTOR.execute(() -> {
            int code = ERROR_NETWORK;
            String body;
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : params.params.entrySet()) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                // In this stub the request goes through HttpURLConnection on a cached pool of
                // daemon threads, unlike okhttpfinal, which sends its requests through an OkHttp
                // client; the one timeout value, in milliseconds, serves as both the connect and
                // the read timeout.
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                conn.disconnect();
                body = bytes.toString("UTF-8");
            } catch (Exception e) {
                body = e.toString();
            }
            final int status = code;
            final String text = body;
            Object result = null;
            String error = status >= 200 && status < 300 ? null : text;
            if (error == null) {
                try {
                    Type type = resultType(callback.getClass());
                    result = type == String.class ? text : GSON.fromJson(text, type);
                } catch (RuntimeException e) {
                    error = e.toString();
                }
            }
            final Object parsed = result;
            final String msg = error;
            onMain(() -> {
                if (!HttpTaskHandler.getInstance().finishTask(key, task)) {
                    return;
                }
                if (msg == null) {
                    callback.onSuccess(parsed);
                } else {
                    callback.onFailure(status >= 200 && status < 300 ? ERROR_PARSE : status, msg);
                }
                callback.onFinish();
            });
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /** T of BaseHttpRequestCallback<T>, resolved through the type arguments of the subclasses. */
    private static Type resultType(Class<?> cls) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (!(sup instanceof ParameterizedType)) {
                continue;
            }
            ParameterizedType p = (ParameterizedType) sup;
            TypeVariable<?>[] vars = ((Class<?>) p.getRawType()).getTypeParameters();
            Type[] args = p.getActualTypeArguments();
            for (int i = 0; i < args.length; i++) {
                bound.put(vars[i], bound.containsKey(args[i]) ? bound.get(args[i]) : args[i]);
            }
            if (p.getRawType() == BaseHttpRequestCallback.class) {
                Type t = bound.get(vars[0]);
                return t instanceof TypeVariable ? ((TypeVariable<?>) t).getBounds()[0] : t;
            }
        }
        return Object.class;
    }
}
