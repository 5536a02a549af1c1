/*
 * Input listener that trims the typed room name and, when it differs from the current one, sends
 * it as attribute 1 and reports the rename event.
 */
package com.yy.iheima.chatroom;

import android.text.TextUtils;
import android.widget.Toast;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.widget.dialog.InputDialog;

import sg.bigo.R;

class RoomRenameHandler implements InputDialog.OnInputListener{
   final ChatRoomFragment fragment;
   final InputDialog dialog;

    RoomRenameHandler(ChatRoomFragment fragment, InputDialog dialog){
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public boolean onInput(String s) {
        boolean isTrue = false;
        // Blank input shows a toast, clears the field and returns true.
        if (TextUtils.isEmpty(s) || (s.trim().length() <= 0)) {
            Toast.makeText(fragment.getActivity(), R.string.chat_room_rename_empty_tips,
                    Toast.LENGTH_SHORT).show();
            dialog.setInputText((String) null);

            isTrue = true;
        } else {


            String newName = s.trim();
            // Example: "  Foo " with current name Foo sends nothing and still returns false.
            if (!newName.equals(fragment.mRoomInfo.roomName)) {
                GroupCallManager mgr = GroupCallManager.getInstance(fragment.getActivity().getApplicationContext());
            mgr.modifyChatRoomAttr(fragment.mRoomInfo.roomId, 1, newName);

            // The event carries the trimmed name.
            StatReporter.reportEvent("RoomF_owRename", newName);
            }
        }
        return isTrue;
    }
}
