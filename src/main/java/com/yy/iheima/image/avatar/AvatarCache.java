/*
 * Wraps a support LruCache of bitmaps sized in kilobytes and serves as a Volley ImageCache. Null
 * keys and null bitmaps are skipped before they reach the cache. get, put, remove and clear are
 * the same operations for keys that are not URLs.
 */
package com.yy.iheima.image.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of avatars, keyed by avatar URL or, for composed group avatars, by group id.
 * Its capacity and entry sizes are in kilobytes.
 */
public class AvatarCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> mCache;

    public AvatarCache(Context context, int capKb) {
        // LruCache needs a positive maximum, so a capacity of 0 or less becomes 1 KB.
        mCache = new LruCache<String, Bitmap>(Math.max(capKb, 1)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Example: a 100 by 100 ARGB_8888 bitmap has 400 row bytes, 40000 bytes, which
                // counts as 39 KB; anything under 1 KB counts as 1.
                return Math.max(value.getRowBytes() * value.getHeight() / 1024, 1);
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        // Checked here because LruCache rejects null keys.
        return url == null ? null : mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            mCache.put(url, bitmap);
        }
    }

    public Bitmap get(String key) {
        // Same as getBitmap; keys here can be group ids as well as URLs.
        return getBitmap(key);
    }

    public void put(String key, Bitmap bitmap) {
        putBitmap(key, bitmap);
    }

    public void remove(String key) {
        if (key != null) {
            // A null key is ignored for the same reason as in getBitmap.
            mCache.remove(key);
        }
    }

    public void clear() {
        mCache.evictAll();
    }
}
