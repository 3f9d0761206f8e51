// Replacement for xUtils 2's BitmapUtils (library not served): display(view, uri) loads an image from an http(s)
// URL (through HttpUtils.openConnection, so redlips.server applies), a file path or file:// URI on a background
// thread, keeps recent bitmaps in a small memory cache and shows it in the ImageView (other views get it as
// background) unless the view was given another uri meanwhile.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Map<View, String> WANTED = new WeakHashMap<>();
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public <T extends View> void display(final T container, final String uri) {
        synchronized (WANTED) {
            WANTED.put(container, uri);
        }
        if (uri == null || uri.isEmpty()) {
            return;
        }
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            show(container, cached);
            return;
        }
        LOADER.execute(() -> {
            Bitmap bitmap;
            try {
                byte[] data = read(uri);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException | RuntimeException e) {
                return;
            }
            if (bitmap == null) {
                return;
            }
            CACHE.put(uri, bitmap);
            final Bitmap loaded = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (WANTED) {
                    if (!uri.equals(WANTED.get(container))) {
                        return;
                    }
                }
                show(container, loaded);
            });
        });
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private static byte[] read(String uri) throws IOException {
        InputStream in;
        HttpURLConnection c = null;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            c = HttpUtils.openConnection(uri, "GET");
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            if (c.getResponseCode() >= 300) {
                c.disconnect();
                throw new IOException("HTTP " + c.getResponseCode());
            }
            in = c.getInputStream();
        } else {
            in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
