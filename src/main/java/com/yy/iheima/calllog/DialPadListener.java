/*
 * Called by DialPadController when the search shows. The keypad is closed with false, unlike the
 * keypad switch, which passes true.
 */
package com.yy.iheima.calllog;

import com.yy.iheima.DialPadController;

/**
 * The search panel of the tab opens over the call log: the keypad gives way to it.
 */
final class DialPadListener implements DialPadController.Callback {
    final CallLogFragment fragment;

    DialPadListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchShow() {
        if (fragment.isKeypadShowing()) {
            fragment.dismissT9Panel(false);
        }
    }
}
