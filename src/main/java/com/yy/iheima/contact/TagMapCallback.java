/*
 * Stores batch charge results in the activity's rateMap, keyed by calling code, then refreshes the
 * rate views.
 */
package com.yy.iheima.contact;

import com.yy.iheima.util.CallUtils;

class TagMapCallback implements CallUtils.CallChargeCache.BatchChargeListener {

    final PhoneBookContactInfoActivity activity;

    TagMapCallback(PhoneBookContactInfoActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onBatchResult(String[] callingCodes, Integer[] hotspots, Integer[] rates) {
        // Pairs are taken up to the shorter array, so 3 codes and 2 rates store 2 entries;
        // hotspots are not used.
        int n = Math.min(callingCodes.length, rates.length);
        for (int i = 0; i < n; i++) {
            this.activity.rateMap.put(callingCodes[i], rates[i]);
        }
        this.activity.refreshRateViews();
    }
}
