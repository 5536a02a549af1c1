/*
 * Handles the action sheet for one chat-history row. The chosen entry either toggles that row's
 * stick-to-top state or removes the chat through the fragment, and both actions report a stat
 * event. Cancelling the sheet closes the dialog.
 */
package com.yy.iheima.chat;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

class ChatHistoryMenuListener implements ActionSheetDialog.ActionListener {
    final ChatHistoryFragment fragment;

    final boolean stickTop;

    final int position;

    final ActionSheetDialog dialog;

    ChatHistoryMenuListener(ChatHistoryFragment fragment, boolean stickTop, int position,
            ActionSheetDialog dialog) {
        this.fragment = fragment;
        this.stickTop = stickTop;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int index) {
        // Entry 0 means stick-to-top only when the sheet was built with stickTop set. Otherwise
        // entry 0, like every other entry, deletes the chat at position.
        switch (index) {
            case 0: {
                if (stickTop) {
                    fragment.toggleTop(position);
                    StatReporter.reportEvent("ChatF_StickTop", null);
                } else {
                    fragment.removeChat(position);
                    StatReporter.reportEvent("ChatF_Delete", null);
                }
                break;
            }
            default: {
                fragment.removeChat(position);
                StatReporter.reportEvent("ChatF_Delete", null);
                break;
            }
        }
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
