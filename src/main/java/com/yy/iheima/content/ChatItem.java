/*
 * Builds a chat-list entry from one cursor row of fixed column positions, turning message columns
 * into a YYMessage and reading flags, phone or group id, and a display name. isAvailable lets
 * callers drop entries whose union message is no longer found in server history.
 */
package com.yy.iheima.content;

import android.content.Context;
import android.database.Cursor;

import com.yy.iheima.datatypes.YYHistoryItem;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYUnionMessage;

public final class ChatItem {
    public String billId;
    public String displayName;
    public String groupId;
    public boolean isTop;
    public boolean isUnread = true;
    public YYHistoryItem message;
    public String phone;
    public int type;

    /**
     * Only a YYUnionMessage can fail this check, and it fails when
     * ServerHistoryDao.findMessageInRange returns null; any other message, or none, passes.
     */
    public boolean isAvailable(Context ctx) {
        if (this.message == null || !(this.message instanceof YYUnionMessage)) {
            return true;
        }
        if (ServerHistoryDao.findMessageInRange(ctx, (YYUnionMessage) this.message) != null) {
            return true;
        }
        return false;
    }

    /**
     * The message object comes from the text at column 6 and is then filled from columns 0 to 9.
     * Column 12 equal to 0 means unread. Group chat ids take the group id from 15 and others the
     * phone from 14. The display name falls back from 17 to 18 when null.
     */
    public ChatItem(Cursor cursor, Context context) {
        boolean z = false;
        String text = cursor.getString(6);
        YYMessage message = YYMessage.createFromText(text);
        message.id = cursor.getLong(0);
        message.chatId = cursor.getLong(1);
        message.uid = cursor.getInt(2);
        message.seq = cursor.getInt(3);
        message.direction = cursor.getInt(4);
        message.status = cursor.getInt(5);
        message.content = text;
        message.path = cursor.getString(7);
        message.thumbPath = cursor.getString(8);
        message.time = cursor.getLong(9);
        this.message = message;
        this.billId = cursor.getString(10);
        if (cursor.getInt(11) == 1) {
            z = true;
        }
        this.isTop = z;
        this.isUnread = cursor.getInt(12) == 0;
        this.type = cursor.getInt(13);
        if (ChatUtils.isGroupChatId(this.message.chatId)) {
            this.groupId = cursor.getString(15);
        } else {
            this.phone = cursor.getString(14);
        }
        this.displayName = cursor.getString(17);
        if (this.displayName == null) {
            this.displayName = cursor.getString(18);
        }
    }
}
