// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the HTTP plumbing. It parses query strings and form bodies, routes a path with or
// without the "/api/v1" prefix to its endpoint, and wraps every answer in the app's envelope
// {"status","message","data"} ("1" success, "0" error with a message). Pages and files (an HTML
// page, a stored image) are answered as they are, routed by exact path or by path prefix.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {
    private static final String VERSION_PREFIX = "/api/v1";
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: answers the envelope made by ok(), or throws Fail for a status "0" answer. */
    interface Endpoint {
        JsonObject handle(Request req);
    }

    /** A page or a file: answered with its own status code and content type, not in the envelope. */
    interface RawEndpoint {
        Raw handle(Request req);
    }

    static final class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Raw html(int code, String html) {
            return new Raw(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error the app shows: becomes {"status":"0","message":message,"data":{}}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    /** A parsed request: path without the version prefix, all query and form parameters, host. */
    static final class Request {
        final String method;
        final String path;
        final String host;
        final Map<String, List<String>> params;

        Request(String method, String path, String host, Map<String, List<String>> params) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.params = params;
        }

        /** The first value of a parameter, "" when absent. */
        String get(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        /** Every value of a repeated parameter such as imgs[]. */
        List<String> all(String key) {
            List<String> values = params.get(key);
            return values == null ? Collections.<String>emptyList() : values;
        }

        /** An absolute URL on this server for a stored path; stored absolute URLs stay as they are. */
        String url(String path) {
            if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
                return path == null ? "" : path;
            }
            return "http://" + host + (path.startsWith("/") ? "" : "/") + path;
        }
    }

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, RawEndpoint> pages = new HashMap<>();
    private final Map<String, RawEndpoint> prefixes = new LinkedHashMap<>();

    /** Registers an endpoint; versioned paths are given without "/api/v1" (e.g. "/star/search"). */
    void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /**
     * Registers an endpoint whose data the app reads as a list (Retrofit List types): its status
     * "0" answers carry "data": [] as well, since {} would not parse into a list.
     */
    void listRoute(String path, Endpoint endpoint) {
        routes.put(path, req -> {
            try {
                return endpoint.handle(req);
            } catch (Fail e) {
                JsonObject body = fail(e.getMessage());
                body.add("data", new JsonArray());
                return body;
            }
        });
    }

    /** Registers a page at an exact path (e.g. "/my_location"). */
    void page(String path, RawEndpoint endpoint) {
        pages.put(path, endpoint);
    }

    /** Registers files under a path prefix (e.g. "/files/"). */
    void prefix(String prefix, RawEndpoint endpoint) {
        prefixes.put(prefix, endpoint);
    }

    private RawEndpoint rawEndpoint(String path) {
        RawEndpoint page = pages.get(path);
        if (page != null) {
            return page;
        }
        for (Map.Entry<String, RawEndpoint> entry : prefixes.entrySet()) {
            if (path.startsWith(entry.getKey()) && path.length() > entry.getKey().length()) {
                return entry.getValue();
            }
        }
        return null;
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "1");
        body.addProperty("message", message);
        body.add("data", data);
        return body;
    }

    static JsonObject fail(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "0");
        body.addProperty("message", message);
        body.add("data", new JsonObject());
        return body;
    }

    void serve(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getPath();
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > 0 && (type == null || !type.startsWith("multipart/"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            }
            String path = normalize(rawPath);
            Request req = new Request(exchange.getRequestMethod(), path, host, params);
            Endpoint endpoint = routes.get(path);
            RawEndpoint raw = endpoint == null ? rawEndpoint(path) : null;
            if (raw != null) {
                Raw answer;
                synchronized (this) {
                    answer = raw.handle(req);
                }
                Log.line(req.method + " " + rawPath + " -> " + answer.code + " " + answer.type);
                send(exchange, answer.code, answer.type, answer.body);
                return;
            }
            int code = 200;
            JsonObject answer;
            if (endpoint == null) {
                code = 404;
                answer = fail("接口不存在");
            } else {
                synchronized (this) {
                    try {
                        answer = endpoint.handle(req);
                    } catch (Fail e) {
                        answer = fail(e.getMessage());
                    }
                }
            }
            Log.line(req.method + " " + rawPath + " -> " + answer.get("status").getAsString() + " " + answer.get("message").getAsString());
            send(exchange, code, gson.toJson(answer));
        } catch (RuntimeException e) {
            Log.line("error: " + e);
            send(exchange, 500, gson.toJson(fail("服务器异常")));
        } finally {
            exchange.close();
        }
    }

    /** Trims the trailing spaces some app URLs carry, a trailing "/", and the "/api/v1" prefix. */
    static String normalize(String path) {
        String p = path == null ? "/" : path.trim();
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        if (p.equals(VERSION_PREFIX)) {
            return "/";
        }
        if (p.startsWith(VERSION_PREFIX + "/")) {
            p = p.substring(VERSION_PREFIX.length());
        }
        return p;
    }

    /** Parses "a=1&b=2&imgs%5B%5D=x&imgs%5B%5D=y"; repeated keys keep all their values in order. */
    static void parseForm(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
