/*
 * Holds a notice message whose only payload is a text string, kept in step with content. setText
 * stores the text and calls buildContent, which writes PREFIX_NOTICE, a colon and a JSON object
 * holding the text into content; parseContent extracts the text from such a string. The text is
 * parceled after the YYMessage fields.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.iheima.util.BigoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YYNoticeMessage extends YYMessage {
    private static final long serialVersionUID = 4684449399103668669L;
    private static final String noticeKey = "notice";
    /**
     * Covers the marker plus the colon, which is 10 + 1 = 11 characters for "/{rmnotice".
     */
    private static final int prefixLength = PREFIX_NOTICE.length() + 1;

    private String mText;

    public static final Parcelable.Creator<YYNoticeMessage> CREATOR = new YYNoticeMessageCreator();

    public YYNoticeMessage() {
        // Starts empty rather than null. The parcel constructor takes the parceled value instead.
        mText = new String();
    }

    YYNoticeMessage(Parcel source) {
        readFromParcel(source);
    }

    public void setText(String text) {
        this.mText = text;

        buildContent();
    }

    public String getText() {
        return mText;
    }

    public void buildContent() {
        JSONObject json = new JSONObject();
        try {
            // A null mText makes put drop the key, which gives an empty JSON object; parseContent
            // reads that back as an empty string.
            json.put(noticeKey, mText);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYNoticeMessage genMessageText: compose json failed" + e);
        }

        content = PREFIX_NOTICE + ":" + json.toString();
    }

    /**
     * Empty text or a missing marker throws IllegalArgumentException. Malformed JSON is logged and
     * returns false, and mText keeps its earlier value.
     */
    public boolean parseContent(String text) {
        if (TextUtils.isEmpty(text))
            throw new IllegalArgumentException("YYNoticeMessage parse: empty text");

        if (!text.startsWith(PREFIX_NOTICE)) {
            throw new IllegalArgumentException("not a notice message");
        }

        boolean success = true;
        String json = text.substring(prefixLength);
        try {
            JSONObject object = new JSONObject(json);
            mText = object.optString(noticeKey);
        } catch (JSONException e) {
            BigoLog.error("bigo-message", "YYNoticeMessage parse: parse failed: ", e);
            success = false;
        }

        return success;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mText);
    }

    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        mText = source.readString();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";").append("YYNoticeMessage:");
        sb.append("mText=" + mText);
        return sb.toString();
    }
}
