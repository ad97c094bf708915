/*
 * Keeps decoded bitmaps in a 32-entry memory cache and downloaded files under cacheDir/images,
 * named by a hash of the key or URL. load fetches the URL to disk on a background task, then reads
 * it back through getFromDisk, which decodes at a reduced size and fills the memory cache;
 * getFromMemory is the cheap first lookup. Memory names include the requested size, so one picture
 * asked for at two sizes is held twice, while the disk file is shared.
 */
package com.welnotix.android.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.core.image.ImageLoader;
import com.welnotix.android.sdk.lib.task.AsyncExecutor;
import com.welnotix.android.sdk.lib.util.CryptoUtils;
import com.welnotix.android.sdk.lib.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Bitmaps by URL, in memory and in the app's cache folder, scaled down to about the size asked for. The key
 * names the entry; without one the URL does.
 */
public final class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();
    /**
     * sizeOf is not overridden, so the limit counts entries, not bytes: at most 32 bitmaps.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<>(32);

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getFromMemory(String url, String key, int width, int height) {
        return memory.get(name(url, key, width, height));
    }

    public Bitmap getFromDisk(String url, String key, int width, int height) {
        File file = file(url, key);
        // A file that exists but fails to decode gives null and is not put in memory.
        Bitmap bitmap = file.exists() ? decode(file, width, height) : null;
        if (bitmap != null) {
            memory.put(name(url, key, width, height), bitmap);
        }
        return bitmap;
    }

    /** Downloads the picture in the background and hands it (null on failure) to the callback on the main thread. */
    public void load(final String url, final int width, final int height, final ImageLoader.Callback callback) {
        new AsyncExecutor.AsyncResultTask(null) {
            @Override
            protected Object process(Object input) {
                File file = file(url, null);
                // Writes into the same URL-named file that getFromDisk reads, replacing any
                // earlier copy.
                try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    // A failed download is only logged; the call below still decodes whatever file
                    // is on disk and gives null when there is none.
                    Logger2.warn("ImageCache", url + ": " + e);
                }
                return getFromDisk(url, null, width, height);
            }

            @Override
            protected void onResult(Object output) {
                callback.onLoaded(url, (Bitmap) output);
            }
        }.execute();
    }

    private static String name(String url, String key, int width, int height) {
        // Example: url u, no key, 100 by 100 gives "u@100x100".
        return (key == null ? url : key) + "@" + width + "x" + height;
    }

    private static File file(String url, String key) {
        File dir = new File(BaseApplication.getContext().getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, CryptoUtils.Hasher.hash(key == null ? url : key));
    }

    private static Bitmap decode(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only reads the picture's dimensions into options and allocates no
        // pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving would still leave both sides at least the
        // size asked for. Example: a 1000x800 file asked at 200x200 gives 500x400 (size 2), then
        // 250x200 (size 4); 125x100 is too small, so it decodes at 4, 250x200. A width or height
        // of 0 decodes at full size.
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
