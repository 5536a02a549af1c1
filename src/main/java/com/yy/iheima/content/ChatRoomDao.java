/*
 * Stores and reads chat-room data kept by a content provider in three tables: invitations, room
 * visits and cached room details. Parse helpers turn cursor rows into RoomInvite and RoomIds
 * objects. The list getters open a cursor, move it to the first row, pass it to those helpers and
 * close it afterwards. Inserts write the provider-assigned row id back into the passed object, and
 * later updates and deletes by id rely on it. Room details are written in batches of BATCH_SIZE
 * and read either with an IN query or, for large id sets, by scanning the whole table.
 */
package com.yy.iheima.content;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.yy.iheima.chatroom.RoomIds;
import com.yy.iheima.chatroom.RoomInvite;
import com.yy.sdk.module.chatroom.RoomInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.bigo.content.ChatRoomProvider;

public class ChatRoomDao {

    /**
     * Threshold on the number of ids: below it getRoomInfos binds each id as a selection argument,
     * and at or above it the whole rooms table is scanned instead.
     */
    private static final int IN_QUERY_LIMIT = 100;

    /**
     * Number of insert operations grouped into one applyBatch call by saveRoomInfos.
     */
    private static final int BATCH_SIZE = 10;

    /**
     * Reads the row the cursor currently points at, so the caller must have positioned it first.
     * Column indexes are looked up on every call.
     */
    public static RoomIds parseRoomVisit(Cursor cursor) {
        RoomIds visit = new RoomIds();
        visit.id = cursor.getLong(cursor.getColumnIndex("_id"));
        visit.roomId = cursor.getLong(cursor.getColumnIndex("room_id"));
        visit.time = cursor.getLong(cursor.getColumnIndex("time"));
        return visit;
    }

    /**
     * Requires the cursor to already sit on a valid row, because the do-while reads before moving;
     * getRecentRoomVisits and getAllRoomVisits guarantee this with moveToFirst. Reading runs from
     * that row to the end, so with 3 rows and the cursor on the first, the list gets 3 entries.
     */
    public static List<RoomIds> parseRoomVisits(Cursor cursor) {
        List<RoomIds> visits = new ArrayList<>();
        int id = cursor.getColumnIndex("_id");
        int roomId = cursor.getColumnIndex("room_id");
        int time = cursor.getColumnIndex("time");
        do {
            RoomIds visit = new RoomIds();
            visit.id = cursor.getLong(id);
            visit.roomId = cursor.getLong(roomId);
            visit.time = cursor.getLong(time);
            visits.add(visit);
        } while(cursor.moveToNext());
        return visits;
    }

    /**
     * Reads the current row only; time is read as an int here, while visits read it as a long.
     */
    public static RoomInvite parseRoomInvite(Cursor cursor) {
        RoomInvite invite = new RoomInvite();
        invite.id = cursor.getLong(cursor.getColumnIndex("_id"));
        invite.inviteUid = cursor.getInt(cursor.getColumnIndex("invite_uid"));
        invite.roomId = cursor.getLong(cursor.getColumnIndex("room_id"));
        invite.time = cursor.getInt(cursor.getColumnIndex("time"));
        invite.status = cursor.getInt(cursor.getColumnIndex("status"));
        return invite;
    }

    /**
     * Follows the same do-while contract as parseRoomVisits: the cursor must already be on the
     * first row to be read. Column indexes are resolved once before the loop.
     */
    public static List<RoomInvite> parseRoomInvites(Cursor cursor) {
        List<RoomInvite> invites = new ArrayList<>();
        int id = cursor.getColumnIndex("_id");
        int inviteUid = cursor.getColumnIndex("invite_uid");
        int roomId = cursor.getColumnIndex("room_id");
        int time = cursor.getColumnIndex("time");
        int status = cursor.getColumnIndex("status");
        do {
            RoomInvite invite = new RoomInvite();
            invite.id = cursor.getLong(id);
            invite.inviteUid = cursor.getInt(inviteUid);
            invite.roomId = cursor.getLong(roomId);
            invite.time = cursor.getInt(time);
            invite.status = cursor.getInt(status);
            invites.add(invite);
        } while(cursor.moveToNext());
        return invites;
    }

