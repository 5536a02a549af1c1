/*
 * Closes the info dialog and then finishes the screen that BindEmailFinishedCallback belongs to,
 * reaching that screen through the callback's activity field.
 */
package com.yy.iheima.settings;

import android.view.View;

class BindEmailFinishedDialogListener implements View.OnClickListener {
    final BindEmailFinishedCallback parent;

    BindEmailFinishedDialogListener(BindEmailFinishedCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.activity.dismissDialog();
        this.parent.activity.finish();
    }
}
