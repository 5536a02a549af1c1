/*
 * Fetches contact photos from the platform contacts provider on one background thread and keeps
 * the decoded drawables in a cache keyed by contact id. load answers from the cache at once or
 * queues read on the executor. The worker caches a non-null result and posts the outcome to the
 * main thread for the listener. The cache is shared by callers and the worker, and clear empties
 * it.
 */
package com.yy.iheima.contacts.phonebook;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.util.LruCache;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the photos of phone-book contacts (by contact id) off the main thread and keeps the
 * recent ones; listeners hear on the main thread.
 */
public class ContactAvatarLoader {

    public interface ContactAvatarListener {
        void onAvatarLoaded(long contactId, BitmapDrawable drawable);
    }

    /**
     * Holds at most 64 photos. Since sizeOf is not overridden, each entry counts as one whatever
     * its bitmap size, and the least recently used entry is dropped first.
     */
    private final LruCache<Long, BitmapDrawable> cache = new LruCache<Long, BitmapDrawable>(64);
    /**
     * One worker thread, so queued reads run one after another in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BitmapDrawable getCached(long contactId) {
        return cache.get(contactId);
    }

    /**
     * The cached photo, or null while it is loaded; the listener then hears of it, with a null
     * drawable when the contact has no photo.
     */
    public BitmapDrawable load(final Context context, final long contactId, final ContactAvatarListener listener) {
        BitmapDrawable cached = cache.get(contactId);
        // With no context nothing can be read, so the caller gets the null cache result and the
        // listener is never called.
        if (cached != null || context == null) {
            return cached;
        }
        // Every miss queues its own read: two calls for one id before the first finishes read the
        // photo twice, and both listeners hear.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = read(context, contactId);
                // A missing photo is not cached, so each load of a contact without one reads the
                // provider again.
                if (drawable != null) {
                    cache.put(contactId, drawable);
                }
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAvatarLoaded(contactId, drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    static BitmapDrawable read(Context context, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream in = null;
        try {
            in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on every path, and a failure to close is ignored so it cannot
            // replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
