/*
 * Stores a location message as an address plus two float coordinates and keeps the content string
 * in step with them. setLocation fills the fields and calls buildContent, which writes
 * PREFIX_LOCATION, a colon and a JSON object into content; parseContent reverses that step. The
 * parcel methods append the address and both coordinates after the YYMessage fields in one fixed
 * order.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.iheima.util.BigoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YYLocationMessage extends YYMessage {
    private static final long serialVersionUID = 4684449399103668669L;
    private static final String addrKey = "addr";
    private static final String poi0Key = "poi0";
    private static final String poi1Key = "poi1";
    /**
     * Covers the marker plus the colon separator, so substring(prefixLength) starts at the JSON
     * object. For "/{rmlocation:{...}" that is 12 + 1 = 13 characters.
     */
    private static final int prefixLength = PREFIX_LOCATION.length() + 1;

    public String address;
    public float poi[] = new float[2];

    public static final Parcelable.Creator<YYLocationMessage> CREATOR = new YYLocationMessageCreator();

    public YYLocationMessage() {
    }

    YYLocationMessage(Parcel source) {
        readFromParcel(source);
    }

    public void setLocation(String addr, float p0, float p1) {
        address = addr;
        poi[0] = p0;
        poi[1] = p1;

        // Rebuilding here keeps content matching the new fields. Assigning address or poi directly
        // does not update content.
        buildContent();
    }

    public void buildContent() {
        JSONObject json = new JSONObject();
        try {
            json.put(addrKey, address);
            // put(String, double) throws for NaN or infinite values, so such a coordinate ends in
            // the IllegalArgumentException below.
            json.put(poi0Key, poi[0]);
            json.put(poi1Key, poi[1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYLocationMessage genMessageText: compose json failed" + e);
        }

        content = PREFIX_LOCATION + ":" + json.toString();
    }

    public boolean parseContent(String text) {
        if (TextUtils.isEmpty(text))
            throw new IllegalArgumentException("YYLocationMessage parse: empty text");

        if (!text.startsWith(PREFIX_LOCATION)) {
            throw new IllegalArgumentException("not a location message");
        }

        boolean success = true;
        String json = text.substring(prefixLength);
        try {
            JSONObject object = new JSONObject(json);
            address = object.optString(addrKey);
            // optDouble returns NaN for a missing or non-numeric key, so that coordinate becomes
            // NaN rather than 0. Invalid JSON makes the method return false instead of throwing.
            poi[0] = (float) object.optDouble(poi0Key);
            poi[1] = (float) object.optDouble(poi1Key);
        } catch (JSONException e) {
            BigoLog.error("bigo-message", "YYLocationMessage parse: parse failed: ", e);
            success = false;
        }

        return success;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(address);
        dest.writeFloat(poi[0]);
        dest.writeFloat(poi[1]);
    }

    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        address = source.readString();
        poi[0] = source.readFloat();
        poi[1] = source.readFloat();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";").append("YYLocationMessage:");
        sb.append("address=" + address).append(",");
        sb.append("poi[0]=" + poi[0]).append(",");
        sb.append("poi[1]=" + poi[1]);
        return sb.toString();
    }
}
