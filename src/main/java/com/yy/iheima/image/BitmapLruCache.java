/*
 * An LRU bitmap cache that measures entries in kilobytes, so the capacity passed to the
 * constructor is a kilobyte budget, not an entry count.
 */
package com.yy.iheima.image;

import android.graphics.Bitmap;
import android.os.Build;

class BitmapLruCache extends android.support.v4.util.LruCache<String, Bitmap> {
    final BitmapMemoryCache owner;
    BitmapLruCache(BitmapMemoryCache owner, int cap) {
        super(cap);
        this.owner = owner;
    }
    protected int b(String key, Bitmap bitmap) {
        return sizeOf(key, bitmap);
    }
    // size in kilobytes
    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Both branches give the bitmap's pixel byte count. Integer division makes a bitmap under
        // 1 KB count as 0.
        if (Build.VERSION.SDK_INT >= 12) {
            return value.getByteCount() / 1024;
        } else {
            return value.getRowBytes() * value.getHeight() / 1024;
        }
    }
}
