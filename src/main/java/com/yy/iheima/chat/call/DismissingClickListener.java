/*
 * Wraps another click listener so the dialog closes afterwards. The inner listener runs first and
 * the dialog is then dismissed; if the inner listener throws, the dialog stays open.
 */
package com.yy.iheima.chat.call;

import android.view.View;

import com.yy.iheima.widget.dialog.CommonDialog;

final class DismissingClickListener implements View.OnClickListener {
    final View.OnClickListener listener;
    final CommonDialog dialog;

    DismissingClickListener(View.OnClickListener listener, CommonDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        dialog.dismiss();
    }
}
