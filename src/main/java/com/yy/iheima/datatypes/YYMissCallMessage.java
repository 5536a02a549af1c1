/*
 * Represents a missed-call message holding a sender uid, mDrscId, an initial call type and a flag,
 * stored both as fields and as content text. buildContent writes PREFIX_MISS_CALL, a colon and a
 * JSON object of the four ints into content, and parseContent reads them back from such text. The
 * setters change only the fields, so buildContent must run afterwards to refresh content. The
 * parcel methods append the four ints after the YYMessage fields in a fixed order.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.iheima.util.BigoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YYMissCallMessage extends YYMessage {
    private static final long serialVersionUID = 4684449399103668669L;
    private static final String senderUidKey = "senderuid";
    private static final String drscIdKey = "drscid";
    private static final String callTypeKey = "calltype";
    private static final String flagKey = "flag";
    /**
     * Skips the marker and the colon, which is 12 + 1 = 13 characters for "/{rmmisscall".
     */
    private static final int prefixLength = PREFIX_MISS_CALL.length() + 1;

    public static final Parcelable.Creator<YYMissCallMessage> CREATOR = new YYMissCallMessageCreator();

    private int mSenderUid;
    private int mDrscId;
    private int mInitCallType;
    private int mFlag;

    /**
     * -1 marks the sender uid, mDrscId and call type as unset, and the flag starts at 0. The
     * parcel constructor skips these defaults because readFromParcel overwrites every field.
     */
    public YYMissCallMessage() {
        mSenderUid = -1;
        mDrscId = -1;
        mInitCallType = -1;
        mFlag = 0;
    }

    YYMissCallMessage(Parcel source) {
        readFromParcel(source);
    }

    public void setSenderUid(int senderUid) {
        mSenderUid = senderUid;
    }

    public int getSenderUid() {
        return mSenderUid;
    }

    public void setDrscId(int drscId) {
        mDrscId = drscId;
    }

    public int getDrscId() {
        return mDrscId;
    }

    public void setInitCallType(int initCallType) {
        mInitCallType = initCallType;
    }

    public int getInitCallType() {
        return mInitCallType;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public int getFlag() {
        return mFlag;
    }

    public void buildContent() {
        JSONObject json = new JSONObject();
        try {
            json.put(senderUidKey, mSenderUid);
            json.put(drscIdKey, mDrscId);
            json.put(callTypeKey, mInitCallType);
            json.put(flagKey, mFlag);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYMissCallMessage genMessageText: compose json failed" + e);
        }

        content = PREFIX_MISS_CALL + ":" + json.toString();
    }

    /**
     * Empty text or a missing marker throws IllegalArgumentException. Malformed JSON is logged and
     * returns false, and the fields keep their earlier values. A key missing from valid JSON
     * yields 0 through optInt, not the -1 set by the constructor; for example,
     * "/{rmmisscall:{\"senderuid\":5}" gives a sender uid of 5 and 0 for the other three.
     */
    public boolean parseContent(String text) {
        if (TextUtils.isEmpty(text))
            throw new IllegalArgumentException("YYMissCallMessage parse: empty text");

        if (!text.startsWith(PREFIX_MISS_CALL)) {
            throw new IllegalArgumentException("not a yymisscall message");
        }

        boolean success = true;
        String json = text.substring(prefixLength);
        try {
            JSONObject object = new JSONObject(json);
            mSenderUid = object.optInt(senderUidKey);
            mDrscId = object.optInt(drscIdKey);
            mInitCallType = object.optInt(callTypeKey);
            mFlag = object.optInt(flagKey);
        } catch (JSONException e) {
            BigoLog.error("bigo-message", "YYMissCallMessage parse: parse failed: ", e);
            success = false;
        }

        return success;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mSenderUid);
        dest.writeInt(mDrscId);
        dest.writeInt(mInitCallType);
        dest.writeInt(mFlag);
    }

    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        mSenderUid = source.readInt();
        mDrscId = source.readInt();
        mInitCallType = source.readInt();
        mFlag = source.readInt();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";").append("YYMissCallMessage:");
        // The sender uid is printed unsigned, so -1 appears as 4294967295.
        sb.append("mSenderUid=").append(mSenderUid & 0xffffffffL).append(",");
        sb.append("mDrscId=").append(mDrscId).append(",");
        sb.append("mInitCallType=").append(mInitCallType).append(",");
        sb.append("mFlag=").append(mFlag);
        return sb.toString();
    }
}
