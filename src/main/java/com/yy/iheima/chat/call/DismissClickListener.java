/*
 * Click listener that closes the dialog it was built with; the red packet result dialog uses it
 * for its button.
 */
package com.yy.iheima.chat.call;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
