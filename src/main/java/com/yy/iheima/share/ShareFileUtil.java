/*
 * Writes share files to external storage. getShareDir() finds or creates the folder, and
 * saveBitmap() writes a JPEG into the path it returns. Because saveBitmap returns false for a null
 * folder, a missing-storage result passes straight through.
 */
package com.yy.iheima.share;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files that other apps read when the user shares: kept in a folder on the external storage.
 */
public class ShareFileUtil {

    static final String SHARE_DIR = "bigo/share";

    /** The share folder, made if needed, or null without writable external storage. */
    public static String getShareDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), SHARE_DIR);
        // exists() is checked first because mkdirs() returns false for a folder that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /** Saves {@code bitmap}, scaled to {@code size} pixels square, as a JPEG file in {@code dir}. */
    public static boolean saveBitmap(Bitmap bitmap, int size, String dir, String name) {
        if (bitmap == null || dir == null) {
            return false;
        }
        // A size of 0 or less writes the bitmap at its own size. For example, 200 gives a 200 by
        // 200 image, stretched when the original is not square.
        Bitmap scaled = size > 0 ? Bitmap.createScaledBitmap(bitmap, size, size, true) : bitmap;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            // Quality 90 of 100; an existing file with the same name is overwritten.
            return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
