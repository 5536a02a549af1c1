/*
 * Reads and writes chat rows through the chat content provider, using a 64-bit chat id that is
 * also looked up against the group and history providers. For group chats the id packs the group
 * sid in its low 32 bits and the group timestamp in its high 32 bits, as makeLong(groupId,
 * timeStamp) in syncGroups builds it. Member sets are compared through hashMemberIds, which is the
 * hash code of the sorted uid list; it is stored as group_hash and searched by findChatByHash.
 * Query helpers swallow provider exceptions and return null or a default value, so a failed query
 * looks the same as a missing row. syncGroups diffs group info against the stored chats and hands
 * only new or changed chats to saveChats, which writes every column at once with bulkInsert.
 */
package com.yy.iheima.content;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.yy.iheima.R;
import com.yy.iheima.contacts.ContactStruct;
import com.yy.iheima.datatypes.YYChat;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PinyinUtils;
import com.yy.sdk.module.group.GroupInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.content.ChatProvider;
import sg.bigo.content.GroupProvider;
import sg.bigo.content.HistoryProvider;

public final class ChatUtils {

    /**
     * Log tag used by createSingleChat and getOrCreateChat through BigoLog.
     */
    private static final String TAG = "bigo-chat";

    /**
     * Bits OR-ed together in syncGroups to record which stored fields differ from the group. Only
     * whether the result is zero decides if the chat is saved; for example, a name change plus a
     * hash change gives 3 and the chat is written.
     */
    private static final int FLAG_NAME_CHANGED = 1;
    private static final int FLAG_HASH_CHANGED = 2;
    private static final int FLAG_TIMESTAMP_CHANGED = 4;

    /**
     * To check whether the chat is group chat or not by chat_id:
     * both the high and the low 32 bits of a group chat id are non-zero.
     *
     * @param chatId 会话的chat_id
     * @return true - 群聊 false - 非群聊
     */
    public static boolean isGroupChatId(long chatId) {
        // Example: makeLong(5, 7) = 0x0000000700000005 counts as a group chat, while an id whose
        // high 32 bits are zero, or whose low 32 bits are zero, does not.
        return (chatId & 0xFFFFFFFF00000000L) != 0 && (chatId & 0xFFFFFFFFL) != 0;
    }

    public static long toUnsignedLong(int val) {
        // The mask stops sign extension, so -1 becomes 4294967295 instead of -1L. Without it,
        // makeLong would smear ones across the high half.
        return val & 0xFFFFFFFFL;
    }

    /**
     * Makes a long value from its low and high integer values.
     */
    public static long makeLong(int low, int high) {
        // Example: makeLong(-1, 1) gives 0x100000000 | 0xFFFFFFFF = 0x1FFFFFFFF. OR-ing a
        // sign-extended -1L instead would set all 64 bits.
        return ((toUnsignedLong(high) << 32) | toUnsignedLong(low));
    }

    /**
     * Get the low int value from the original long value.
     * */
    public static int getLowInt(long origin) {
        // The narrowing cast keeps exactly the low 32 bits, the same bits getGroupSid masks out.
        return (int) origin;
    }

    /**
     * Get group's sid from its chatId.
     */
    public static int getGroupSid(long chatId) {
        // Only the low half is used, so chat ids that differ only in their timestamp half map to
        // the same sid.
        return (int) (chatId & 0xFFFFFFFFL);
    }

    /**
     * Get the high int value from the original long value.
     * */
    public static int getHighInt(long origin) {
        // The shift is arithmetic, but the cast drops the sign-extended bits, so this inverts
        // makeLong: getHighInt(makeLong(a, b)) == b.
        return (int) (origin >> 32);
    }

