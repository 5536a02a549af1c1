/*
 * A Volley image cache that stores bitmaps by URL in a kilobyte-bounded BitmapLruCache. get and
 * put simply forward to getBitmap and putBitmap, and remove and clear act on the same LRU store.
 */
package com.yy.iheima.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image cache for the bitmap image loader, backed by an LRU cache
 *
 */
public class BitmapMemoryCache implements ImageLoader.ImageCache {

    private android.support.v4.util.LruCache<String, Bitmap> lruCache;
    @SuppressLint("NewApi")
    public BitmapMemoryCache(Context context, int cap){
        this.lruCache = new BitmapLruCache(this, cap);
    }

    @Override
    public Bitmap getBitmap(String url) {
        // Checks the key first because the support LruCache throws on a null key, so a null URL is
        // just a miss.
        if(url != null){
            return lruCache.get(url);  
        } else {
            return null;
        }
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Null bitmaps are not stored.
        if(bitmap != null){
            lruCache.put(url, bitmap);
        }
    }

    public Bitmap get(String url) {
        return getBitmap(url);
    }

    public void put(String url, Bitmap bitmap) {
        putBitmap(url, bitmap);
    }

    public void remove(String url){
        lruCache.remove(url);
    }

    public void clear() {
        // Evicts every entry, which leaves the cache empty but still usable.
        lruCache.evictAll();
    }


}
