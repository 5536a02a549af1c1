/*
 * Accepts files whose name begins with a fixed prefix; RegionHelper uses it to find database
 * master-journal files to delete.
 */
package com.yy.iheima.contact.region;

import java.io.File;
import java.io.FileFilter;

final class PrefixFileFilter implements FileFilter {
    final String prefix;

    PrefixFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File file) {
        return file.getName().startsWith(prefix);
    }
}
