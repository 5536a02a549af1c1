/*
 * A toggle keyed on isKeypadShowing. Both directions pass true, unlike the search panel's
 * dismissal, which passes false.
 */
package com.yy.iheima.calllog;

import android.view.View;

/**
 * The keypad tab's switch shows the keypad, or hides it when it shows.
 */
final class SwitchKeypadClick implements View.OnClickListener {
    final CallLogFragment fragment;

    SwitchKeypadClick(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.isKeypadShowing()) {
            fragment.dismissT9Panel(true);
        } else {
            fragment.showT9Panel(true);
        }
    }
}
