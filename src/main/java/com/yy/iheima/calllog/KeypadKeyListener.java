/*
 * On every key the tip is hidden the first time only, through the tipsVisible flag, and a key
 * event is reported for stats each time.
 */
package com.yy.iheima.calllog;

import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.keypad.T9PanelView;

/**
 * A key of the keypad was pressed: the keypad tip goes away.
 */
final class KeypadKeyListener implements T9PanelView.KeyListener {
    final CallLogFragment fragment;

    KeypadKeyListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyPressed(char key) {
        // Both the flag and the view are checked. The flag is cleared so that later keys skip this
        // step.
        if (fragment.tipsVisible && fragment.tipsView != null) {
            fragment.tipsView.setVisibility(View.GONE);
            fragment.tipsVisible = false;
        }
        StatReporter.reportEvent("DiaPad_Key", null);
    }
}
