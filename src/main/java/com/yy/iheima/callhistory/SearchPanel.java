/*
 * Gives callers one type for the search dialogs, covering their display, text, state and
 * dismissal.
 */
package com.yy.iheima.callhistory;

import android.content.DialogInterface;

public interface SearchPanel {
    public void show();

    public void dismiss();

    public void release();

    public void setSearchText(String text);

    public boolean isActive();

    public void setOnDismissListener(DialogInterface.OnDismissListener listener);
}
