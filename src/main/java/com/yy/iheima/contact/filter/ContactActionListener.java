/*
 * Reacts to a dial-pad search for one phone number. When the search starts, it hands the number to
 * the filter's strangerFilter and refreshes the dial state if dial tabs exist. When the search
 * ends, it does one of three things. It shows the tip_can_not_dial_self dialog for the user's own
 * number, dials through CallUtils when the network is up and the user is logged in, or shows the
 * call dialog and passes -2 to the callback. A selected contact's phone is registered with
 * addSpecialNumber before the dial state refreshes.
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

class ContactActionListener implements DialFilterHelper.SearchResultListener {
    final Activity activity;
    final ErrorCodes callback;
    final DialFilterHelper filter;
    final String phoneNumber;

    ContactActionListener(DialFilterHelper filter2, String phoneNumber2, ErrorCodes callback2, Activity activity2) {
        this.filter = filter2;
        this.phoneNumber = phoneNumber2;
        this.callback = callback2;
        this.activity = activity2;
    }

    @Override
    public void onSearchStart() {
        this.filter.strangerFilter.search(this.phoneNumber);
        if (this.filter.dialTabs != null) {
            this.filter.updateDialState();
        }
    }

    @Override
    public void onSearchEnd() {
        // A null fragment leaves no activity to show a dialog or dial from, so the end of the
        // search is dropped.
        if (this.filter.fragment == null) {
            return;
        }
        // The self check comes first, so the user's own number is not dialed even when online.
        if (this.filter.isSelfNumber(this.phoneNumber)) {
            ((BaseActivity) this.filter.fragment.getActivity())
                    .showDialog(R.string.info, R.string.tip_can_not_dial_self, (View.OnClickListener) null);
        } else if (NetworkUtil.isNetworkAvailable(this.filter.fragment.getActivity()) && LinkdFacade.isLoggedIn()) {
            CallUtils.dialPhoneNumber(this.activity, this.phoneNumber, this.callback);
        } else {
            // The filter's lookupRequest is handed to showCallDialog along with the activity.
            CallUtils.showCallDialog(this.filter.lookupRequest, this.filter.fragment.getActivity(), this.phoneNumber);
            // The callback is optional; when present, it learns that the direct dial did not
            // happen.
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
