/*
 * Passes everything through to DialPadController: the constructor hands all its arguments on
 * unchanged, destroy only calls release, and TopbarHelper adds nothing to Input.
 */
package com.yy.iheima;

import android.app.Activity;
import android.view.View;

import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

/**
 * The search of the contacts tab (a DialPadController under the name the contacts tab uses).
 */
public class ContactPresenter extends DialPadController {

    public static class TopbarHelper extends Input {
    }

    public ContactPresenter(Activity activity, View root, MutilWidgetRightTopbar topbar, TopbarHelper helper, int type) {
        super(activity, root, topbar, helper, type);
    }

    public void destroy() {
        release();
    }
}
