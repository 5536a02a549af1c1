/*
 * Queries the media store for the highest image id and compares it with the id the application
 * remembers. A higher id is handed to the application as a content URI, and the time it was found
 * is recorded. The remembered id is then overwritten, so the same newest id is not reported on
 * later runs.
 */
package com.yy.iheima;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

class LatestImageQueryTask implements Runnable {
    final MyApplication application;

    LatestImageQueryTask(MyApplication application) {
        this.application = application;
    }

    // Looks up the newest image in the media store and reports it if it is newer than the last one seen.
    @Override // java.lang.Runnable
    public void run() {
        Cursor cursor = null;
        // Below API level 11 the task does nothing.
        if (Build.VERSION.SDK_INT >= 11) {
            // Starting from the remembered id means a failed or empty query reports nothing and
            // keeps that id.
            int latestId = this.application.lastImageId;
            try {
                cursor = MediaStore.Images.Media.query(this.application.getContentResolver(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, "_id DESC");
                if (cursor.moveToFirst()) {
                    latestId = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (latestId > this.application.lastImageId) {
                this.application.onNewImage(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + latestId));
                this.application.lastImageTime = System.currentTimeMillis();
            }
            // The id can also go down: if 50 is remembered and the newest is now 48, nothing is
            // reported and 48 is stored.
            this.application.lastImageId = latestId;
        }
    }
}
