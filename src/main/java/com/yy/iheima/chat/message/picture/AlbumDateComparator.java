/*
 * Orders AlbumBean objects by date, newest first, for sorting the album list; compare casts both
 * raw arguments to AlbumBean, so the sorted list must hold only albums.
 */
package com.yy.iheima.chat.message.picture;

import java.util.Comparator;

class AlbumDateComparator implements Comparator {
    final AllPicBrowserActivity.AlbumDateSorter sorter;

    AlbumDateComparator(AllPicBrowserActivity.AlbumDateSorter albumDateSorter) {
        this.sorter = albumDateSorter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDate((AlbumBean) lhs, (AlbumBean) rhs);
    }

    // Newest first
    public int compareByDate(AlbumBean left, AlbumBean right) {
        long leftDate = left.getDate();
        long rightDate = right.getDate();
        // Comparing with < and > instead of returning a difference keeps long dates from
        // overflowing an int result. Example: left 100, right 200 returns 1, so the newer right
        // album sorts first.
        if (leftDate < rightDate) {
            return 1;
        }
        if (leftDate > rightDate) {
            return -1;
        }
        return 0;
    }
}
