/*
 * Extracts a zip stream into an existing directory, entry by entry, and refuses any entry whose
 * path resolves outside that directory. unzip drives the loop and checks each entry name with
 * isInsideDir. It then either creates the entry's directories or copies its bytes with writeEntry.
 * The zip stream is closed at the end whether extraction succeeded or not.
 */
package com.yy.iheima.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {

    private ZipUtil() {
    }

    public static boolean unzip(InputStream src, File destDir) {
        // Returns false without reading anything if the destination is missing or is not a
        // directory; the destination is never created here.
        if (src == null || destDir == null || !destDir.exists() || !destDir.isDirectory()) {
            return false;
        }

        ZipInputStream zipIn = null;
        boolean ok = false;

        try {
            zipIn = new ZipInputStream(new BufferedInputStream(src));
            ZipEntry entry = null;
            while ((entry = zipIn.getNextEntry()) != null) {
                if (!isInsideDir(destDir, entry.getName())) {
                    // A rejected entry aborts the whole extraction and unzip returns false, but
                    // files written from earlier entries stay on disk.
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    createDirectory(entry, destDir);
                } else {
                    writeEntry(zipIn, entry, destDir);
                }
                zipIn.closeEntry();
            }
            // Reached only after every entry was processed without an IOException.
            ok = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (Exception ex) {
                }
            }
        }

        return ok;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check. The
     * separator is appended to the base so that a sibling such as "/data/out2" is not taken as
     * inside "/data/out". An entry that resolves to the base itself also passes.
     */
    private static boolean isInsideDir(File destDir, String name) throws IOException {
        String base = destDir.getCanonicalPath();
        String target = new File(destDir, name).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private static void createDirectory(ZipEntry entry, File destDir) {
        File f = new File(destDir, entry.getName());
        f.mkdirs();
    }

    private static void writeEntry(ZipInputStream zipIn, ZipEntry entry, File destDir) throws IOException {
        BufferedOutputStream writer = null;
        try {
            // Parent directories are created first because an archive may list a file before its
            // directory entry, or without one.
            new File(destDir, entry.getName()).getParentFile().mkdirs();
            File f = new File(destDir, entry.getName());
            f.createNewFile();
            writer = new BufferedOutputStream(new FileOutputStream(f));
            byte[] loadBuffer = new byte[8192];
            int infoLen;
            // read returns -1 at the end of the current entry, not the whole archive, so this loop
            // copies exactly one entry.
            while ((infoLen = zipIn.read(loadBuffer)) != -1) {
                writer.write(loadBuffer, 0, infoLen);
                writer.flush();
            }
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
