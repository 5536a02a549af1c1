/*
 * Orders ProductInfo entries by the integer the activity extracts from each cost string, lowest
 * first; BuyCreditHandler uses it to sort the product list.
 */
package com.yy.iheima.settings;

import java.util.Comparator;

class BuyCreditOrderComparator implements Comparator {

        final BuyCreditHandler handler;

        BuyCreditOrderComparator(BuyCreditHandler handler) {
            this.handler = handler;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByName((BuyCreditActivity.ProductInfo) o1, (BuyCreditActivity.ProductInfo) o2);
        }

        public int compareByName(BuyCreditActivity.ProductInfo a, BuyCreditActivity.ProductInfo b) {
            String amount1 = a.cost;
            String amount2 = b.cost;
            // Returns 1 or -1, never 0: equal amounts give 1. For costs yielding 5 and 10, 5 - 10
            // = -5 < 0 gives -1, so 5 sorts first.
            if (handler.activity.extractInt(amount1) - handler.activity.extractInt(amount2) >= 0) {
                return 1;
            }
            return -1;
        }
    }
