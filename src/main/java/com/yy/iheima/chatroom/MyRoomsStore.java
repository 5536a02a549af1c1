/*
 * Persists one user's room list as a single JSON string in the chat_room preferences and reads it
 * back. saveMyRooms writes {uid, rooms:[{roomId, sid, name, locked}]} under myRooms, replacing any
 * earlier value, and loadMyRooms returns the rooms only when the stored uid matches. Each room
 * passes through roomInfoToJson or jsonToRoomInfo, which return null instead of throwing.
 */
package com.yy.iheima.chatroom;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.chatroom.RoomInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRoomsStore {

    private static final String PREFS_NAME = "chat_room";
    private static final String TAG = MyRoomsStore.class.getSimpleName();

    private static final String KEY_MY_ROOMS = "myRooms";
    private static final String KEY_UID = "uid";
    private static final String KEY_ROOMS = "rooms";
    private static final String KEY_ROOM_ID = "roomId";
    private static final String KEY_SID = "sid";
    private static final String KEY_NAME = "name";
    private static final String KEY_LOCKED = "locked";

    public static void saveMyRooms(Context context, int uid, List<RoomInfo> rooms) {
        try {
            JSONObject myRooms = new JSONObject();
            myRooms.put(KEY_UID, uid);

            JSONArray arr = new JSONArray();
            // A null rooms list throws here and is only logged, so nothing is saved.
            for (RoomInfo room : rooms) {
                JSONObject obj = roomInfoToJson(room);
                arr.put(obj);
            }

            myRooms.put(KEY_ROOMS, arr);

            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            // commit writes before returning, on the calling thread.
            editor.putString(KEY_MY_ROOMS, myRooms.toString()).commit();
        } catch (Exception e) {
            BigoLog.warn(TAG, "save my rooms throws exception", e);
        }
    }

    public static List<RoomInfo> loadMyRooms(Context context, int uid) {
        // Returns null when nothing is saved, the uid differs or parsing fails; a saved empty list
        // yields an empty list.
        List<RoomInfo> rooms = null;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_MY_ROOMS, null);
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                int saveUid = obj.getInt(KEY_UID);
                if (saveUid == uid) {
                    JSONArray arr = obj.getJSONArray(KEY_ROOMS);

                    List<RoomInfo> loaded = new ArrayList<RoomInfo>();
                    for (int i = 0; i < arr.length(); ++i) {
                        RoomInfo room = jsonToRoomInfo(arr.getJSONObject(i));
                        // Entries that fail to parse are skipped rather than failing the whole
                        // load.
                        if (room != null) {
                            // ownerUid is not stored, so it is restored from the uid that matched.
                            room.ownerUid = uid;
                            loaded.add(room);
                        }
                    }
                    rooms = loaded;
                }
            } catch (Exception e) {
                BigoLog.warn(TAG, "get my rooms throws exception", e);
            }
        }

        return rooms;
    }

    private static JSONObject roomInfoToJson(RoomInfo room) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();

            obj.put(KEY_ROOM_ID, room.roomId);
            obj.put(KEY_SID, room.sid);
            obj.put(KEY_NAME, room.roomName);
            // isLocked is a byte and is stored as an int; jsonToRoomInfo narrows it back with a
            // cast.
            obj.put(KEY_LOCKED, room.isLocked);
        } catch (JSONException e) {
            BigoLog.warn(TAG, "write room info to json throws exception", e);
            obj = null;
        }

        return obj;
    }

    private static RoomInfo jsonToRoomInfo(JSONObject obj) {
        RoomInfo info = null;
        try {
            info = new RoomInfo();
            // Any missing key or wrong type throws JSONException, and the whole room becomes null.
            info.roomId = obj.getLong(KEY_ROOM_ID);
            info.sid = obj.getInt(KEY_SID);
            info.roomName = obj.getString(KEY_NAME);
            info.isLocked = (byte) obj.getInt(KEY_LOCKED);
        } catch (JSONException e) {
            BigoLog.warn(TAG, "read room info from json throws exception", e);
            info = null;
        }

        return info;
    }

}
