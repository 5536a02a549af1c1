/*
 * Redraws the chat history list straight away when a group call enters the room or ends. Every
 * other state change is only logged.
 */
package com.yy.iheima.chat;

import com.yy.iheima.chat.call.GroupCallStateAdapter;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.outlet.GroupCall;

class GroupCallStateListener extends GroupCallStateAdapter {

    final ChatHistoryFragment fragment;

    GroupCallStateListener(ChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupCallStateChanged(GroupCall.GroupCallState state) {
        BigoLog.verbose("ChatHistory", "onGroupCallStateChange state = " + state);
        if (state == GroupCall.GroupCallState.GROUP_CALL_IN_ROOM || state == GroupCall.GroupCallState.GROUP_CALL_ST_END) {
            fragment.adapter.notifyDataSetChangedNow();
        }
    }
}
