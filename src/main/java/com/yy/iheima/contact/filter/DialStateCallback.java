/*
 * Gets the number resolved for the typed digits and sets the dial button's state on
 * DialFilterHelper.
 */
package com.yy.iheima.contact.filter;

import android.text.TextUtils;

import com.yy.iheima.util.CallUtils;

/**
 * Picks the dial button's state for the typed number once it is resolved: a free call to an app
 * user, a paid call with its rate, or a normal call when the number can't be called through the
 * app, the credit is short or the phone is offline.
 */
class DialStateCallback implements CallUtils.NumberResolveListener {
    final DialFilterHelper filter;
    /**
     * These three flags were captured when the resolve started, not when its answer arrives.
     */
    final boolean isBigoUser;
    final boolean lackCredit;
    final boolean networkAvail;

    DialStateCallback(DialFilterHelper filter, boolean isBigoUser, boolean lackCredit, boolean networkAvail) {
        this.filter = filter;
        this.isBigoUser = isBigoUser;
        this.lackCredit = lackCredit;
        this.networkAvail = networkAvail;
    }

    @Override
    public void onResolved(String origin, String normalized) {
        // A result for a key the pad no longer holds is dropped.
        if (!TextUtils.equals(origin, filter.searchKey)) {
            return;
        }
        // lastNumber is never null; an unresolved number is stored as an empty string.
        filter.lastNumber = normalized == null ? "" : normalized;
        // The checks run in this order: network, then app user, then a resolved number, then
        // credit. For example, with the network up, a non-user and an empty normalized number, the
        // state is a normal call even when credit is short.
        if (!networkAvail) {
            filter.showCallState(DialFilterHelper.STATE_NO_NETWORK);
        } else if (isBigoUser) {
            filter.showCallState(DialFilterHelper.STATE_FREE_CALL);
        } else if (TextUtils.isEmpty(normalized)) {
            filter.showCallState(DialFilterHelper.STATE_NORMAL_CALL);
        } else if (lackCredit) {
            filter.showCallState(DialFilterHelper.STATE_LACK_CREDIT);
        } else {
            filter.showCallState(DialFilterHelper.STATE_BIGO_OUT);
            // The phone info is loaded only for the paid state, after the state is shown.
            filter.loadPhoneInfo();
        }
    }
}
