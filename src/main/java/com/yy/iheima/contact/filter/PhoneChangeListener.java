/*
 * Handles the result of resolving typed input into a normalized number. An empty result clears
 * lastNumber and calls showCallState(2) only if the input is still the current searchKey.
 * Otherwise the number becomes lastNumber and its charge is fetched, with DialStateListener
 * applying the answer.
 */
package com.yy.iheima.contact.filter;

import android.text.TextUtils;

import com.yy.iheima.util.CallUtils;

class PhoneChangeListener implements CallUtils.NumberResolveListener {
    final DialFilterHelper filter;

    PhoneChangeListener(DialFilterHelper filter2) {
        this.filter = filter2;
    }

    @Override
    public void onResolved(String origin, String normalized) {
        if (TextUtils.isEmpty(normalized)) {
            this.filter.lastNumber = "";
            // A resolution for older input still clears lastNumber but leaves the call state
            // alone.
            if (TextUtils.equals(origin, this.filter.searchKey)) {
                this.filter.showCallState(2);
                return;
            }
            return;
        }
        this.filter.lastNumber = normalized;
        // lastNumber is set before the fetch, so DialStateListener's key comparison can match this
        // request.
        CallUtils.CallChargeCache.fetchCharge(normalized, new DialStateListener(this));
    }
}
