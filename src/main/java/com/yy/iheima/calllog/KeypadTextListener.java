/*
 * Only empty text counts. Typing digits does nothing here; clearing them, for example by deleting
 * the last digit, asks the fragment for a refresh.
 */
package com.yy.iheima.calllog;

import android.text.TextUtils;

import com.yy.iheima.widget.keypad.T9PanelView;

/**
 * The keypad's digits changed; once they are cleared the call log shows again from its top.
 */
final class KeypadTextListener implements T9PanelView.TextListener {
    final CallLogFragment fragment;

    KeypadTextListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String text) {
        if (TextUtils.isEmpty(text)) {
            fragment.scheduleRefresh();
        }
    }
}
