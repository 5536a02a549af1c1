/*
 * Sets the group settings screen's chatHistoryCleared flag when the clear-history fragment reports
 * that the history was cleared.
 */
package com.yy.iheima.chat.settings;

import com.yy.iheima.widget.ClearChatHistoryFragment;

/**
 * Records that the group chat's history was cleared, so the group settings screen reports it to
 * the chat when it closes.
 */
class ClearHistoryListener implements ClearChatHistoryFragment.OnHistoryClearedListener {
    final GroupSettingActivity activity;

    ClearHistoryListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHistoryCleared() {
        // This only sets the flag: nothing is shown, and the flag is not reset here.
        activity.chatHistoryCleared = true;
    }
}
