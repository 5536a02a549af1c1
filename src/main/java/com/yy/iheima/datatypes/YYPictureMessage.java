/*
 * Picture message whose content text is the prefix "/{rmpicture:" followed by a JSON object
 * holding the full url and the thumbnail url. onUrlChanged and setUrls write that text from the
 * fields, and checkContent reads it back into them. Parcel data is the parent's data followed by
 * url and then the thumbnail url, in the same order on write and on read.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.iheima.util.BigoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YYPictureMessage extends YYMediaMessage {
    private static final long serialVersionUID = -7091393812477625970L;
    /**
     * Counts the colon, so the substring skips the whole prefix: 12 characters.
     */
    private static final int PREFIX_LENGTH = "/{rmpicture:".length();
    private String mThumbUrl = null;

    public static final Parcelable.Creator<YYPictureMessage> CREATOR = new PictureMessageCreator();

    @Override
    public void onUrlChanged() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("url_t", mThumbUrl);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYPictureMessage genMessageText: compose json failed" + e);
        }
        content = "/{rmpicture:" +  json.toString();
    }

    public void setUrls(String url, String url_t) {
        // Marks the message uploaded before content is rebuilt, so a message given both urls
        // through this setter counts as uploaded.
        mUploaded = true;
        this.url = url;
        this.mThumbUrl = url_t;
        onUrlChanged();
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    @Override
    public boolean checkContent(String content) {
        boolean result = true;
        if (null == content || TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("YYPictureMessage parse: empty text");
        }
        if (!content.startsWith("/{rmpicture")) {
            throw new IllegalArgumentException("YYPictureMessage pares: not a picture message: " + content);
        }
        String subct = content.substring(PREFIX_LENGTH);
        try {
            JSONObject json = new JSONObject(subct);
            // Missing keys come back from optString as empty strings; mUploaded is set only when
            // both urls are non-empty, and it is never cleared here.
            url = json.optString("url");
            mThumbUrl = json.optString("url_t");
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mThumbUrl)) {
                mUploaded = true;
            }
        } catch (JSONException e) {
            // Unparseable JSON returns false and leaves the fields untouched, unlike a wrong
            // prefix, which throws.
            result = false;
            BigoLog.error("bigo-message", "YYPictureMessage parse: parse failed: ", e);
        }

        return result;
    }

    public YYPictureMessage() {
    }

    public YYPictureMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parent fields go first; readFromParcel must read them back in this exact order.
        super.writeToParcel(out, flags);
        out.writeString(url);
        out.writeString(mThumbUrl);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        url = in.readString();
        mThumbUrl = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYPictureMessage:");
        sb.append("url=" + url);
        sb.append("mThumbUrl=" + mThumbUrl);
        return sb.toString();
    }
}
