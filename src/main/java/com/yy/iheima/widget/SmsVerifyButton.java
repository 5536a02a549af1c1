/*
 * Adds nothing to Button beyond the two constructors, so any countdown text or disabling is set
 * from outside.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that asks for the verification code again; the screen counts down on it while it is
 * disabled.
 */
public class SmsVerifyButton extends Button {

    public SmsVerifyButton(Context context) {
        super(context);
    }

    public SmsVerifyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
