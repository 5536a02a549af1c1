package com.yy.iheima.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time for screens that are not BaseActivity dialogs' owners.
 */
public class ProgressDialogUtils {

    private static ProgressDialog sDialog;

    public static void show(Context context, int messageId) {
        dismiss();
        sDialog = ProgressDialog.show(context, null, context.getText(messageId), true, false);
    }

    public static void dismiss() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
