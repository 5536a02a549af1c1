/*
 * Wraps a typed rich message made of an int type, a text msg and an optional entity whose class
 * depends on the type. All of it is serialised as "/{rmexpand:" plus JSON in the inherited content
 * field. buildContent writes type, msg and the entity's toJson output. parse reads them back and,
 * for known types, creates the matching YYExpandMessageEntity subclass and hands it the "entity"
 * object. The parcel methods write the base fields, then type, msg, and the entity as a
 * Parcelable.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.iheima.util.BigoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessage extends YYMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Eleven characters, the length of "/{rmexpand:", which parse cuts from the text before
     * parsing the JSON.
     */
    public static final int PREFIX_LENGTH = ("/{rmexpand:").length();

    public static final String MSG_KEY = "msg";
    public static final String TYPE_KEY = "type";
    public static final String ENTITY_KEY = "entity";

    /**
     * Equals TYPE_ALBUM, the highest of the type constants below.
     */
    public static final int MAX_TYPE = 7;

    public static final int TYPE_SIG_IMG_TEX = 0x01;
    public static final int TYPE_MUL_IMG_TEX = 0x02;
    public static final int TYPE_3 = 0x03;
    public static final int TYPE_TEX = 0x04;
    public static final int TYPE_ROOM_INVITE = 0x05;
    public static final int TYPE_EMOJI = 0x06;
    public static final int TYPE_ALBUM = 0x07;

    protected int mType = 0;
    protected String mMsg = null;
    protected YYExpandMessageEntity mEntity = null;

    /**
     * Each entity converts itself to and from the JSON stored under "entity". It is also
     * Parcelable, so it can travel inside the message's parcel.
     */
    public static abstract class YYExpandMessageEntity implements Parcelable {

        public abstract void fromJson(JSONObject json);

        public abstract JSONObject toJson();

    }

    public static final Parcelable.Creator<YYExpandMessage> CREATOR = new YYExpandMessageCreator();

    public YYExpandMessage() {
    }

    YYExpandMessage(Parcel source) {
        readFromParcel(source);
    }

    public void buildContent() {
        JSONObject json = new JSONObject();

        try {
            json.put(TYPE_KEY, mType);
            json.put(MSG_KEY, mMsg);
            // A null entity leaves the "entity" key out of the JSON.
            if (mEntity != null) {
                json.put(ENTITY_KEY, mEntity.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYExpandMessage genMessageText: compose json failed" + e);
        }

        content = "/{rmexpand:" + json.toString();
    }

    public boolean parse(String msg) {
        if (TextUtils.isEmpty(msg)) {
            throw new IllegalArgumentException("YYExpandMessage parse: empty text");
        }
        if (!msg.startsWith("/{rmexpand")) {
            throw new IllegalArgumentException("not a yymisscall message");
        }
        // For "/{rmexpand:{\"type\":5}" this drops 11 characters and leaves "{\"type\":5}".
        String jsonStr = msg.substring(PREFIX_LENGTH);

        BigoLog.debug("ExpandMessage", "jsonData = " + jsonStr);

        try {
            JSONObject json = new JSONObject(jsonStr);

            // A missing type reads as 0 and a missing msg as an empty string.
            mType = json.optInt(TYPE_KEY);
            mMsg = json.optString(MSG_KEY);
            // TYPE_3, 0 and any unlisted type match no case. mEntity then keeps its previous value
            // (null on a new instance), and parse still returns true.
            switch (mType) {
            case TYPE_SIG_IMG_TEX:
                mEntity = new YYExpandMessageEntitySigImgTex();
                // optJSONObject returns null when "entity" is absent or is not an object, so
                // fromJson receives null in that case.
                mEntity.fromJson(json.optJSONObject(ENTITY_KEY));
                break;
            case TYPE_MUL_IMG_TEX:
                mEntity = new YYExpandMessageEntityMulImgTex();
                mEntity.fromJson(json.optJSONObject(ENTITY_KEY));
                break;
            case TYPE_TEX:
                mEntity = new YYExpandMessageEntityTex();
                mEntity.fromJson(json.optJSONObject(ENTITY_KEY));
                break;
            case TYPE_ROOM_INVITE:
                mEntity = new YYExpandMessageEntityRoomInvite();
                mEntity.fromJson(json.optJSONObject(ENTITY_KEY));
                break;
            case TYPE_EMOJI:
                mEntity = new YYExpandMessageEntityEmoji();
                mEntity.fromJson(json.optJSONObject(ENTITY_KEY));
                break;
            case TYPE_ALBUM:
                mEntity = new YYExpandMessageEntityAlbum();
                mEntity.fromJson(json.optJSONObject(ENTITY_KEY));
                break;
            }
            return true;
        } catch (JSONException e) {
            BigoLog.error("bigo-message", "YYExpandMessage parse: parse failed: ", e);
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mType);
        dest.writeString(mMsg);
        // writeParcelable records the entity's class name before its fields, which lets
        // readParcelable pick the right subclass; a null entity is written and read back as null.
        dest.writeParcelable(mEntity, 0);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        mType = source.readInt();
        mMsg = source.readString();
        // The class loader of the entity type is needed to resolve the concrete subclass and its
        // CREATOR.
        mEntity = source.readParcelable(YYExpandMessageEntity.class.getClassLoader());
    }

    public int getType() {
        return mType;
    }

    public String getMsg() {
        return mMsg;
    }

    public YYExpandMessageEntity getEntity() {
        return mEntity;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public void setEntity(YYExpandMessageEntity entity) {
        mEntity = entity;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";").append("YYExpandMessageEntity:").append("mType=" + mType).append(",mMsg=" + mMsg)
                .append(",mEntity=" + mEntity);

        return sb.toString();
    }
}
