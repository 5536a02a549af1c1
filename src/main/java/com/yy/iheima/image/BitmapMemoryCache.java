package com.yy.iheima.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.l;

/**
 * Volley image cache for the bitmap image loader, backed by an LRU cache
 *
 */
public class BitmapMemoryCache implements l.b {

    private android.support.v4.e.e<String, Bitmap> lruCache;
    @SuppressLint("NewApi")
    public BitmapMemoryCache(Context context, int cap){
        this.lruCache = new BitmapLruCache(this, cap);
    }

    @Override
    public Bitmap a(String url) {
        // Null keys return a miss rather than reaching the LRU cache.
        if(url != null){
            return lruCache.a(url);  
        } else {
            return null;
        }
    }

    @Override
    public Bitmap a(String url, Bitmap bitmap) {
        // Null bitmaps are not stored; the given bitmap is returned as is.
        if(bitmap != null){
            lruCache.a(url, bitmap);
        }
        return bitmap;
    }

    public void remove(String url){
        lruCache.b(url);
    }

    public void clear() {
        lruCache.a();
    }


}
