/*
 * Decodes one local image, caches it under its path in the shared memory cache when asked, then
 * posts the result to the main thread.
 */
package com.yy.iheima.image;

import android.graphics.Bitmap;

class LoadTask implements Runnable {

    final boolean cacheResult;
    final LocalImageLoader.LoadCallback callback;
    final String path;
    final LocalImageLoader loader;
    final int reqWidth;
    final int reqHeight;

    LoadTask(LocalImageLoader loader, String path, 
            int reqWidth, int reqHeight, boolean cacheResult, LocalImageLoader.LoadCallback callback) {
        super();
        this.loader = loader;
        this.path = path;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.cacheResult = cacheResult;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = loader.decodeSampled(path, reqWidth, reqHeight, cacheResult);
        // putBitmap ignores null, so a failed decode leaves the cache unchanged.
        if(cacheResult)
            ImageCacheManager.getInstance().getMemoryCache().putBitmap(path, bitmap);
        // Delivery goes through the main-looper handler, so the callback runs on the UI thread.
        loader.mainHandler.post(new DeliverTask(this, bitmap));
    }

}
