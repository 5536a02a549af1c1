/*
 * One call that registers a sign-up screen with BaseActivity and sets its soft-keyboard mode.
 */
package com.yy.iheima.helper;

import android.app.Activity;

import com.yy.iheima.BaseActivity;

/**
 * Setup shared by the sign-up screens.
 */
public class ActivityHelper {

    /**
     * Registers the screen with the ones that close together at the end of the flow and sets how
     * its window treats the soft keyboard (a WindowManager.LayoutParams soft input mode).
     */
    public static void setup(Activity activity, int softInputMode) {
        BaseActivity.registerActivity(activity);
        activity.getWindow().setSoftInputMode(softInputMode);
    }
}
