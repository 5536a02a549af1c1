/*
 * Dialog key listener that never consumes a key: onKey returns false, so the dialog handles every
 * key event as usual.
 */
package com.yy.iheima.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    final VersionChecker owner;

    DialogKeyListener(VersionChecker vc) {
        owner = vc;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
