/*
 * Listener for the clear-history fragment that, once history is cleared, sets the clearChatHistory
 * flag on the contact settings activity.
 */
package com.yy.iheima.chat.settings;

import com.yy.iheima.widget.ClearChatHistoryFragment;

class ClearHistoryCallback implements ClearChatHistoryFragment.OnHistoryClearedListener {
    final ContactSettingActivity activity;

    ClearHistoryCallback(ContactSettingActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onHistoryCleared() {
        activity.clearChatHistory = true;
    }
}
