/*
 * Shows a toast for a failed call start from the keypad.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.status.ErrorCodes;
import com.yy.iheima.util.CallUtils;

/**
 * Tells why a call from the keypad could not start.
 */
class CallStatusHandler implements ErrorCodes {
    final DialFilterHelper filter;

    CallStatusHandler(DialFilterHelper filter) {
        this.filter = filter;
    }

    @Override
    public void onError(int code) {
        // No toast appears for OK, or once the fragment is gone or detached from its activity.
        if (code != OK && filter.fragment != null && filter.fragment.getActivity() != null) {
            CallUtils.showCallStatusToast(filter.fragment.getActivity(), code);
        }
    }
}
