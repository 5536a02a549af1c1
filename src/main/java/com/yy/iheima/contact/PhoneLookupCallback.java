/*
 * One step in a batch of number lookups for rate rows. A resolved phone goes on to validation
 * through PhoneVerifyCallback; an empty result is recorded at once.
 */
package com.yy.iheima.contact;

import android.text.TextUtils;

import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.PhoneNumUtil;

class PhoneLookupCallback implements CallUtils.NumberResolveListener {

    final PhoneBookContactInfoActivity              activity;
    final PhoneBookContactInfoActivity.LookupBatch  progress;
    final PhoneBookContactInfoActivity.RateRow      row;
    final int                                       index;

    PhoneLookupCallback(PhoneBookContactInfoActivity activity2, PhoneBookContactInfoActivity.LookupBatch progress2, PhoneBookContactInfoActivity.RateRow row2, int index2) {
        this.activity = activity2;
        this.progress = progress2;
        this.row = row2;
        this.index = index2;
    }

    @Override
    public void onResolved(String name, String phone) {
        // With a non-empty phone, counting and completion are left to PhoneVerifyCallback, so this
        // path returns without touching pendingCount.
        if (!TextUtils.isEmpty(phone)) {
            PhoneNumUtil.checkNumber(this.activity, phone, new PhoneVerifyCallback(this, phone, name));
            return;
        }
        // For an empty phone, the name maps to -1 in rateMap, the row keeps its original phone as
        // the normalized one, and pendingCount goes up by one before onRateLookupDone reports this
        // index.
        this.progress.pendingCount++;
        this.activity.rateMap.put(name, Integer.valueOf(-1));
        this.row.normalizedPhone = this.row.phone;
        this.activity.onRateLookupDone(this.progress, this.index);
    }

}
