// Replacement for xUtils 2's HttpUtils (library not served): sends GET/POST/PUT/DELETE requests (headers and form
// body from RequestParams) and downloads to a file over HttpURLConnection, on a thread pool of its own ordered by
// Priority; callbacks run on the main looper. When the system property redlips.server is set (e.g.
// http://127.0.0.1:PORT), every request goes to that origin with the same path and query and the original host in
// the Host header; redirects are followed the same way.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.task.Priority;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class HttpUtils {
    public static final HttpCache sHttpCache = new HttpCache();
    private static final AtomicLong SEQ = new AtomicLong();

    static {
        // The JVM's HttpURLConnection drops a caller's Host header unless this is set before its first use.
        if (System.getProperty("sun.net.http.allowRestrictedHeaders") == null) {
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        }
    }

    private int soTimeout = 15000;
    private int connectTimeout = 15000;
    private long currentHttpCacheExpiry = 60 * 1000;
    private String userAgent;
    private int retryCount;
    private int poolSize = 3;
    private ThreadPoolExecutor executor;

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        currentHttpCacheExpiry = expiry;
        return this;
    }

    public HttpUtils configUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public synchronized HttpUtils configRequestThreadPoolSize(int size) {
        poolSize = size;
        executor = null;
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(method, url, params, null, callBack);
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, null, false, false, callback);
    }

    /** The app always passes autoResume = autoRename = false; resuming and renaming are not done here. */
    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callback) {
        if (autoResume || autoRename) {
            throw new UnsupportedOperationException("autoResume/autoRename");
        }
        return start(HttpMethod.GET, url, params, target, callback);
    }

    /** Raw text in a URL (spaces, Chinese search words) goes out percent-encoded as UTF-8. */
    private static String encodeRawText(String url) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int cp = url.codePointAt(i);
            i += Character.charCount(cp);
            if (cp > 0x20 && cp < 0x7f) {
                b.appendCodePoint(cp);
            } else {
                for (byte x : new String(Character.toChars(cp)).getBytes("UTF-8")) {
                    b.append(String.format("%%%02X", x & 0xff));
                }
            }
        }
        return b.toString();
    }

    /** Opens url (through redlips.server when set) without following redirects. */
    public static HttpURLConnection openConnection(String url, String method) throws IOException {
        URL u = new URL(encodeRawText(url));
        String server = System.getProperty("redlips.server");
        HttpURLConnection c;
        if (server != null && !server.isEmpty()) {
            URL origin = new URL(server);
            String file = u.getFile().isEmpty() ? "/" : u.getFile();
            c = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + file).openConnection();
            c.setRequestProperty("Host", u.getPort() == -1 ? u.getHost() : u.getHost() + ":" + u.getPort());
            if (c.getRequestProperty("Host") == null) {
                // This JVM refuses a caller's Host header: reach the origin as an HTTP proxy instead, which sends
                // the original host (the request line then carries the absolute URL with the same path and query).
                c = (HttpURLConnection) new URL("http", u.getHost(), u.getPort(), file).openConnection(new Proxy(
                        Proxy.Type.HTTP, new InetSocketAddress(origin.getHost(), origin.getPort() == -1
                        ? origin.getDefaultPort() : origin.getPort())));
            }
        } else {
            c = (HttpURLConnection) u.openConnection();
        }
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method);
        return c;
    }

    private synchronized ThreadPoolExecutor executor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "HttpUtils");
                t.setDaemon(true);
                return t;
            });
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    private <T> HttpHandler<T> start(final HttpMethod method, final String url, final RequestParams params,
                                     final String target, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<>();
        executor().execute(new Job(params == null ? null : params.getPriority()) {
            @Override
            public void run() {
                perform(handler, method, url, params, target, callBack);
            }
        });
        return handler;
    }

    private abstract static class Job implements Runnable, Comparable<Job> {
        final int rank;
        final long seq = SEQ.incrementAndGet();

        Job(Priority priority) {
            rank = priority == null ? Integer.MAX_VALUE : priority.ordinal();
        }

        @Override
        public int compareTo(Job o) {
            return rank != o.rank ? Integer.compare(rank, o.rank) : Long.compare(seq, o.seq);
        }
    }

    private static void post(final HttpHandler<?> handler, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!handler.isCancelled()) {
                r.run();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void perform(HttpHandler<T> handler, HttpMethod method, String url, RequestParams params,
                             String target, final RequestCallBack<T> cb) {
        if (handler.isCancelled()) {
            return;
        }
        post(handler, cb::onStart);
        boolean useCache = target == null && sHttpCache.isEnabled(method) && currentHttpCacheExpiry > 0;
        String cached = useCache ? sHttpCache.get(url) : null;
        if (cached != null) {
            final ResponseInfo<T> info = new ResponseInfo<>((T) cached, 200, new Header[0]);
            post(handler, () -> cb.onSuccess(info));
            return;
        }
        HttpException error = null;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            try {
                final ResponseInfo<T> info = (ResponseInfo<T>) fetch(handler, method, url, params, target, cb);
                if (useCache) {
                    sHttpCache.put(url, (String) info.result, currentHttpCacheExpiry);
                }
                post(handler, () -> cb.onSuccess(info));
                return;
            } catch (HttpException e) {
                error = e;
                break;
            } catch (IOException | RuntimeException e) {
                if (handler.isCancelled()) {
                    return;
                }
                error = new HttpException(e);
            }
        }
        final HttpException failure = error;
        post(handler, () -> cb.onFailure(failure, failure.getMessage()));
    }

    private ResponseInfo<?> fetch(HttpHandler<?> handler, HttpMethod method, String url, RequestParams params,
                                  String target, final RequestCallBack<?> cb) throws IOException, HttpException {
        byte[] body = null;
        if (method != HttpMethod.GET && params != null && !params.getBodyParams().isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (NameValuePair p : params.getBodyParams()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
            body = form.toString().getBytes("UTF-8");
        }
        String location = url;
        String verb = method.name();
        HttpURLConnection c;
        int status;
        for (int redirects = 0; ; redirects++) {
            c = openConnection(location, verb);
            handler.setConnection(c);
            c.setConnectTimeout(connectTimeout);
            c.setReadTimeout(soTimeout);
            if (userAgent != null) {
                c.setRequestProperty("User-Agent", userAgent);
            }
            if (params != null) {
                for (NameValuePair h : params.getHeaders()) {
                    c.addRequestProperty(h.getName(), h.getValue() == null ? "" : h.getValue());
                }
            }
            if (body != null) {
                if (c.getRequestProperty("Content-Type") == null) {
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            status = c.getResponseCode();
            String next = c.getHeaderField("Location");
            if (status / 100 != 3 || next == null || redirects >= 5) {
                break;
            }
            c.disconnect();
            location = new URL(new URL(location), next).toString();
            if (status != 307 && status != 308) {
                verb = "GET";
                body = null;
            }
        }
        try {
            if (status >= 300) {
                throw new HttpException(status, c.getResponseMessage());
            }
            List<Header> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    for (String v : e.getValue()) {
                        headers.add(new BasicHeader(e.getKey(), v));
                    }
                }
            }
            long total = c.getContentLengthLong();
            File file = target == null ? null : new File(target);
            if (file != null && file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = file == null ? new ByteArrayOutputStream() : new FileOutputStream(file);
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                long current = 0;
                long lastReport = System.currentTimeMillis();
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 300) {
                        lastReport = now;
                        final long done = current;
                        post(handler, () -> cb.onLoading(total, done, false));
                    }
                }
                final long done = current;
                post(handler, () -> cb.onLoading(total, done, false));
            } finally {
                out.close();
            }
            Object result = file != null ? file
                    : new String(((ByteArrayOutputStream) out).toByteArray(), charsetOf(c.getContentType()));
            return new ResponseInfo<>(result, status, headers.toArray(new Header[0]));
        } finally {
            c.disconnect();
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            int i = contentType.toLowerCase().indexOf("charset=");
            if (i >= 0) {
                try {
                    return Charset.forName(contentType.substring(i + 8).split(";")[0].replace("\"", "").trim());
                } catch (RuntimeException ignored) {
                    // unknown charset name: fall back to UTF-8
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}
