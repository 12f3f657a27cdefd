/*
 * Fetches pictures over a URL connection on a four-thread pool, decodes them at a reduced sample
 * size and posts them to the ImageView on the main thread. DisplayImage first records which URL
 * each view now expects and serves a cache hit at once. Otherwise it shows the stub and submits a
 * job. The job downloads with getBitmap, decodes with decode and caches the result. On the main
 * thread it applies the picture only if the view still expects that URL.
 */
package com.crm.tigris.tig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from URLs into ImageViews off the main thread. Pictures are kept in a memory
 * cache shared by all loaders; a picture that cannot be loaded shows R.drawable.noimage.
 */
public class ImageLoader {

    private static final int stub_id = R.drawable.noimage;
    /**
     * Sized in KiB to an eighth of the heap limit. With a 256 MiB limit that is 268435456 / 1024 /
     * 8 = 32768 KiB. sizeOf charges each bitmap its byte count in KiB, so the least recently used
     * pictures are evicted beyond 32 MiB.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
    /**
     * At most four downloads run at once, and further jobs wait in the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(4);

    // the URL each view is waiting for, so that a recycled row never shows an older picture
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Posts results to the main thread, the only thread allowed to touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    /**
     * Shows the picture at url in imageView, scaled down to about requiredSize pixels.
     * skipCache loads it again even when the memory cache holds it.
     */
    public void DisplayImage(Context context, final String url, final ImageView imageView, boolean skipCache, final int requiredSize) {
        // Recorded before any early return, so a later result for an older URL is ignored.
        // String.valueOf stores "null" for a null url.
        imageViews.put(imageView, String.valueOf(url));
        Bitmap bitmap = (url == null || skipCache) ? null : memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The stub stays when url is null, because nothing is submitted.
        imageView.setImageResource(stub_id);
        if (url == null) return;
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getBitmap(url, requiredSize);
                // The picture is cached even when skipCache was true, so the next ordinary call
                // finds the fresh copy. A failed load is not cached and is tried again on the next
                // call.
                if (bmp != null) memoryCache.put(url, bmp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view that now waits for another URL keeps its newer picture.
                        // The downloaded bitmap still stays in the cache.
                        if (!url.equals(imageViews.get(imageView))) return;
                        if (bmp != null) imageView.setImageBitmap(bmp);
                        else imageView.setImageResource(stub_id);
                    }
                });
            }
        });
    }

    /**
     * Returns null for any failure, so the caller shows the stub. The whole body is buffered in
     * memory because decode reads it twice.
     */
    private static Bitmap getBitmap(String url, int requiredSize) {
        try {
            URLConnection conn = new URL(url).openConnection();
            // Connecting and reading each give up after 30 seconds, which ends in null through the
            // catch below.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Only HTTP connections have their status checked. Any status other than 200 yields
            // null.
            if (conn instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) conn;
                http.setInstanceFollowRedirects(true);
                if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    http.disconnect();
                    return null;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
            }
            byte[] bytes = out.toByteArray();
            // An empty body returns null here, before the decoder is reached.
            if (bytes.length == 0) return null;
            return decode(bytes, requiredSize);
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // decodes the picture with the largest power-of-two reduction that keeps it above requiredSize
    private static Bitmap decode(byte[] bytes, int requiredSize) {
        // The first pass reads only the dimensions and allocates no pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int width = bounds.outWidth, height = bounds.outHeight;
        int scale = 1;
        // Example: a 2000x1500 picture with requiredSize 512 halves once to 1000x750. It stops
        // there because 500 < 512, giving inSampleSize 2. A requiredSize of 0 or less keeps the
        // full size.
        while (requiredSize > 0 && width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
