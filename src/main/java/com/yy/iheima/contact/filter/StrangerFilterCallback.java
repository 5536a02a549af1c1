/*
 * Answers presses on the stranger filter's empty view using the dial-pad text. A long press wraps
 * the input in a new ContactInfoStruct that holds only the phone, passes it to the filter's
 * onContactFound and consumes the press. A plain tap calls CallLogHelper2.create for that number,
 * but only while the filter still has a fragment.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.calllog.CallLogHelper2;
import com.yy.iheima.contacts.ContactInfoStruct;

class StrangerFilterCallback implements StrangerFilterController.FilterActionCallback {
    final DialFilterHelper filter;

    StrangerFilterCallback(DialFilterHelper filter2) {
        this.filter = filter2;
    }

    @Override
    public boolean onLongClick() {
        ContactInfoStruct stranger = new ContactInfoStruct();
        stranger.phone = this.filter.dialPad.getInput();
        this.filter.onContactFound(stranger);
        return true;
    }

    @Override
    public void onClick() {
        // The fragment is read once into a local, so the null check and the getActivity call see
        // the same object.
        BaseFragment fragment = this.filter.fragment;
        if (fragment != null) {
            CallLogHelper2.create(fragment.getActivity(), this.filter.lookupRequest, 0, this.filter.dialPad.getInput(), "", "", "", true, -1L, false, null);
        }
    }
}
