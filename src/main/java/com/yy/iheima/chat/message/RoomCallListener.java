/*
 * A one-shot listener for the room join result. On its first result it unregisters itself, hides
 * the activity's progress and branches on the status code for the adapter's currentRoom.
 */
package com.yy.iheima.chat.message;

import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.iheima.chat.call.GroupCallManager;

/**
 * Hears the answer to joining the room of an invite message: the room opens, a locked room asks
 * for its password, a wrong password is told, and any other code is shown as a toast.
 */
class RoomCallListener extends GroupCallListenerAdapter {
    final TimelineAdapter adapter;

    RoomCallListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    /** The room login result: status code, whether the user owns the room, its type, in-group. */
    @Override
    public boolean checkSpeakerState(byte statusCode, boolean ownerInRoom, byte roomType, boolean inGroup) {
        // Removing itself first keeps later results from reaching this listener.
        GroupCallManager.getInstance(adapter.context).removeRoomListener(this);
        ((BaseActivity) adapter.context).hideProgress();
        // With no room being joined, the result is ignored and false is returned.
        if (adapter.currentRoom == null) {
            return false;
        }
        if (statusCode == 0) {
            // The user counts as owner when the result says so or when the room's ownerUid equals
            // the adapter's myUid.
            adapter.openChatRoom(ownerInRoom || adapter.currentRoom.ownerUid == adapter.myUid);
        } else if (statusCode == 2) {
            adapter.showEnterRoomDialog(adapter.currentRoom);
        } else if (statusCode == 3) {
            adapter.showPasswordError();
        } else {
            // Any status other than 0, 2 and 3 becomes a short toast with the adapter's text for
            // that code.
            Toast.makeText(adapter.context, adapter.getRoomErrorMessage(statusCode), Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
