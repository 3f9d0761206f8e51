package com.example.android.bitmapfun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images from their url off the main thread and sets them on an ImageView, with rounded corners if asked.
 */
public class ImageFetcher {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Future<BitmapDrawable> loadImage(final String url, final ImageView imageView, final ImageNotify notify,
                                            final boolean antiAlias, final float roundCorner, boolean grayscale) {
        return EXECUTOR.submit(new Callable<BitmapDrawable>() {
            @Override
            public BitmapDrawable call() throws Exception {
                Bitmap bitmap;
                InputStream in = new URL(url).openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                if (bitmap == null) {
                    return null;
                }
                if (roundCorner > 0) {
                    bitmap = round(bitmap, roundCorner, antiAlias);
                }
                final BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
                if (!Thread.currentThread().isInterrupted()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageDrawable(drawable);
                            if (notify != null) {
                                notify.onImageLoaded(imageView, drawable);
                            }
                        }
                    });
                }
                return drawable;
            }
        });
    }

    private static Bitmap round(Bitmap source, float radius, boolean antiAlias) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }
}
