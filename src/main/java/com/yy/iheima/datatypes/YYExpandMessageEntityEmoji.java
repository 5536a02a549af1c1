/*
 * Carries a custom emoji name and its pack key for an emoji-type expand message, converting them
 * to and from JSON and a Parcel. The parcel order is customEmoji then packKey on both the write
 * and read sides.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.iheima.util.BigoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>
 * "type":6,
 * "entity" : {
 *                  "customEmoji" : "emo_girl_heart", 
 *                  "packKey" : "sdfdsfsdf"
 * }
 * </code>
 */
public class YYExpandMessageEntityEmoji extends YYExpandMessage.YYExpandMessageEntity {

    private static final String PACK_KEY = "packKey";

    private static final String CUSTOM_EMOJI_KEY = "customEmoji";
    private static final String TAG = YYExpandMessageEntityEmoji.class.getSimpleName();

    public String customEmoji;
    public String packKey;

    public static final Parcelable.Creator<YYExpandMessageEntityEmoji> CREATOR = new YYExpandMessageEntityEmojiCreator();

    public YYExpandMessageEntityEmoji() {
    }

    /**
     * Both customEmoji and packKey go through a parcel.
     */
    YYExpandMessageEntityEmoji(Parcel source) {
        readFromParcel(source);
    }

    private void readFromParcel(Parcel source) {
        customEmoji = source.readString();
        packKey = source.readString();
    }

    @Override
    public void fromJson(JSONObject json) {
        // A null object leaves both fields unchanged; missing keys become empty strings.
        if (json != null) {
            customEmoji = json.optString(CUSTOM_EMOJI_KEY);
            packKey = json.optString(PACK_KEY);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value stores nothing, so a null field's key is left out.
            json.put(CUSTOM_EMOJI_KEY, customEmoji);
            json.put(PACK_KEY, packKey);
        } catch (JSONException e) {
            // Errors are logged and the object built so far is returned.
            BigoLog.error(TAG, "json ex", e);
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customEmoji);
        dest.writeString(packKey);
    }

}
