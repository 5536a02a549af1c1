/*
 * Video message whose content text is "/{rmvideo:" followed by JSON with the duration and url.
 * onUrlChanged and setDuration rewrite that text from the fields, while checkContent parses it
 * back, throwing on empty or wrong-prefixed text and returning false on malformed JSON. Parcel
 * data is the parent's data followed by the duration.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.iheima.util.BigoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YYVideoMessage extends YYMediaMessage {
    private static final long serialVersionUID = 7772756421407161285L;
    /**
     * Includes the colon: 10 characters, where the JSON starts.
     */
    private static final int PREFIX_LENGTH = "/{rmvideo:".length();

    public static final Parcelable.Creator<YYVideoMessage> CREATOR = new VideoMessageCreator();

    private static final String KEY_DURATION = "duration";
    private long duration = 0;

    public YYVideoMessage() {
    }

    YYVideoMessage(Parcel in) {

        readFromParcel(in);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        // Rebuilds content right away so that the text and the duration field stay in step.
        this.duration = duration;
        onUrlChanged();
    }

    @Override
    public void onUrlChanged() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_DURATION, duration);
            json.put("url", url);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYVideoMessage genMessageText: compose json failed" + e);
        }

        content = "/{rmvideo:" +json.toString();
    }

    @Override
    public boolean checkContent(String text) {
        boolean result = true;
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("YYVideoMessage parse: empty text");
        }
        if (!text.startsWith("/{rmvideo")) {
            throw new IllegalArgumentException("YYVideoMessage pares: not a video message: " + text);
        }
        String subct = text.substring(PREFIX_LENGTH);
        try {
            JSONObject json = new JSONObject(subct);
            // A missing duration reads as 0 and a missing url as an empty string; only a non-empty
            // url sets mUploaded, which is never cleared here.
            duration = json.optLong(KEY_DURATION);
            url = json.optString("url");

            if (!TextUtils.isEmpty(url)) {
                mUploaded = true;
            }
        } catch (JSONException e) {
            // The fields are left as they were when the JSON does not parse.
            result = false;
            BigoLog.error("bigo-message", "YYVideoMessage parse: parse failed: ", e);
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parent fields go first; readFromParcel reads them back in the same order.
        super.writeToParcel(out, flags);
        out.writeLong(duration);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        duration = in.readLong();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYVideoMessage:");
        sb.append("duration=" + duration);
        return sb.toString();
    }
}
