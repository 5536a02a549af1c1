/*
 * Handles the search lifecycle for a number typed on the dial pad. Starting a search shows the
 * filter list and updates the dial state when dial tabs exist. Ending it either warns with the
 * tip_can_not_dial_self dialog, dials through CallUtils.dialPhoneNumber when a network is
 * available and the user is logged in, or shows the call dialog and passes -2 to the callback's
 * onError. A selected contact has its phone registered with addSpecialNumber before the dial state
 * refreshes.
 */
package com.yy.iheima.contact.filter;

import android.app.Activity;
import android.view.View;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.status.ErrorCodes;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NetworkUtil;

import sg.bigo.R;

class DialActionListener implements DialFilterHelper.SearchResultListener {
    final Activity activity;
    final ErrorCodes callback;
    final DialFilterHelper filter;
    final String phoneNumber;

    DialActionListener(DialFilterHelper filter2, String phoneNumber2, ErrorCodes callback2, Activity activity2) {
        this.filter = filter2;
        this.phoneNumber = phoneNumber2;
        this.callback = callback2;
        this.activity = activity2;
    }

    @Override
    public void onSearchStart() {
        this.filter.showFilterList();
        if (this.filter.dialTabs != null) {
            this.filter.updateDialState();
        }
    }

    @Override
    public void onSearchEnd() {
        // Without a fragment there is no activity for dialogs or dialing, so nothing happens.
        if (this.filter.fragment == null) {
            return;
        }
        // Checked before connectivity, so the user's own number is refused even when a call could
        // be placed.
        if (this.filter.isSelfNumber(this.phoneNumber)) {
            ((BaseActivity) this.filter.fragment.getActivity())
                    .showDialog(R.string.info, R.string.tip_can_not_dial_self, (View.OnClickListener) null);
        } else if (NetworkUtil.isNetworkAvailable(this.filter.fragment.getActivity()) && LinkdFacade.isLoggedIn()) {
            CallUtils.dialPhoneNumber(this.activity, this.phoneNumber, this.callback);
        } else {
            // The fallback runs when the network is down or the user is not logged in.
            CallUtils.showCallDialog(this.filter.lookupRequest, this.filter.fragment.getActivity(), this.phoneNumber);
            // The callback may be null; it is told only about the fallback, not about a successful
            // dial.
            if (this.callback != null) {
                this.callback.onError(-2);
            }
        }
    }

    @Override
    public void onContactSelected(ContactInfoStruct contact) {
        CallUtils.addSpecialNumber(contact.phone);
        if (this.filter.dialTabs != null) {
            this.filter.updateDialState();
        }
    }
}
