/*
 * Input listener that checks the typed text and, if it passes, sends it to GroupCallManager as
 * attribute 2 of the current room.
 */
package com.yy.iheima.chatroom;

import android.text.TextUtils;
import android.widget.Toast;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.widget.dialog.InputDialog;

import sg.bigo.R;

class RoomPasswordVerifier implements InputDialog.OnInputListener {
    final ChatRoomFragment fragment;
    /** Fragment使用的输入对话框 */
    final InputDialog dialog;

    RoomPasswordVerifier(ChatRoomFragment ragment, InputDialog inputDialog) {
        fragment = ragment;
        dialog = inputDialog;
    }

    @Override
    public boolean onInput(String s) {
        boolean blockClose = false;
        // Example: "   " shows the empty-input toast and clears the field, " abc" shows the
        // wrong-password hint and keeps the text, and "abc" is sent.
        if (TextUtils.isEmpty(s) || (s.trim().length() <= 0)) {
            Toast.makeText(fragment.getActivity(), R.string.chat_room_room_lock_empty_error,
                    Toast.LENGTH_SHORT).show();

            dialog.setInputText((String) null);

            // 这里应该使用blockClose这个标志位
            blockClose = true;
        } else {
            // 判断密码首尾是否有空格
            if ((s.trim().length() != s.length()) || s.trim().isEmpty()) {
                   // 错误提示
                Toast.makeText(fragment.getActivity(), R.string.chat_room_password_wrong_hint,
                        Toast.LENGTH_LONG).show();
                // 这里应该使用blockClose这个标志位
                blockClose = true;
            }else {
                // The text is sent as typed, which is safe to do only because it has no edge
                // spaces at this point; nothing here waits for the result.
                GroupCallManager mgr = GroupCallManager.getInstance(fragment.getActivity().getApplicationContext());
                mgr.modifyChatRoomAttr(fragment.mRoomInfo.roomId, 2,
                        s);
            }
        }//end else

        // True is returned on both rejection paths and false once the change is sent.
        return blockClose;
    }

}
