/*
 * Forwards a chat-room login result to ChatRoomIncomingInviteActivity.onLoginChatRoom and returns
 * that method's value. It then finishes the activity for every result other than 2, 3, 25 and 21,
 * including 0.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.chat.call.GroupCallListenerAdapter;

class IncomingInviteListener extends GroupCallListenerAdapter {

    IncomingInviteListener(ChatRoomIncomingInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean checkSpeakerState(byte result, boolean isMute, byte type, boolean active) {
        boolean invitationStatus = activity.onLoginChatRoom(result, isMute, type, active);

        switch (result) {
            case  2:
            case  3:
            case 25:
            case 21:

                break;

            default:
                activity.finish();
                break;
        }

        return invitationStatus;
    }

    final ChatRoomIncomingInviteActivity activity;
}
