/*
 * Forwards the choice in the chat delete sheet to ChatHistorySearchDialog, deleting the row at the
 * captured position whatever button index arrives. It dismisses the sheet when the sheet reports
 * being dismissed.
 */
package com.yy.iheima.callhistory;

import com.yy.iheima.widget.dialog.ActionSheetDialog;

class DeleteConfirmListener implements ActionSheetDialog.OnActionListener {
    final ActionSheetDialog dialog;
    final int position;
    final ChatHistorySearchDialog searchDialog;

    DeleteConfirmListener(ChatHistorySearchDialog chatHistorySearchDialog, int i, ActionSheetDialog actionSheetDialog) {
        this.searchDialog = chatHistorySearchDialog;
        this.position = i;
        this.dialog = actionSheetDialog;
    }

    @Override
    public void onItemSelected(int i) {
        ChatHistorySearchDialog.deleteItemAt(this.searchDialog, this.position);
    }

    @Override
    public void onDismissed() {
        this.dialog.dismiss();
    }
}
