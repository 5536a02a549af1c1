/*
 * Base for messages that carry a remote URL, and tracks whether an upload has set it. setUrl marks
 * the message uploaded and then calls the onUrlChanged hook, which does nothing here. checkContent
 * accepts every string here; YYMessage.createFromTextOrNull consults it to reject content. Only
 * url is parceled after the YYMessage fields, so mUploaded reads back as false.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class YYMediaMessage extends YYMessage {
    private static final long serialVersionUID = 2956289458711463317L;

    protected final static String urlKey = "url";
    protected final static String thumbUrlKey = "url_t";

    /**
     * Starts as an empty string, not null.
     */
    protected String url = new String();
    protected boolean mUploaded = false;

    public static final Parcelable.Creator<YYMediaMessage> CREATOR = new YYMediaMessageCreator();

    public YYMediaMessage() {
    }

    public YYMediaMessage(Parcel source) {
        readFromParcel(source);
    }

    public boolean isUploaded() {
        return mUploaded;
    }

    public void setUrl(String url) {
        mUploaded = true;
        this.url = url;

        onUrlChanged();
    }

    public String getUrl() {
        return url;
    }

    public void onUrlChanged() {
    }

    public boolean checkContent(String content) {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        url = source.readString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";").append("YYMediaMessage:");
        sb.append("url=" + url);
        return sb.toString();
    }
}
