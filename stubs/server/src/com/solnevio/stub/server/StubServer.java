/*
 * Server stand-in: one small HTTP program on 127.0.0.1 that answers the TV API (IAPI.BASE_URL paths)
 * and the live platform API (ApiUrls bases) for local runs and tests. Not the real servers.
 */
package com.solnevio.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One answer to one path: returns the object written back as JSON, or a byte[] sent as it is. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** The parts of a call the handlers read: path, query and form parameters, headers. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final HttpExchange exchange;

        Request(String path, HttpExchange exchange) {
            this.path = path;
            this.exchange = exchange;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The path segment n places from the end (segments the request appended to its route). */
        public String last(int n) {
            String[] segments = path.split("/");
            return segments[segments.length - 1 - n];
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        TvApi tv = new TvApi(this);
        LiveApi live = new LiveApi(this);
        new LivePayApi(this, live, tv);
        LiveRoomApi rooms = new LiveRoomApi(this, live);
        new LiveGiftApi(this, live, rooms);
    }

    /** Starts the server on the given port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Points the app's settings (system properties) at this server. */
    public StubServer applySettings() {
        System.setProperty("tv.api.base", baseUrl());
        System.setProperty("live.api.url", baseUrl() + "/live/api");
        System.setProperty("live.auth.url", baseUrl() + "/live/auth");
        System.setProperty("live.base.url", baseUrl() + "/live/base");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Reads a JSON data file shipped beside the server (stubs/server/data). */
    public static JsonElement data(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/server/" + name);
        if (in == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public static void log(String message) {
        System.out.println("[stub-server] " + message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(path, exchange);
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("json")) {
            parse(body.toString(StandardCharsets.UTF_8), request.params);
        }
        Handler handler = routes.get(path);
        // A route registered as "<prefix>/*" answers the paths below it (requests that append segments to a path).
        for (int cut = path.lastIndexOf('/'); handler == null && cut > 0; cut = path.lastIndexOf('/', cut - 1)) {
            handler = routes.get(path.substring(0, cut) + "/*");
        }
        byte[] out;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        try {
            if (handler == null) {
                status = 404;
                out = ("{\"code\":\"404\",\"msg\":\"no such path " + path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                // One answer at a time: the parts read and change the users, rooms and balances they share.
                synchronized (this) {
                    Object answer = handler.handle(request);
                    if (answer instanceof byte[]) {
                        out = (byte[]) answer;
                        contentType = "application/octet-stream";
                    } else {
                        out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"code\":\"500\",\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = start(port);
        log("listening on " + stub.baseUrl());
    }
}
