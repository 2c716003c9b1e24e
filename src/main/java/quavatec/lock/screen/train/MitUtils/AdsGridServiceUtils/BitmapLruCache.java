/*
 * LRU cache of bitmaps for Volley's ImageLoader; capacity and entry sizes are both in kilobytes,
 * so eviction follows memory use rather than entry count.
 */
package quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
    }

    public static int defaultCacheSize() {
        // One eighth of the heap limit in KB: a 256 MB limit gives 262144 / 8 = 32768 KB.
        return (int)(Runtime.getRuntime().maxMemory()/1024)/8;
    }

    /** Returns the bitmap's size in kilobytes. */
    protected int bitmapSize(String key, Bitmap bitmap) {
        // Integer division: a 100x100 ARGB_8888 bitmap has 400 row bytes, 400 * 100 / 1024 = 39
        // KB; anything under 1 KB counts as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }
}
