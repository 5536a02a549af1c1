/*
 * Holds a room id and a user count for a room-invite expand message. They map to the "room_id" and
 * "room_user_count" JSON keys, and to a Parcel as a long followed by an int.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>
 * "type": 5,
 * "entity" : {
 *        "room_id": 1000000, 
 *        "room_user_count": 1000, 
 * }
 * </code>
 */
public class YYExpandMessageEntityRoomInvite extends YYExpandMessage.YYExpandMessageEntity {

    private static final String ROOM_USER_COUNT_KEY = "room_user_count";
    private static final String ROOM_ID_KEY = "room_id";

    public static final Parcelable.Creator<YYExpandMessageEntityRoomInvite> CREATOR = new YYExpandMessageEntityRoomInviteCreator();

    private long roomId;
    /**
     * Starts at 1, but fromJson sets it to 0 when the key is missing, because optInt is called
     * without a fallback.
     */
    private int roomUserCount = 1;

    public YYExpandMessageEntityRoomInvite() {
    }

    YYExpandMessageEntityRoomInvite(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Reads in the order writeToParcel writes: roomId as a long, then roomUserCount as an int.
     */
    public void readFromParcel(Parcel source) {
        roomId = source.readLong();
        roomUserCount = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(roomId);
        dest.writeInt(roomUserCount);
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            // A missing room_id becomes 0; a null object leaves both fields unchanged.
            roomId = json.optLong(ROOM_ID_KEY);
            roomUserCount = json.optInt(ROOM_USER_COUNT_KEY);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getRoomUserCount() {
        return roomUserCount;
    }

    public void setRoomUserCount(int roomUserCount) {
        this.roomUserCount = roomUserCount;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(ROOM_ID_KEY, roomId);
            json.put(ROOM_USER_COUNT_KEY, roomUserCount);
        } catch (JSONException e) {
            // Errors are thrown as IllegalArgumentException.
            throw new IllegalArgumentException("YYExpandMessageEntityRoomInvite genMessageText: compose json failed" + e);
        }
        return json;
    }
}
