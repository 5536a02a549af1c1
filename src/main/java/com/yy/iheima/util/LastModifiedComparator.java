/*
 * Orders files by last-modified time, oldest first, as a raw Comparator over File objects. A null
 * file counts as time 0, so it sorts before any file with a real time; equal times compare as 0.
 */
package com.yy.iheima.util;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
    LastModifiedComparator() {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareByLastModified((File) obj, (File) obj2);
    }

    public int compareByLastModified(File file, File file2) {
        long lastModified;
        long lastModified2 = file == null ? 0 : file.lastModified();
        if (file2 == null) {
            lastModified = 0;
        } else {
            lastModified = file2.lastModified();
        }
        return lastModified2 > lastModified ? 1 : lastModified2 < lastModified ? -1 : 0;
    }
}
