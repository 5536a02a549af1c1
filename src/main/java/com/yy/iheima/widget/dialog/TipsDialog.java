/*
 * A title-less dialog showing a given layout, closed by the got-it view or by a touch outside.
 */
package com.yy.iheima.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Shows a layout of tips; the view {@code gotItId} in it closes the dialog.
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context, int layoutId, int gotItId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        View gotIt = findViewById(gotItId);
        // A layout without that view still opens. The dialog then has no view that closes it, but
        // touching outside still does.
        if (gotIt != null) {
            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        setCanceledOnTouchOutside(true);
    }
}
