/*
 * Handles key pad presses during a call. Each press plays the key's tone unless the speaker is
 * silent. It maps the view id to a digit 0 to 9, star or pound, appends that character to the
 * dialed digits, sends it as a DTMF tone and reports a stat event.
 */
package com.yy.iheima.chat.call;

import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.keypad.KeyPadView;

import sg.bigo.R;

/**
 * DTMF键盘点击事件监听器
 * <li/>点击时播放 DTMF 按键音
 * <li/>点击时发送 DTMF 信号给对方
 */
class DtmfKeyPadListener implements View.OnClickListener {

    final P2pCallActivity activity;

    DtmfKeyPadListener(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Views other than KeyPadView are ignored entirely, including the stat report.
        if (v instanceof KeyPadView) {
            KeyPadView keyPad = (KeyPadView) v;
            if (!activity.isSpeakerSilent()) {
                activity.playTone(keyPad.getKeyTone());
            }

            // char sent through DTMF
            char pressedChar = 0;
            int vid = v.getId();
            if (vid == R.id.dialNum1) {
                pressedChar = '1';
            } else if (vid == R.id.dialNum2) {
                pressedChar = '2';
            } else if (vid == R.id.dialNum3) {
                pressedChar = '3';
            } else if (vid == R.id.dialNum4) {
                pressedChar = '4';
            } else if (vid == R.id.dialNum5) {
                pressedChar = '5';
            } else if (vid == R.id.dialNum6) {
                pressedChar = '6';
            } else if (vid == R.id.dialNum7) {
                pressedChar = '7';
            } else if (vid == R.id.dialNum8) {
                pressedChar = '8';
            } else if (vid == R.id.dialNum9) {
                pressedChar = '9';
            } else if (vid == R.id.dialNum0) {
                pressedChar = '0';
            } else if (vid == R.id.dialx) {
                pressedChar = '*';
            } else if (vid == R.id.dialj) {
                pressedChar = '#';
            }
            // An id not in the table leaves pressedChar at 0, so nothing is appended or sent.
            if (pressedChar != 0) {
                activity.appendDialedDigit(pressedChar);
                activity.mCallManager.sendDtmfTone(pressedChar);
            }
            // This runs for unmapped keys too, and then the 0 char is added to the label as a NUL
            // character.
            StatReporter.reportEvent("P2pCall_DTMFDial", "" + pressedChar);
        }
    }
}