    /**
     * Newest invitations come first because the provider sorts by time descending. An empty table
     * or a null cursor yields an empty list.
     */
    public static List<RoomInvite> getRoomInvites(Context context) {
        final List<RoomInvite> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ChatRoomProvider.CONTENT_URI_INVITATIONS, null, null, null,
                "time DESC");
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                list.addAll(parseRoomInvites(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Counts invitations whose status is 1 using a single aggregate row. An SQLiteException while
     * querying or reading is swallowed and gives 0.
     */
    public static int countPendingInvites(Context context) {
        int count = 0;
        try {
            Cursor cursor = context.getContentResolver().query(ChatRoomProvider.CONTENT_URI_INVITATIONS,
                    new String[] {"count(*) as COUNT"}, "status = ?",
                    new String[] {String.valueOf(1)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (SQLiteException ex) {
        }
        return count;
    }

    /**
     * Upserts keyed on room_id rather than on the row id. If any invitation for the room exists,
     * every row with that room_id is overwritten and true is returned no matter how many rows
     * changed; invite.id is left untouched on that path, and update exceptions propagate.
     */
    public static boolean saveRoomInvite(Context context, RoomInvite invite) {
        ContentValues cv = new ContentValues();
        cv.put("invite_uid", invite.inviteUid);
        cv.put("room_id", invite.roomId);
        cv.put("time", invite.time);
        cv.put("status", invite.status);
        boolean exists = existsRoomInvite(context, invite);
        boolean success = true;
        if(exists) {
            String where = "room_id = ?";
            String[] selectionArgs = new String[] {invite.roomId + ""};
            context.getContentResolver().update(ChatRoomProvider.CONTENT_URI_INVITATIONS,
                    cv, where, selectionArgs);
        } else {
            // Only the insert path assigns invite.id, taken from the last segment of the returned
            // uri. A null or non-numeric uri makes parseId throw, and the method then reports
            // false.
            try {
                invite.id = ContentUris.parseId(context.getContentResolver().insert(
                        ChatRoomProvider.CONTENT_URI_INVITATIONS, cv));
            } catch (Exception ex) {
                ex.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * Updates by row id, so invite.id must come from an earlier insert or parse. Returns true only
     * when exactly one row changed.
     */
    public static boolean updateRoomInvite(Context context, RoomInvite invite) {
        ContentValues values = new ContentValues();
        values.put("invite_uid", invite.inviteUid);
        values.put("room_id", invite.roomId);
        values.put("time", invite.time);
        values.put("status", invite.status);
        boolean success = true;
        try {
            if(context.getContentResolver().update(ContentUris.withAppendedId(
                    ChatRoomProvider.CONTENT_URI_INVITATIONS_SLASH, invite.id), values, null, null) != 1) {
                success = false;
            }
        } catch (Exception ex){
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Moves every invitation in status 1 to the given status. Returns false when none were in
     * status 1, or on any exception.
     */
    public static boolean updateAllInviteStatus(Context context, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        boolean success = true;
        try {
            int count = context.getContentResolver().update(ChatRoomProvider.CONTENT_URI_INVITATIONS,
                    values, "status = ?", new String[] {"1"});
            if(count <= 0)
                success = false;
        } catch (Exception ex){
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Deletes by row id and reports success only when exactly one row was removed.
     */
    public static boolean deleteRoomInvite(Context context, RoomInvite invite) {
        boolean success = true;
        try {
            int count = context.getContentResolver().delete(ContentUris.withAppendedId(
                    ChatRoomProvider.CONTENT_URI_INVITATIONS_SLASH, invite.id), null, null);
            if(count != 1)
                success = false;
        } catch (Exception ex){
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Existence is decided by room_id alone, ignoring inviter and status. A null cursor counts as
     * not existing.
     */
    public static boolean existsRoomInvite(Context context, RoomInvite invite) {
        boolean exists = false;
        Cursor cursor = context.getContentResolver().query(ChatRoomProvider.CONTENT_URI_INVITATIONS,
                null, "room_id = ?", new String[] {String.valueOf(invite.roomId)}, null);
        if(cursor != null) {
            exists = cursor.moveToFirst();
            cursor.close();
        }
        return exists;
    }

    /**
     * Reads the provider's unique-histories view, highest row id first, so the most recently
     * inserted visits lead.
     */
    public static List<RoomIds> getRecentRoomVisits(Context context) {
        List<RoomIds> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ChatRoomProvider.CONTENT_URI_HISTORIES_UNIQUE, null, null, null,
                "_id DESC");
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                list.addAll(parseRoomVisits(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns every visit row in the provider's default order, including repeated visits to the
     * same room.
     */
    public static List<RoomIds> getAllRoomVisits(Context context) {
        List<RoomIds> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ChatRoomProvider.CONTENT_URI_HISTORIES, null, null, null, null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                list.addAll(parseRoomVisits(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Each call appends a new visit row stamped with the current wall-clock time in milliseconds.
     * Earlier visits to the same room are not replaced.
     */
    public static boolean addRoomVisit(Context context, long roomId) {
        RoomIds visit = new RoomIds();
        visit.roomId = roomId;
        visit.time = System.currentTimeMillis();
        return insertRoomVisit(context, visit);
    }

    /**
     * Returns false instead of throwing when the insert fails or the returned uri cannot be
     * parsed. On success, visit.id holds the new row id.
     */
    public static boolean insertRoomVisit(Context context, RoomIds visit) {
        final ContentValues cv = new ContentValues();
        cv.put("room_id", visit.roomId);
        cv.put("time", visit.time);
        try {
            visit.id = ContentUris.parseId(context.getContentResolver().insert(ChatRoomProvider.CONTENT_URI_HISTORIES, cv));
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static boolean deleteRoomVisit(Context context, RoomIds visit) {
        return deleteRoomVisitById(context, visit.id);
    }

    /**
     * True only when exactly one history row with this id was deleted.
     */
    public static boolean deleteRoomVisitById(Context context, long id) {
        boolean success = true;
        try {
            int count = context.getContentResolver().delete(ContentUris.withAppendedId(
                    ChatRoomProvider.CONTENT_URI_HISTORIES_SLASH, id), null, null);
            if(count != 1)
                success = false;
        } catch (Exception ex){
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Success means the delete call did not throw, so deleting from an already empty table still
     * returns true.
     */
    public static boolean clearRoomVisits(Context context) {
        boolean success = false;
        try {
            context.getContentResolver().delete(ChatRoomProvider.CONTENT_URI_HISTORIES, null, null);
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Null or empty input does nothing. Operations are flushed whenever the count of processed
     * infos reaches a multiple of BATCH_SIZE or the last element is reached. With 25 infos,
     * batches of 10, 10 and 5 are applied at i equal to 9, 19 and 24.
     */
    public static void saveRoomInfos(Context context, List<RoomInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (int i = 0; i < infos.size(); i++) {
                RoomInfo info = infos.get(i);
                // withYieldAllowed marks each insert as a point where the provider may yield its
                // database transaction during a long batch.
                operations.add(ContentProviderOperation
                        .newInsert(ChatRoomProvider.CONTENT_URI_ROOMS)
                        .withValue("room_id", info.roomId)
                        .withValue("owner_uid", info.ownerUid)
                        .withValue("sid", info.sid)
                        .withValue("name", info.roomName)
                        .withValue("user_count", info.userCount)
                        .withValue("timestamp", info.timeStamp)
                        .withValue("locked", info.isLocked)
                        .withYieldAllowed(true)
                        .build());
                // A batch that throws is only printed. Its operations are discarded and later
                // batches still run, so batches applied earlier stay written.
                if ((i + 1) % BATCH_SIZE == 0 || (i + 1) == infos.size()) {
                    try {
                        context.getContentResolver().applyBatch("sg.bigo.provider.chatroom", operations);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each batch is applied once; start the next one empty
                    operations.clear();
                }
            }
        }
    }

    /**
     * Always returns a non-null list, empty for null or empty ids. Rows come back in provider
     * order, not in the order of roomIds. Ids with no stored row are simply absent.
     */
    public static List<RoomInfo> getRoomInfos(Context context, long[] roomIds) {
        List<RoomInfo> roomInfos;
        if (roomIds == null || roomIds.length == 0) {
            roomInfos = new ArrayList<>();
        } else {
            int size = roomIds.length;
            roomInfos = new ArrayList<>();
            // For fewer than IN_QUERY_LIMIT ids, a single IN selection is used with one bound
            // argument per id.
            if (size < IN_QUERY_LIMIT) {
                String[] selectionArgs = new String[size];
                for (int i = 0; i < roomIds.length; i++) {
                    selectionArgs[i] = String.valueOf(roomIds[i]);
                }
                // Capacity is one character per placeholder plus one per comma: 3 ids give
                // "?,?,?", which is 5 characters.
                StringBuilder placeholders = new StringBuilder(size * 2 - 1);
                placeholders.append("?");
                for (int i = 1; i < size; i++) {
                    placeholders.append(",").append("?");
                }
                Cursor cursor = context.getContentResolver().query(ChatRoomProvider.CONTENT_URI_ROOMS,
                        null, "room_id in (" + placeholders + ")", selectionArgs, null);
                if (cursor != null) {
                    int roomId = cursor.getColumnIndex("room_id");
                    int ownerUid = cursor.getColumnIndex("owner_uid");
                    int sid = cursor.getColumnIndex("sid");
                    int name = cursor.getColumnIndex("name");
                    int userCount = cursor.getColumnIndex("user_count");
                    int timeStamp = cursor.getColumnIndex("timestamp");
                    int locked = cursor.getColumnIndex("locked");
                    // A fresh cursor starts before the first row, so moveToNext visits every row
                    // including the first.
                    while (cursor.moveToNext()) {
                        RoomInfo info = new RoomInfo();
                        info.roomId = cursor.getLong(roomId);
                        info.ownerUid = cursor.getInt(ownerUid);
                        info.sid = cursor.getInt(sid);
                        info.roomName = cursor.getString(name);
                        info.userCount = cursor.getInt(userCount);
                        info.timeStamp = cursor.getInt(timeStamp);
                        // The stored locked value is narrowed to a byte to fit the isLocked field.
                        info.isLocked = (byte) cursor.getInt(locked);
                        roomInfos.add(info);
                    }
                    cursor.close();
                }
            } else {
                // Sorts the caller's array in place, which binarySearch below requires; the caller
                // sees its ids reordered afterwards.
                Arrays.sort(roomIds);
                Cursor cursor = context.getContentResolver().query(ChatRoomProvider.CONTENT_URI_ROOMS,
                        null, null, null, null);
                if (cursor != null) {
                    int roomId = cursor.getColumnIndex("room_id");
                    int ownerUid = cursor.getColumnIndex("owner_uid");
                    int sid = cursor.getColumnIndex("sid");
                    int name = cursor.getColumnIndex("name");
                    int userCount = cursor.getColumnIndex("user_count");
                    int timeStamp = cursor.getColumnIndex("timestamp");
                    int locked = cursor.getColumnIndex("locked");
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(roomId);
                        // A non-negative binarySearch result means the row's room id is among the
                        // requested ids. All other rows of the full scan are skipped.
                        if (Arrays.binarySearch(roomIds, id) >= 0) {
                            RoomInfo info = new RoomInfo();
                            info.roomId = id;
                            info.ownerUid = cursor.getInt(ownerUid);
                            info.sid = cursor.getInt(sid);
                            info.roomName = cursor.getString(name);
                            info.userCount = cursor.getInt(userCount);
                            info.timeStamp = cursor.getInt(timeStamp);
                            info.isLocked = (byte) cursor.getInt(locked);
                            roomInfos.add(info);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return roomInfos;
    }

    /**
     * Removes every cached row for the room id. Returns false when nothing matched or the delete
     * threw.
     */
    public static boolean deleteRoomInfo(Context context, RoomInfo info) {
        boolean success = true;
        try {
            int count = context.getContentResolver().delete(ChatRoomProvider.CONTENT_URI_ROOMS,
                    "room_id = ?", new String[]{String.valueOf(info.roomId)});
            if (count <= 0) {
                success = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Updates infos in place. Each entry takes the values of the first infosTemp entry with the
     * same roomId, copied via copyFrom. Entries without a match stay as they were, and unmatched
     * infosTemp entries are ignored. Cost grows with the product of both list sizes.
     */
    public static void mergeRoomInfos(List<RoomInfo> infos, List<RoomInfo> infosTemp) {
        for (RoomInfo info : infos) {
            for (RoomInfo infoTemp : infosTemp) {
                if (info.roomId == infoTemp.roomId) {
                    info.copyFrom(infoTemp);
                    break;
                }
            }
        }
    }
}
