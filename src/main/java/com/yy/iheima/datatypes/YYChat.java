/*
 * Holds the state of one chat session and moves it across an Android Parcel: identifiers, group
 * data, last activity, four on/off settings, message sequence numbers and pinyin search strings.
 * The Context constructor sets up a new chat. The Parcel constructor and writeToParcel copy every
 * field in one fixed order that both sides must keep. CREATOR hands parcels to YYChatCreator.
 */
package com.yy.iheima.datatypes;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.util.PinyinUtils;

/**
 * A singular chat
 * 
 */
public class YYChat implements Parcelable {

    public static final int SETTING_FLAG_0 = 0;

    public static final int SETTING_FLAG_1 = 1;

    public static final int SETTING_FLAG_2 = 2;

    public static final int SETTING_FLAG_3 = 3;

    public static final int SETTING_FLAG_4 = 4;

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;

    /** database row id */
    public long rowId;

    /** chat session id */
    public long chatId;

    /** chat name for group chat */
    public String chatName;

    /** group hash */
    public int groupHash;
    /** group timestamp */
    public int groupTimestamp;
    /** group sid */
    public int groupSid;
    /** group status */
    public int groupStatus;

    /** last active time */
    public long lastActiveTime;
    /** last new lastContentId */
    public long lastContentId;
    /** last new LastContentType */
    public int lastContentType;
    /** chat settings */
    public boolean[] chatSettings = new boolean[4];

    /** send message seq */
    public int sendSeq;
    /** send message ack seq */
    public int sendAckSeq;
    /** receive message seq */
    public int receiveSeq;
    /** chat id to int */
    public int intChatId;

    /** pinyin for searching */
    public String displayName;
    /** pinyin for searching */
    public String displayAlias;

    public YYChat() {
    }

    /**
     * Builds a new chat from a session id, a name and group values; rowId, groupStatus, the
     * activity fields and the sequence fields keep their zero defaults.
     */
    public YYChat(Context context, long cid, String name, int hash, int sid, int timestamp) {
        chatId = cid;
        chatName = name;
        groupHash = hash;
        groupSid = sid;
        groupTimestamp = timestamp;
        // New chats start with settings 0 and 2 on and settings 1 and 3 off.
        chatSettings[0] = true;
        chatSettings[1] = false;
        chatSettings[2] = true;
        chatSettings[3] = false;

        // store chat id for person, group chat id is long
        if (!ChatUtils.isGroupChatId(cid)) {
            // The cast keeps the low 32 bits of cid; for group ids intChatId stays 0.
            intChatId = (int) cid;
        }

        // prepare pinyin data
        String[] pinyins = PinyinUtils.toPinyins(context, name);
        // displayName and displayAlias are both derived from the single pinyins array that
        // PinyinUtils computed from name.
        displayName = PinyinUtils.getPinyin1(pinyins);
        displayAlias = PinyinUtils.getPinyin2(pinyins);
    }

    // Parcelable
    public static final Parcelable.Creator<YYChat> CREATOR = new YYChatCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later value.
     */
    public YYChat(Parcel src) {
        rowId = src.readLong();
        chatId = src.readLong();
        chatName = src.readString();

        groupHash = src.readInt();
        groupTimestamp = src.readInt();
        groupSid = src.readInt();
        groupStatus = src.readInt();

        lastActiveTime = src.readLong();
        lastContentId = src.readLong();
        lastContentType = src.readInt();
        // readBooleanArray fills the existing four-slot array in place and expects the parcel to
        // hold an array of the same length.
        src.readBooleanArray(chatSettings);

        sendSeq = src.readInt();
        sendAckSeq = src.readInt();
        receiveSeq = src.readInt();
        intChatId = src.readInt();

        displayName = src.readString();
        displayAlias = src.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format shared with the Parcel constructor: rowId, chatId,
        // chatName, then the group fields, activity fields, settings, sequence numbers and
        // intChatId, then the two pinyin strings.
        dest.writeLong(rowId);
        dest.writeLong(chatId);
        dest.writeString(chatName);

        dest.writeInt(groupHash);
        dest.writeInt(groupTimestamp);
        dest.writeInt(groupSid);
        dest.writeInt(groupStatus);

        dest.writeLong(lastActiveTime);
        dest.writeLong(lastContentId);
        dest.writeInt(lastContentType);
        dest.writeBooleanArray(chatSettings);

        dest.writeInt(sendSeq);
        dest.writeInt(sendAckSeq);
        dest.writeInt(receiveSeq);
        dest.writeInt(intChatId);

        dest.writeString(displayName);
        dest.writeString(displayAlias);
    }

    @Override
    public String toString() {
        return "YYChat [_id=" + rowId + ", chatId=" + chatId
                + ", chatName=" + chatName + ", groupHash=" + groupHash
                + ", groupTimestamp=" + groupTimestamp + ", groupSid="
                + groupSid + ", groupStatus=" + groupStatus
                + ", lastActiveTime=" + lastActiveTime + ", lastContentId="
                + lastContentId + ", lastContentType=" + lastContentType
                + ", chatsetting=" + chatSettings.toString()
                + "], sendSeq=" + sendSeq + ", sendAckSeq=" + sendAckSeq
                + ", receiveSeq=" + receiveSeq;
    }

}
