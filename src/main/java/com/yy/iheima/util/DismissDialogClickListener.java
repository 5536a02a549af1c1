/*
 * Click handler whose only effect is to close the given dialog, for any button that should just
 * close it.
 */
package com.yy.iheima.util;

import android.view.View;

import com.yy.iheima.widget.dialog.CommonDialog;

final class DismissDialogClickListener implements View.OnClickListener {
    final CommonDialog dialog;

    DismissDialogClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
