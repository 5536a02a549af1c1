/*
 * Whole-file helpers. readFile loads a file into memory, writeFile replaces one through a ".tmp"
 * sibling and a rename, and deleteFile removes one. Each reports failure by returning null or
 * false rather than throwing, and every stream is closed through close().
 */
package com.yy.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Whole-file reads and writes for the small state files the service keeps. */
public final class FileUtil {
    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /** The file's bytes, or null when it is missing or can't be read. */
    public static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The length is only a starting capacity; the loop reads to the end of the stream, so
            // the whole content is returned whatever the length said.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.w(TAG, "read " + file + " failed", e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Replaces the file's content with the bytes: they go to a temporary file first, which then
     * takes the file's name, so a reader never sees half a file.
     */
    public static boolean writeFile(File file, byte[] data) {
        File tmp = new File(file.getPath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(data);
            // Forces the bytes to the device before the rename, so the new name never points at
            // data still held in buffers.
            out.getFD().sync();
            out.close();
            // Cleared so the finally block doesn't close the stream a second time.
            out = null;
            return tmp.renameTo(file);
        } catch (IOException e) {
            Logger.w(TAG, "write " + file + " failed", e);
            // A failed write removes the partial temporary file and leaves the target untouched.
            tmp.delete();
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean deleteFile(File file) {
        // False for null, for a file that doesn't exist, and when the delete fails.
        return file != null && file.exists() && file.delete();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
