/*
 * A singleton loader for images stored on the device. load checks the shared bitmap memory cache
 * first and answers at once on a hit. On a miss it gives a LoadTask to TaskExecutor, which decodes
 * via decodeSampled, optionally caches the result, and posts a DeliverTask back to the main
 * thread. The cache key is only the path, so a hit returns whatever size was first decoded for
 * that path.
 */
package com.yy.iheima.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yy.iheima.util.TaskExecutor;

public class LocalImageLoader {

    public static interface LoadCallback {
        void onImageLoaded(Bitmap bitmap, String url); 
    }
    

    private static LocalImageLoader instance = new LocalImageLoader();
    public static LocalImageLoader getInstance(){
        return instance;
    }
    
    Handler mainHandler = new Handler(Looper.getMainLooper());
    
    public void load(String path, LoadCallback callback, boolean needCache) {
        // Passing -1 for both sizes makes calculateInSampleSize return 1, so the image decodes at
        // full resolution.
        load(path, -1, -1, callback, needCache);
    }
    
    public void load(final String path, final int reqWidth, final int reqHeight,
            final LoadCallback callback, final boolean useMemCache) {
        // allow no delivering back
        if(callback != null){
            // With a null callback nothing is loaded at all, not even into the cache.
            Bitmap bitmap = null;
            if(useMemCache){
                bitmap = ImageCacheManager.getInstance().getMemoryCache().getBitmap(path);
            }
            Log.d("load", "LocalImageLoader  bitmap is null?  " + (bitmap == null) + "  path :" +path);
            
            // A hit calls back right away on the calling thread, while a miss calls back later on
            // the main thread.
            if(bitmap != null){
                callback.onImageLoaded(bitmap, path);
            } else {
                TaskExecutor.getInstance().execute(new LoadTask(this, path, reqWidth, reqHeight, useMemCache, callback));
            }
        }
    }


    // Computes the sample size for decoding, based on the requested width
    private int calculateInSampleSize(BitmapFactory.Options options,
    int reqWidth, int reqHeight, boolean usecache) {
        int width = 1;
        if ((reqWidth == -1) || (reqWidth == -1)) {
            return width;
        }
        final int h = options.outHeight;
        final int w = options.outWidth;
        // Example: a 4000x3000 image with reqWidth 1000 gives ratios 4 and 3, so the sample size
        // is 4 with caching and 3 without. An image within reqWidth in both dimensions keeps
        // sample size 1.
        if ((w > reqWidth) || (h > reqWidth)) {
            // Calculate ratios of height and width to requested width
            final int widthRatio = Math.round((float) w / (float) reqWidth);
            final int heightRatio = Math.round((float) h / (float) reqWidth);
            if (usecache) {
                // Choose the larger one
                width = Math.max(widthRatio, heightRatio);
            }else {
                // Choose the smaller one
                width = (widthRatio < heightRatio) ? widthRatio : heightRatio;
            }
        }
        return width;
    }


    Bitmap decodeSampled(final String imagePath, final int reqWidth, final int reqHeight, final boolean cacheResult) {
        // read the bounds first to calculate the sample size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills in outWidth and
        // outHeight.
        BitmapFactory.decodeFile(imagePath, options);
          options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, cacheResult);


        // Decode bitmap with inSampleSize set
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
          Log.d("", "LocalImageLoader  inSampleSize = " + options.inSampleSize);
        // Returns null if the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(imagePath, options);
    }



}
