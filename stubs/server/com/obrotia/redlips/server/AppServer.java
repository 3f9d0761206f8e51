// Server replacement for the app's backend (tests and the start only, never part of the app): a JDK HttpServer on
// 127.0.0.1, in-memory state seeded from the data files in stubs/server-data, routing by path.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes match on method and path (the host is ignored: the app's hosts are all placeholders). A path pattern
 * may hold {name} segments. Answers use the app's 2.0 shape {"code":"0","msg":"","data":...}; errors carry
 * their code and msg.
 */
public class AppServer {

    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /**
     * Thrown by handlers to answer {"code":code,"msg":msg}.
     */
    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * A handler's answer sent as is (raw body and content type), e.g. a zip.
     */
    public static class Raw {
        public final byte[] body;
        public final String contentType;

        public Raw(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(sb, "([^/]+)");
            }
            m.appendTail(sb);
            pattern = Pattern.compile(sb.toString().replace(".", "\\."));
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    /**
     * Every request seen: "METHOD host path?query".
     */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * Requests being answered now.
     */
    public final AtomicInteger answering = new AtomicInteger();
    public final Accounts accounts;
    private final Map<Class<?>, Routes> parts = new ConcurrentHashMap<>();
    /**
     * The host the seed files name their pictures on, which exists nowhere: the loader names them on this server
     * (origin/img/..., MediaRoutes serves them) and keeps their names.
     */
    static final String PICTURES = "https://img.app.example/";
    private static volatile String pictureHost = PICTURES;
    static final Set<String> seededPictures = ConcurrentHashMap.newKeySet();

    public AppServer() throws IOException {
        accounts = new Accounts(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::dispatch);
        pictureHost = origin() + "/img/";
        for (Routes r : ServiceLoader.load(Routes.class, AppServer.class.getClassLoader())) {
            parts.put(r.getClass(), r);
            r.register(this);
        }
    }

    public AppServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * e.g. http://127.0.0.1:41234: the value for the system property redlips.server.
     */
    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @SuppressWarnings("unchecked")
    public <T extends Routes> T part(Class<T> cls) {
        return (T) parts.get(cls);
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    // ---------------------------------------------------------------- requests

    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        /**
         * Raw path and query as sent (what the app's check signature is computed over).
         */
        public final String rawPathQuery;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** The raw request body (e.g. an uploaded file). */
        public final byte[] body;
        final AppServer server;

        Request(AppServer server, HttpExchange ex, byte[] body) {
            this.server = server;
            this.body = body;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h;
            path = ex.getRequestURI().getPath();
            String rq = ex.getRequestURI().getRawQuery();
            rawPathQuery = ex.getRequestURI().getRawPath() + (rq == null ? "" : "?" + rq);
            parseForm(rq, params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }

        private static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                try {
                    into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (Exception e) {
                    into.put(k, v);
                }
            }
        }

        public String param(String name) {
            String v = pathParams.get(name);
            return v != null ? v : params.get(name);
        }

        public String require(String name) {
            String v = param(name);
            if (v == null || v.isEmpty()) {
                throw new ApiError("-1", "缺少参数 " + name);
            }
            return v;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /**
         * The signed-in user, or null when the request carries no valid session.
         */
        public Accounts.Account user() {
            return server.accounts.fromRequest(this);
        }

        /**
         * The signed-in user; answers code 2001 (log in first) when there is none.
         */
        public Accounts.Account login() {
            Accounts.Account a = user();
            if (a == null) {
                throw new ApiError("2001", "请先登录");
            }
            return a;
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        answering.incrementAndGet();
        try {
            answer(ex);
        } finally {
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Request req = new Request(this, ex, body);
        log.add(req.method + " " + req.host + " " + req.rawPathQuery);
        Object answer;
        int status = 200;
        try {
            answer = null;
            boolean found = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(req.path);
                if ((r.method.equals(req.method) || r.method.equals("*")) && m.matches()) {
                    for (int i = 0; i < r.names.size(); i++) {
                        req.pathParams.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                    }
                    answer = ok(r.handler.handle(req));
                    found = true;
                    break;
                }
            }
            if (!found) {
                status = 404;
                answer = error("404", "no route " + req.method + " " + req.path);
            }
        } catch (ApiError e) {
            answer = error(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = error("500", String.valueOf(e));
        }
        byte[] out;
        String type;
        if (answer instanceof Raw) {
            out = ((Raw) answer).body;
            type = ((Raw) answer).contentType;
        } else {
            out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object ok(Object data) {
        if (data instanceof Raw) {
            return data;
        }
        JSONObject o = new JSONObject(true);
        o.put("code", "0");
        o.put("msg", "");
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }

    private static JSONObject error(String code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    // ---------------------------------------------------------------- data files

    /**
     * A seed file from the class path (stubs/server-data/server/...), its pictures named on this server.
     */
    public static String resource(String path) {
        try (InputStream in = AppServer.class.getClassLoader().getResourceAsStream("server/" + path)) {
            if (in == null) {
                throw new IllegalStateException("missing seed file server/" + path);
            }
            String s = new String(readAll(in), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile(Pattern.quote(PICTURES) + "([^\"\\s]+)").matcher(s);
            while (m.find()) {
                seededPictures.add(m.group(1));
            }
            return s.replace(PICTURES, pictureHost);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] resourceBytes(String path) {
        try (InputStream in = AppServer.class.getClassLoader().getResourceAsStream("server/" + path)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    public static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public List<String> requests(String pathPart) {
        List<String> out = new ArrayList<>();
        for (String l : log) {
            if (l.contains(pathPart)) {
                out.add(l);
            }
        }
        return Collections.unmodifiableList(out);
    }
}
