/*
 * Holds one dial-pad key whose first text character is both the character it types and the key for
 * its DTMF tone in toneOf.
 */
package com.yy.iheima.widget.keypad;

import android.content.Context;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One key of a dial pad; its text ("0" to "9", "*" or "#") gives the character it types and
 * the DTMF tone it sounds.
 */
public class KeyPadView extends TextView {

    public KeyPadView(Context context) {
        super(context);
    }

    public KeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty or null text gives the NUL character, which toneOf maps to -1, so a blank key sounds
     * nothing.
     */
    public char getKeyChar() {
        CharSequence t = getText();
        return t == null || t.length() == 0 ? 0 : t.charAt(0);
    }

    /** The ToneGenerator DTMF tone of this key, or -1 for none. */
    public int getKeyTone() {
        return toneOf(getKeyChar());
    }

    public static int toneOf(char c) {
        if (c >= '0' && c <= '9') {
            // The ToneGenerator digit tones are consecutive constants, so '7' gives TONE_DTMF_0 +
            // 7, which is TONE_DTMF_7.
            return ToneGenerator.TONE_DTMF_0 + (c - '0');
        }
        if (c == '*') {
            return ToneGenerator.TONE_DTMF_S;
        }
        if (c == '#') {
            return ToneGenerator.TONE_DTMF_P;
        }
        return -1;
    }
}
