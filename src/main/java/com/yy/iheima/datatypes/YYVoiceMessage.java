/*
 * Voice message whose content text is "/{rmvoice:" followed by JSON with the duration, read flag,
 * md5 and url. Every setter calls onUrlChanged, so content is rebuilt on each change, and
 * checkContent and parseFields read the text back into the fields. getDurationText turns duration
 * into a rounded whole-number label, parsing content first if duration is still 0. Parcel data is
 * the parent's data followed by duration, read flag and md5.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.iheima.util.BigoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YYVoiceMessage extends YYMediaMessage {
    private static final long serialVersionUID = 6489213010634575294L;

    private static final String KEY_DURATION = "duration";
    private static final String KEY_IS_READ = "isread";
    private static final String KEY_MD5 = "md5";

    public static final Parcelable.Creator<YYVoiceMessage> CREATOR = new VoiceMessageCreator();

    /**
     * Includes the colon: 10 characters, where the JSON starts.
     */
    private static final int PREFIX_LENGTH = "/{rmvoice:".length();
    private long duration = 0;

    /**
     * Stored as an int so it goes into the JSON and the Parcel directly; isRead() treats any
     * non-zero value as read.
     */
    private int isRead = 0;

    private String md5 = new String();

    public YYVoiceMessage() {
    }

    YYVoiceMessage(Parcel in) {

        readFromParcel(in);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        onUrlChanged();
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
        onUrlChanged();
    }

    public boolean isRead() {
        return isRead != 0;
    }

    public void setRead(boolean read) {
        isRead = read ? 1 : 0;
        onUrlChanged();
    }

    @Override
    public void onUrlChanged() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_DURATION, duration);
            json.put(KEY_IS_READ, isRead);
            json.put(KEY_MD5, md5);
            json.put("url", url);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYVoiceMessage genMessageText: compose json failed" + e);
        }

        content = "/{rmvoice:" + json.toString();
    }

    @Override
    public boolean checkContent(String text) {
        boolean result = true;
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("YYVoiceMessage parse: empty text");
        }
        if (!text.startsWith("/{rmvoice")) {
            throw new IllegalArgumentException("YYVoiceMessage pares: not a voice message: " + text);
        }
        String subct = text.substring(PREFIX_LENGTH);
        try {
            JSONObject json = new JSONObject(subct);
            duration = json.optLong(KEY_DURATION);
            isRead = json.optInt(KEY_IS_READ);
            md5 = json.optString(KEY_MD5);
            url = json.optString("url");
            // path is kept equal to url here, which parseFields does not do.
            path = url;

            if (!TextUtils.isEmpty(url)) {
                mUploaded = true;
            }
        } catch (JSONException e) {
            result = false;
            BigoLog.error("bigo-message", "YYVoiceMessage parse: parse failed: ", e);
        }
        return result;
    }

    /**
     * Fills duration, read flag, md5 and url from the text without touching path or mUploaded; it
     * throws on empty or wrong-prefixed text and only logs malformed JSON.
     */
    public void parseFields(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("YYVoiceMessage parse: empty text");
        }
        if (!text.startsWith("/{rmvoice")) {
            throw new IllegalArgumentException("YYVoiceMessage pares: not a voice message: " + text);
        }
        String subct = text.substring(PREFIX_LENGTH);
        try {
            JSONObject json = new JSONObject(subct);
            duration = json.optLong(KEY_DURATION);
            isRead = json.optInt(KEY_IS_READ);
            md5 = json.optString(KEY_MD5);
            url = json.optString("url");
        } catch (JSONException e) {
            BigoLog.error("bigo-message", "YYVoiceMessage parse: parse failed: ", e);
        }
    }

    public String getDurationText() {
        // A duration of 0 is taken as not yet parsed, so the fields are refilled from content;
        // this throws if content is empty or lacks the voice prefix.
        if (duration == 0) {
            parseFields(content);
        }
        // Rounds half up on the hundreds digit: 2500 gives 2 and then 3, printed as 3", while 2499
        // stays 2".
        int result = (int) (duration / 1000);
        if (duration / 100 % 10 >= 5) {
            result++;
        }
        return result + "\"";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parent fields go first; readFromParcel reads duration, read flag and md5 back in this
        // same order.
        super.writeToParcel(out, flags);
        out.writeLong(duration);
        out.writeInt(isRead);
        out.writeString(md5);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        duration = in.readLong();
        isRead = in.readInt();
        md5 = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYVoiceMessage:");
        sb.append("duration=" + duration);
        sb.append(",isRead=" + isRead);
        sb.append(",md5=" + md5);
        return sb.toString();
    }
}
