/*
 * Holds a referenced-text entity, made of a quoted string and an integer at_someone value, and
 * converts it to and from JSON and an Android Parcel. Parcel writes and reads both use the order
 * string then int, and the two methods must keep that order.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntityTex extends YYExpandMessage.YYExpandMessageEntity {

    public static final Parcelable.Creator<YYExpandMessageEntityTex> CREATOR = new YYExpandMessageEntityTexCreator();
    private static final String refTxtKey = "ref_txt";
    private static final String atSomeoneKey = "at_someone";
    private String refText;
    private int atSomeone = 0;

    public YYExpandMessageEntityTex() {
    }

    YYExpandMessageEntityTex(Parcel source) {
        readFromParcel(source);
    }

    public void readFromParcel(Parcel source) {
        refText = source.readString();
        atSomeone = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(refText);
        dest.writeInt(atSomeone);
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object != null) {
            refText = object.optString(refTxtKey);
            // optInt yields 0 when at_someone is missing or not numeric, which matches the field
            // default. optString yields an empty string when ref_txt is missing.
            atSomeone = object.optInt(atSomeoneKey);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAtSomeone() {
        return atSomeone;
    }

    public void setAtSomeone(int atSomeone) {
        this.atSomeone = atSomeone;
    }

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // put drops the key when refText is null, so the JSON lacks ref_txt and fromJson turns
            // it back into an empty string.
            json.put(refTxtKey, refText);
            json.put(atSomeoneKey, atSomeone);
            return json;
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYExpandMessageEntityTex genMessageText: compose json failed" + e);
        }
    }
}
