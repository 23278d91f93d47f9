/*
 * Stand-in for the app's servers (stubs/, not the real servers): the app posts forms to hosts under
 * .example that resolve nowhere. This small HTTP server runs on a loopback port in the same JVM; the
 * JVM settings http.proxyHost/http.proxyPort point the app's plain-http calls at it, and it routes
 * each proxied request by the path of its absolute URL (what follows "rest/"), whatever the host.
 * It answers from an in-memory Store seeded from stubs/server-data.json: HTTP 200 with code 0 and the
 * payload under data; 9997 when the session is missing or expired; other codes with a message.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AppServer {

    /** A request as a route sees it: the form fields, uploaded files, and the session's doctor. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JSONObject doctor;
        String setCookie;

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name, int defValue) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? defValue : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }

        /** Starts a session for the doctor: the reply sets the cookie that the app keeps. */
        public void startSession(JSONObject doctor) {
            String token = UUID.randomUUID().toString().replace("-", "");
            SESSIONS.put(token, doctor);
            this.doctor = doctor;
            setCookie = "JSESSIONID=" + token + "; Path=/";
        }

        public void endSession() {
            SESSIONS.values().remove(doctor);
            doctor = null;
        }
    }

    /** One endpoint: returns the reply body, built with ok(...) or error(...). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    static final Map<String, JSONObject> SESSIONS = new java.util.concurrent.ConcurrentHashMap<>();
    /** Paths that answer without a session. */
    static final java.util.Set<String> OPEN = new java.util.HashSet<>();

    private static AppServer running;

    public final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;

    private AppServer(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        Routes.register(this);
        server.start();
    }

    /**
     * Starts the server once per JVM with a fresh store from the data file, points the JVM's
     * http proxy settings at it, and sets tty.server.plainHttp, with which the app sends its https
     * requests to it as plain http. Later calls give the running server.
     */
    public static synchronized AppServer start() throws IOException {
        if (running == null) {
            running = new AppServer(Store.load());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.port()));
            System.setProperty("tty.server.plainHttp", "true");
        }
        return running;
    }

    /** Puts the store back to the data file's state and drops every session. */
    public static synchronized AppServer restart() throws IOException {
        AppServer server = start();
        server.store.reset();
        SESSIONS.clear();
        return server;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void openRoute(String path, Route route) {
        OPEN.add(path);
        routes.put(path, route);
    }

    public static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("message", "ok");
        reply.put("data", data);
        return reply;
    }

    public static JSONObject error(int code, String message) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        Request request = new Request(path);
        try {
            byte[] file = store.file(path);
            int rest = path.indexOf("/rest/");
            String key = rest >= 0 ? path.substring(rest + 6) : path.replaceFirst("^/", "");
            Route route = routes.get(key);
            if (file != null) {
                out = file;
                type = "application/octet-stream";
            } else if (route == null) {
                status = 404;
                out = JSON.toJSONBytes(error(404, "no such path: " + path));
            } else {
                parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
                parseBody(exchange.getRequestHeaders().getFirst("Content-Type"), body, request);
                request.doctor = SESSIONS.get(cookie(exchange.getRequestHeaders().getFirst("Cookie")));
                Object reply;
                if (request.doctor == null && !OPEN.contains(key)) {
                    reply = error(9997, "session expired, please log in again");
                } else {
                    synchronized (store) {
                        reply = route.handle(request);
                    }
                }
                out = JSON.toJSONBytes(reply);
            }
        } catch (Exception e) {
            status = 500;
            out = JSON.toJSONBytes(error(500, String.valueOf(e)));
        }
        if (request.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", request.setCookie);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The session token of a Cookie header such as "JSESSIONID=abc; Path=/". */
    static String cookie(String header) {
        if (header == null) {
            return "";
        }
        for (String part : header.split(";")) {
            part = part.trim();
            if (part.startsWith("JSESSIONID=")) {
                return part.substring("JSESSIONID=".length());
            }
        }
        return "";
    }

    static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    /** Reads a url-encoded form, or a multipart form with its files. */
    static void parseBody(String contentType, byte[] body, Request request) throws IOException {
        if (contentType == null || body.length == 0) {
            return;
        }
        if (!contentType.startsWith("multipart/")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
            return;
        }
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headStart = start + mark.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, mark, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                request.files.put(name, content);
            } else {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
