/*
 * Hides the tip view when present and always clears tipsVisible, the flag the key listener checks,
 * so key presses no longer touch the tip.
 */
package com.yy.iheima.calllog;

import android.view.View;

/**
 * "Got it" on the keypad tip closes it.
 */
final class TipsGotItClick implements View.OnClickListener {
    final CallLogFragment fragment;

    TipsGotItClick(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.tipsView != null) {
            fragment.tipsView.setVisibility(View.GONE);
        }
        fragment.tipsVisible = false;
    }
}
