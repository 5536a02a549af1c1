/*
 * Builds a plain title-less Dialog and lets subclasses fill it through two hooks, called in the
 * order setupContent then onSetupDialog. It then pins the dialog's window to the bottom at full
 * width and lets a touch outside close it.
 */
package com.yy.iheima.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog fragment that pops up at the bottom of the screen; a subclass puts its content in
 * through setupContent or onSetupDialog.
 */
public class PopupDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must come before any content is set, so it runs ahead of both hooks.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupContent(dialog);
        onSetupDialog(dialog);
        // Set after the hooks, so these window settings win over any the hooks make. The window
        // can be null, hence the check.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    protected void setupContent(Dialog dialog) {
    }

    protected void onSetupDialog(Dialog dialog) {
    }
}
