/*
 * Sorts order records by time, newest first, by treating a larger time as smaller.
 */
package com.yy.iheima.settings;

import java.util.Comparator;

class BuyCreditRecordComparator implements Comparator {

    final BuyCreditRecordActivity.RecordAdapter handler;

    BuyCreditRecordComparator(BuyCreditRecordActivity.RecordAdapter handler) {
        this.handler = handler;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTime((BuyCreditRecordActivity.OrderRecord) o1, (BuyCreditRecordActivity.OrderRecord) o2);
    }

    public int compareByTime(BuyCreditRecordActivity.OrderRecord a, BuyCreditRecordActivity.OrderRecord b) {
        int ret = 0;
        // For times 200 and 100: 200 > 100 gives -1, so the record at 200 comes before the one at
        // 100; equal times give 0.
        if (a.time == b.time) {
            ret = 0;
        } else {
            if (a.time > b.time) {
                ret = -1;
            } else {
                ret = 1;
            }
        }
        return ret;
    }

}
