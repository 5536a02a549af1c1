/*
 * A process-wide holder for the app's image caches and Volley loaders. init must run with a
 * non-null context before any getter is used, because every field stays null until then. init
 * builds one request queue shared by three loaders, backed by the general bitmap cache, the avatar
 * cache, and a cache that never stores or returns anything. clearCaches cancels the queued
 * requests and empties both caches.
 */
package com.yy.iheima.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.yy.iheima.image.avatar.AvatarCache;

public class ImageCacheManager {
    private static volatile ImageCacheManager instance;
    
    /**
     * Creates the instance on first use. The method is synchronized so that concurrent first calls
     * cannot create two instances.
     */
    public synchronized static ImageCacheManager getInstance() {
        if(instance == null){
            instance = new ImageCacheManager();
        }
        return instance;
    }

    private AvatarCache avatarCache;

    private BitmapMemoryCache memoryCache;

    /** For avatar */
    private ImageLoader avatarImageLoader;

    /** For general images loading */
    private ImageLoader bitmapImageLoader;

    /** Load remote images without any caching. Whenever you use this one,
     * you should also deal with cache stuff manually and wisely */
    private ImageLoader noCacheLoader;

    private RequestQueue requestQueue;

    /**
     * Always misses and drops every put, so the loader built on it fetches from the network each
     * time.
     */
    private static class NoOpCache implements ImageLoader.ImageCache {

        @Override
        public Bitmap getBitmap(String url) {
            return null;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
        }
    }

    public void init(Context context) {
        if(context == null){
            return;
        }
        // The budget is one eighth of the heap limit in kilobytes, split two thirds to avatars and
        // one third to general bitmaps. For a 64 MB heap that gives 65536 KB, a cache of 8192 KB,
        // 5461 for avatars and 2730 for bitmaps.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        avatarCache = new AvatarCache(context, cacheSize * 2 / 3);
        memoryCache = new BitmapMemoryCache(context, cacheSize / 3);
        requestQueue = Volley.newRequestQueue(context);
        bitmapImageLoader = new ImageLoader(requestQueue, memoryCache);
        avatarImageLoader = new ImageLoader(requestQueue, avatarCache);
        noCacheLoader = new ImageLoader(requestQueue, new NoOpCache());

    }


    private ImageCacheManager(){
    }
    
    public AvatarCache getAvatarCache() {
        return avatarCache;
    }
    
    public BitmapMemoryCache getMemoryCache() {
        return memoryCache;
    }

    /**
     * Returns the same object as getMemoryCache.
     */
    public BitmapMemoryCache getBitmapCache() {
        return memoryCache;
    }

    public ImageLoader getBitmapImageLoader() {
        return bitmapImageLoader;
    }
    
    public ImageLoader getNoCacheLoader() {
        return noCacheLoader;
    }

    public ImageLoader getAvatarImageLoader() {
        return avatarImageLoader;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void clearCaches() {
        if(instance != null){
            requestQueue.cancelAll(new AcceptAllFilter(this));
            avatarCache.clear();
            memoryCache.clear();
        }
    }

    
}