    public static YYChat cursorToChat(Cursor cursor) {
        YYChat chat = new YYChat();
        // rowId is filled from chat_id as well, not from a separate row id column, so the two
        // fields always hold the same value.
        chat.rowId = cursor.getLong(cursor.getColumnIndex("chat_id"));
        chat.chatId = cursor.getLong(cursor.getColumnIndex("chat_id"));
        chat.chatName = cursor.getString(cursor.getColumnIndex("chat_name"));
        chat.groupHash = cursor.getInt(cursor.getColumnIndex("group_hash"));
        chat.groupTimestamp = cursor.getInt(cursor.getColumnIndex("group_timestamp"));
        chat.groupSid = cursor.getInt(cursor.getColumnIndex("group_sid"));
        chat.groupStatus = cursor.getInt(cursor.getColumnIndex("group_status"));
        chat.lastActiveTime = cursor.getLong(cursor.getColumnIndex("last_active_time"));
        chat.lastContentId = cursor.getLong(cursor.getColumnIndex("last_content_id"));
        chat.lastContentType = cursor.getInt(cursor.getColumnIndex("last_content_type"));
        chat.sendSeq = cursor.getInt(cursor.getColumnIndex("send_seq"));
        chat.sendAckSeq = cursor.getInt(cursor.getColumnIndex("ack_seq"));
        chat.receiveSeq = cursor.getInt(cursor.getColumnIndex("receive_seq"));
        // chatSettings[0] and chatSettings[2] are true when the column is 0, chatSettings[1] and chatSettings[3] when
        // it is 1; saveChats writes them back with the same inversion.
        chat.chatSettings[0] = (cursor.getInt(cursor.getColumnIndex("group_show_name")) == 0);
        chat.chatSettings[1] = (cursor.getInt(cursor.getColumnIndex("msg_top")) == 1);
        chat.chatSettings[2] = (cursor.getInt(cursor.getColumnIndex("new_msg_notify")) == 0);
        chat.chatSettings[3] = (cursor.getInt(cursor.getColumnIndex("group_block_media_notify")) == 1);
        // intChatId comes from the uid column; the pinyin columns feed the display fields,
        // matching what updateChatName and saveChats write.
        chat.intChatId = cursor.getInt(cursor.getColumnIndex("uid"));
        chat.displayName = cursor.getString(cursor.getColumnIndex("pinyin1"));
        chat.displayAlias = cursor.getString(cursor.getColumnIndex("pinyin2"));
        return chat;
    }

    public static YYChat getChat(Context context, long chatId) {
        Cursor cursor = null;
        try {
            // Any exception from the query is ignored and leaves cursor null, so a failure returns
            // null just like a missing chat. Only the first row is read.
            cursor = context.getContentResolver().query(ContentUris.withAppendedId(ChatProvider.CONTENT_URI_CID, chatId), null, null, null, null);
        } catch (Exception ignored) {
        }
        YYChat chat = ((cursor != null) && cursor.moveToFirst()) ? cursorToChat(cursor) : null;
        if (cursor != null) {
            cursor.close();
        }
        return chat;
    }

    public static String getChatName(Context context, long chatId) {
        Cursor cursor = null;
        try {
            // The same lookup as getChat, reduced to the name; it returns null both for a missing
            // chat and for a stored null name.
            cursor = context.getContentResolver().query(ContentUris.withAppendedId(ChatProvider.CONTENT_URI_CID, chatId), null, null, null, null);
        } catch (Exception ignored) {
        }
        YYChat chat = ((cursor != null) && cursor.moveToFirst()) ? cursorToChat(cursor) : null;
        if (cursor != null) {
            cursor.close();
        }
        return chat == null ? null : chat.chatName;
    }

