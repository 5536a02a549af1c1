/*
 * Sorts Integer values in ascending order for the share activity.
 */
package com.yy.iheima.settings;

import java.util.Comparator;

class IntegerOrderComparator implements Comparator {

    final ShareToGainChargeActivity activity;

    IntegerOrderComparator(ShareToGainChargeActivity settingchargeActivity) {
        activity = settingchargeActivity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareValues((Integer) lhs, (Integer) rhs);
    }

    /**
     * Returns -1 only when lhs is smaller and never returns 0, so compare(5, 5) gives 1, the same
     * as compare(6, 5).
     */
    public int compareValues(Integer lhs, Integer rhs) {
        if (lhs < rhs) {
            return -1;
        } else {
            return 1;
        }
    }
}
