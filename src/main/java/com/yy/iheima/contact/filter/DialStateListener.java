/*
 * Receives a charge lookup result and updates the filter's rate display. A result is used only
 * while its query key still equals the filter's lastNumber, so an answer for a number the user has
 * since changed is dropped.
 */
package com.yy.iheima.contact.filter;

import android.text.TextUtils;

import com.yy.iheima.util.CallUtils;

import sg.bigo.R;

class DialStateListener implements CallUtils.CallChargeCache.ChargeListener {
    final PhoneChangeListener parent;

    DialStateListener(PhoneChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void onChargeResult(String queryKey, int status, int price) {
        // Status 0 updates the rate unless the rate text already shows dial_free_call. Status 1
        // calls showCallState(2). Any other status does nothing.
        if (status == 0) {
            CharSequence dialString = "";
            // Without a fragment or activity, dialString stays "", so the check then skips the
            // update only when the rate text is empty.
            if (!(this.parent.filter.fragment == null || this.parent.filter.fragment.getActivity() == null)) {
                dialString = this.parent.filter.fragment.getActivity().getString(R.string.dial_free_call);
            }
            if (this.parent.filter.callRateText == null || !TextUtils.equals(this.parent.filter.callRateText.getText(), dialString)) {
                if (TextUtils.equals(queryKey, this.parent.filter.lastNumber)) {
                    this.parent.filter.updateCallRate(price);
                }
            }
        } else if (status == 1 && TextUtils.equals(queryKey, this.parent.filter.lastNumber)) {
            this.parent.filter.showCallState(2);
        }
    }
}