    public static String getGroupName(Context context, long groupId) {
        Cursor cursor = null;
        try {
            // Matches the group table on the sid taken from the low 32 bits only, so the timestamp
            // half of groupId plays no part in the lookup.
            cursor = context.getContentResolver().query(GroupProvider.groupsUri, null,
                    "sid = ? ", new String[]{String.valueOf(getGroupSid(groupId))}, null);
        } catch (Exception ignored) {
        }
        String name = null;
        if (cursor != null && cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return name;
    }

    public static void updateChatName(Context context, long chatId, String name) {
        final ContentValues values = new ContentValues();
        // The pinyin forms are computed from the new name and stored with it. Null pinyin parts
        // are written as empty strings. If no row matches chat_id, nothing is written and no row
        // is created.
        final String[] pinyin = PinyinUtils.toPinyins(context, name);
        final String p1 = PinyinUtils.getPinyin1(pinyin);
        final String p2 = PinyinUtils.getPinyin2(pinyin);
        values.put("chat_name", name);
        values.put("pinyin1", p1 == null ? "" : p1);
        values.put("pinyin2", p2 == null ? "" : p2);
        context.getContentResolver().update(ChatProvider.CONTENT_URI, values, "chat_id = ?", new String[]{String.valueOf(chatId)});
    }

    public static int getSendSeq(Context context, long chatId) {
        // Returned unchanged when the row is missing or the query fails. Callers therefore cannot
        // tell a missing chat from a stored send_seq of 1; the defaults for ack (0) and receive
        // (-1) behave the same way.
        int seq = 1;// default
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, null,
                    "chat_id = ?", new String[]{String.valueOf(chatId)}, null);
        } catch (Exception ignored) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                seq = cursor.getInt(cursor.getColumnIndex("send_seq"));
            }
            cursor.close();
        }
        return seq;
    }

    public static void setSendSeq(Context context, long chatId, int seq) {
        final ContentValues values = new ContentValues();
        // Updates only send_seq on the matching row; a missing chat makes this a no-op, not an
        // insert.
        values.put("send_seq", seq);
        context.getContentResolver().update(ChatProvider.CONTENT_URI, values, "chat_id = ?",
                new String[]{String.valueOf(chatId)});
    }

    public static int getAckSeq(Context context, long chatId) {
        // Default used when no row is found or the query throws.
        int seq = 0;// default
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, null,
                    "chat_id = ? ", new String[]{String.valueOf(chatId)}, null);
        } catch (Exception ignored) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                seq = cursor.getInt(cursor.getColumnIndex("ack_seq"));
            }
            cursor.close();
        }
        return seq;
    }

    public static void setAckSeq(Context context, long chatId, int seq) {
        final ContentValues values = new ContentValues();
        // Touches only ack_seq; the other sequence columns keep their stored values.
        values.put("ack_seq", seq);
        context.getContentResolver().update(ChatProvider.CONTENT_URI, values, "chat_id = ?",
                new String[]{String.valueOf(chatId)});
    }

    public static int getReceiveSeq(Context context, long chatId) {
        // -1 is returned when the chat row is absent or the query fails.
        int seq = -1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, null,
                    "chat_id = ? ", new String[]{String.valueOf(chatId)}, null);
        } catch (Exception ignored) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                seq = cursor.getInt(cursor.getColumnIndex("receive_seq"));
            }
            cursor.close();
        }
        return seq;
    }

    public static void setReceiveSeq(Context context, long chatId, int seq) {
        final ContentValues values = new ContentValues();
        // Writes only receive_seq and, like the other setters, creates nothing when the row is
        // missing.
        values.put("receive_seq", seq);
        context.getContentResolver().update(ChatProvider.CONTENT_URI, values, "chat_id = ?",
                new String[]{String.valueOf(chatId)});
    }

    /**
     * Inserts a row whose group_hash is the hash of the one-element list [myUid]. Returns true
     * only if applyBatch finishes without a remote, operation or SQL exception; a null context
     * returns false without logging.
     */
    public static boolean createSingleChat(Context context, long chatId, int myUid) {
        boolean result = false;
        if (context != null) {
            BigoLog.log(TAG, String.format("createSingleChat: chatId = %s, uid = %s",
                    chatId, myUid));
            final List<Integer> ids = new ArrayList<>();
            ids.add(myUid);
            final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // group_timestamp, group_sid and an empty chat_name are set explicitly; every other
            // column is left to the provider's defaults.
            ops.add(ContentProviderOperation.newInsert(ChatProvider.CONTENT_URI)
                    .withValue("chat_id", chatId)
                    .withValue("group_hash", ChatUtils.hashMemberIds(ids))
                    .withValue("group_timestamp", 0)
                    .withValue("group_sid", 0)
                    .withValue("chat_name", "")
                    .withValue("uid", myUid)
                    .build());
            try {
                context.getContentResolver().applyBatch("sg.bigo.provider.chat", ops);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static YYChat getOrCreateChat(Context context, long chatId, int myUid) {
        BigoLog.log(TAG, "chatUtils will getOrCreate new YYChat with chatId " + chatId);
        // If the insert fails, the second getChat still returns null, so callers must handle a
        // null result. The boolean from createSingleChat is not checked.
        YYChat chat = getChat(context, chatId);
        if (chat == null) {
            createSingleChat(context, chatId, myUid);
            chat = getChat(context, chatId);
        }
        return chat;
    }

    public static void updateChat(Context context, YYChat chat) {
        // Writes a subset of the columns. group_timestamp, group_sid, group_status, the sequence
        // counters and the settings flags are left as stored, unlike saveChats, which rewrites
        // them all.
        ContentValues values = new ContentValues();
        values.put("chat_name", chat.chatName);
        values.put("group_hash", chat.groupHash);
        values.put("last_active_time", chat.lastActiveTime);
        values.put("last_content_id", chat.lastContentId);
        values.put("last_content_type", chat.lastContentType);
        values.put("uid", chat.intChatId);
        values.put("pinyin1", chat.displayName);
        values.put("pinyin2", chat.displayAlias);
        context.getContentResolver().update(ChatProvider.CONTENT_URI, values,
                "chat_id = ?",
                new String[]{String.valueOf(chat.chatId)});
    }

    /**
     * Compute hash with given contacts
     *
     * @param contactStructs contacts
     * @return hash of given members
     * @throws java.lang.IllegalArgumentException
     */
    public static int hashContactMembers(List<ContactStruct> contactStructs) {
        // Rejects null or empty input, whereas hashMemberIds accepts an empty list and returns its
        // hash.
        if (contactStructs == null || contactStructs.isEmpty()) {
            throw new IllegalArgumentException("Members must not be empty!");
        }
        List<Integer> uidList = new ArrayList<>();
        for (ContactStruct struct : contactStructs) {
            uidList.add(struct.uid);
        }
        return hashMemberIds(uidList);
    }

    /**
     * Compute hash with given uids
     *
     * @param uids uids
     */
    public static int hashMemberIds(List<Integer> uids) {
        if (uids == null) {
            throw new IllegalArgumentException("Member list must be not null!");
        }
        // Sorts the caller's list in place, so it must be mutable and its order is changed
        // afterwards. Sorting makes the hash order-free: [2,1] and [1,2] both hash to
        // (31*(31*1+1))+2 = 994. Duplicates still count, so [1,1,2] hashes differently from [1,2].
        Collections.sort(uids);
        return uids.hashCode();
    }

    /**
     * Get chat display name
     *
     * @param context {@link android.content.Context}
     * @param chat    A {@link YYChat} instance want to get display name
     * @return display name of the given chat
     */
    public static String getChatDisplayName(Context context, YYChat chat) {
        String chatName;
        if (chat == null) {
            // A null chat, for example a missing id from getChatDisplayNameById, gets the generic
            // group name instead of an exception.
            chatName = context.getString(R.string.group_talk_name0);
        } else if (!isGroupChatId(chat.chatId)) {
            // A non-null chat whose id fails isGroupChatId throws; only null chats and group chats
            // are accepted.
            throw new IllegalArgumentException("Chat[" + chat.chatId + "] is not group chat");
        } else {
            // An empty stored name falls back to a formatted string filled with the current member
            // count from the group database.
            chatName = TextUtils.isEmpty(chat.chatName)
                    ? context.getString(R.string.group_talk_name, getMemberCount(context, chat.chatId))
                    : chat.chatName;
        }
        return chatName;
    }

    /**
     * Get chat display name by id
     *
     * @param context {@link android.content.Context}
     * @param chatId  id of chat
     * @return display name of the chat
     */
    public static String getChatDisplayNameById(Context context, long chatId) {
        // Any null from getChat, whether the id is missing or the query failed, goes to the
        // default-name branch.
        final YYChat chat = getChat(context, chatId);
        return getChatDisplayName(context, chat);
    }

    public static YYChat findChatByContacts(Context context, List<ContactStruct> contactStructs) {
        final int hash = hashContactMembers(contactStructs);
        return findChatByHash(context, hash);
    }

    public static YYChat findChatByMemberIds(Context context, List<Integer> uidList) {
        final int hash = hashMemberIds(uidList);
        return findChatByHash(context, hash);
    }

    /**
     * Returns the first row whose group_hash matches, with no sort order. Equal hashes from
     * different member sets, or several chats with the same members, resolve to whichever row the
     * provider returns first. Single chats store the hash of [myUid], so a one-member search can
     * match them.
     */
    private static YYChat findChatByHash(Context context, int hash) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, null,
                    "group_hash = ? ", new String[]{String.valueOf(hash)}, null);
        } catch (Exception ignored) {
        }
        YYChat chat = (cursor != null && cursor.moveToFirst()) ? cursorToChat(cursor) : null;
        if (cursor != null) {
            cursor.close();
        }
        return chat;
    }

    public static boolean chatExists(Context context, long chatId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentUris.withAppendedId(ChatProvider.CONTENT_URI_CID, chatId), null, null, null, null);
        } catch (Exception ignored) {
        }
        // Existence is decided by the row count, without moving the cursor; a query exception
        // counts as not existing.
        boolean exist = cursor != null && cursor.getCount() != 0;
        if (cursor != null) {
            cursor.close();
        }
        return exist;
    }

    public static boolean removeMember(Context context, int removed, long chatId) {
        // Non-group ids are rejected before any database access.
        if (context == null || !isGroupChatId(chatId)) {
            return false;
        }
        final int sid = getGroupSid(chatId);
        GroupInfo groupInfo = GroupDbUtils.getGroupBySid(context, sid);
        if (groupInfo == null || groupInfo.userInfoMap == null) {
            return false;
        }
        // The member set is updated in the group database first; syncGroup then recomputes the
        // chat's hash from the changed map. syncGroup keys the chat by the group's own groupId and
        // timeStamp, not by the chatId passed here. If the removal empties the map, syncGroups
        // skips the chat because hashGroupMembers throws, and the stored hash stays as it was.
        if (!groupInfo.userInfoMap.isEmpty() && groupInfo.userInfoMap.remove(removed) != null) {
            GroupDbUtils.updateMembers(context, sid, groupInfo.userInfoMap);
            syncGroup(context, groupInfo);
            return true;
        }
        // Also returned when the map was already empty or did not contain the uid.
        return false;
    }

    public static int getMemberCount(Context context, long chatId) {
        final int sid = getGroupSid(chatId);
        // Counts the uids stored for the sid in the low 32 bits, so the result is independent of
        // the timestamp half.
        final List<Integer> members = GroupDbUtils.getUids(context, sid);
        return members.size();
    }

    public static boolean isGroupEmpty(Context context, long chatId) {
        return getMemberCount(context, chatId) == 0;
    }

    public static void deleteChat(Context context, long chatId) {
        // Removes only the chat row; messages under this chat_id in the history provider are not
        // touched here.
        context.getContentResolver().delete(ChatProvider.CONTENT_URI, "chat_id=?", new String[]{String.valueOf(chatId)});
    }

    public static List<Integer> getMemberIds(Context context, long chatId) {
        return GroupDbUtils.getUids(context, getGroupSid(chatId));
    }

    public static List<Integer> getMemberIdsBySid(Context context, int sid) {
        return GroupDbUtils.getUids(context, sid);
    }

    public static HashMap<Long, YYChat> getChatsByIds(Context context, Collection<Long> chatIds) {
        // Null or empty input returns null instead of an empty map. syncGroups always passes a
        // non-empty key set, so its chatMap is never null.
        HashMap<Long, YYChat> chatMap = null;
        if (chatIds != null && !chatIds.isEmpty()) {
            chatMap = new HashMap<>();
            // The ids are numeric longs appended straight into the selection. For example, [5, 9]
            // becomes "chat_id IN (5,9)". The loop counter adds commas between ids but not after
            // the last one.
            final StringBuilder builder = new StringBuilder("chat_id");
            builder.append(" IN (");
            final int count = chatIds.size();
            int loop = 0;
            for (long chatId : chatIds) {
                builder.append(chatId);
                loop++;
                if (loop < count) {
                    builder.append(",");
                }
            }
            builder.append(")");
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, null, builder.toString(), null, null);
            } catch (Exception ignored) {
            }
            if (cursor != null) {
                // When the query throws, the map is returned empty. Rows are keyed by chatId, so
                // if two rows share an id, the later one wins.
                while (cursor.moveToNext()) {
                    YYChat chat = cursorToChat(cursor);
                    chatMap.put(chat.chatId, chat);
                }
                cursor.close();
            }
        }
        return chatMap;
    }

    public static int hashGroupMembers(GroupInfo group) {
        // Null or empty member maps throw; syncGroups catches this and skips the group.
        if (group.userInfoMap == null || group.userInfoMap.isEmpty()) {
            throw new IllegalArgumentException("Members must not be empty!");
        }
        final List<Integer> uids = new ArrayList<>();
        for (int uid : group.userInfoMap.keySet()) {
            uids.add(uid);
        }
        return hashMemberIds(uids);
    }

    public static YYMessage getLatestMessage(Context context, long chatId) {
        Cursor cursor = null;
        try {
            // LIMIT and OFFSET travel inside the sort-order argument so that only the newest
            // message by time comes back. This works when the provider appends the sort order to
            // the end of the SQL.
            cursor = context.getContentResolver().query(HistoryProvider.messagesUri, null,
                    "chat_id = ? ", new String[]{String.valueOf(chatId)}, "time DESC LIMIT 1 OFFSET 0");
        } catch (Exception ignored) {
        }
        YYMessage msg = null;
        if (cursor != null && cursor.moveToFirst()) {
            msg = MessageDbUtils.cursorToMessage(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return msg;
    }

    public static boolean syncGroup(Context context, GroupInfo group) {
        // Wraps a single group so it goes through the same diff-and-save path as a batch.
        final List<GroupInfo> groups = new ArrayList<>();
        groups.add(group);
        return syncGroups(context, groups);
    }

    public static boolean syncGroups(Context context, Collection<GroupInfo> groups) {
        if (groups == null || groups.isEmpty()) {
            // Nothing to do counts as success.
            return true;
        }
        final HashMap<Long, GroupInfo> groupMap = new HashMap<>();
        for (GroupInfo group : groups) {
            // Key example: groupId 5 and timeStamp 7 give 7 * 2^32 + 5 = 30064771077. Groups with
            // the same id and timestamp collapse to the last one seen.
            groupMap.put(ChatUtils.makeLong(group.groupId, group.timeStamp), group);
        }
        final HashMap<Long, YYChat> chatMap = getChatsByIds(context, groupMap.keySet());
        final List<YYChat> chats = new ArrayList<>();
        for (Map.Entry<Long, GroupInfo> entry : groupMap.entrySet()) {
            final long key = entry.getKey();
            final GroupInfo group = entry.getValue();
            // remove consumes each matched chat so it is handled once; chats with no matching
            // group are simply left unused.
            final YYChat chat = chatMap.remove(key);
            final int hashcode;
            try {
                // A group without members cannot be hashed and is skipped, so its chat is neither
                // created nor updated.
                hashcode = hashGroupMembers(group);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            if (chat == null) {
                // A new chat built from the group; last_content_type is set to -1 and the other
                // activity fields to 0 until a message arrives.
                final YYChat chat_ =
                        new YYChat(context, key, group.groupName, hashcode, group.groupId, group.timeStamp);
                chat_.lastActiveTime = 0;
                chat_.lastContentId = 0;
                chat_.lastContentType = -1;
                chats.add(chat_);
            } else {
                int flag = 0;
                // The stored group_timestamp column is compared separately from the key's high
                // half and is overwritten when it differs.
                if (chat.groupTimestamp != group.timeStamp) {
                    chat.groupTimestamp = group.timeStamp;
                    flag |= FLAG_TIMESTAMP_CHANGED;
                }
                // The stored name follows the group name, so a null group name
                // overwrites a non-null stored one.
                if (!TextUtils.equals(chat.chatName, group.groupName)) {
                    chat.chatName = group.groupName;
                    flag |= FLAG_NAME_CHANGED;
                }
                if (chat.groupHash != hashcode) {
                    chat.groupHash = hashcode;
                    flag |= FLAG_HASH_CHANGED;
                }
                // Unchanged chats are not written, which keeps the bulk insert down to real
                // changes.
                if (flag != 0) {
                    chats.add(chat);
                }
            }
        }
        // With no new or changed chats, saveChats gets an empty list and returns true.
        return saveChats(context, chats);
    }

    public static boolean saveChat(Context context, YYChat chat) {
        final ArrayList<YYChat> chats = new ArrayList<>();
        chats.add(chat);
        return saveChats(context, chats);
    }

    /**
     * Writes every column of each chat in one bulkInsert and reports success only when the
     * provider's returned count equals the number of chats. Null or empty input returns true
     * without touching the provider.
     */
    public static boolean saveChats(Context context, Collection<YYChat> values) {
        boolean result = true;
        if (values != null && !values.isEmpty()) {
            int count = values.size();
            int succ = 0;
            final ContentValues[] array = new ContentValues[count];
            int idx = -1;
            for (YYChat chat : values) {
                final ContentValues cv = new ContentValues();
                cv.put("chat_id", chat.chatId);
                cv.put("chat_name", chat.chatName);
                cv.put("group_sid", chat.groupSid);
                cv.put("group_timestamp", chat.groupTimestamp);
                cv.put("group_hash", chat.groupHash);
                cv.put("group_status", chat.groupStatus);
                cv.put("last_active_time", chat.lastActiveTime);
                cv.put("last_content_id", chat.lastContentId);
                cv.put("last_content_type", chat.lastContentType);
                // chatSettings 0 and 2 are stored inverted and 1 and 3 directly, mirroring the
                // reads in cursorToChat, so a save-then-load round trip keeps the flags.
                cv.put("group_show_name", chat.chatSettings[0] ? 0 : 1);
                cv.put("msg_top", chat.chatSettings[1] ? 1 : 0);
                cv.put("new_msg_notify", chat.chatSettings[2] ? 0 : 1);
                cv.put("group_block_media_notify", chat.chatSettings[3] ? 1 : 0);
                cv.put("send_seq", chat.sendSeq);
                cv.put("receive_seq", chat.receiveSeq);
                cv.put("ack_seq", chat.sendAckSeq);
                cv.put("uid", chat.intChatId);
                cv.put("pinyin1", chat.displayName);
                cv.put("pinyin2", chat.displayAlias);
                // A marker entry added to every row's values next to the real columns; how it is
                // handled is up to ChatProvider.
                cv.put("__sql_insert_or_replace__", true);
                // idx starts at -1 and is pre-incremented, so slots 0 to count-1 are filled in
                // iteration order. This relies on the collection's size matching its iteration.
                array[++idx] = cv;
            }
            succ = context.getContentResolver().bulkInsert(ChatProvider.CONTENT_URI, array);
            if (succ != count) {
                // A partial result is only logged; the boolean return is the caller's only signal,
                // and it does not say which chats were lost.
                Log.e("ChatUtils", "batchUpdateChats partial failed, succ:" + succ + ", total:" + count);
            }
            result = (succ == count);
        }
        return result;
    }

}
