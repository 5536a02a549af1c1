/*
 * Message that carries a list of YYHistoryItem entries along with start and end timestamps and a
 * total; its content text is "/{rmunion:" followed by JSON holding those three numbers.
 * buildContent writes that text from the fields, and parseContent fills the fields back from it.
 * The item list never enters the content, but it is parcelled after the parent's fields and the
 * three numbers; curLoadTs goes into neither and only shows in toString.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.iheima.util.BigoLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YYUnionMessage extends YYMessage {
    private static final long serialVersionUID = -4910548927566907848L;

    public static final Parcelable.Creator<YYUnionMessage> CREATOR = new UnionMessageCreator();
    /**
     * Length of the prefix including its colon, 10 characters, which is the offset where the JSON
     * begins.
     */
    private static final int PREFIX_LENGTH = "/{rmunion:".length();

    private static final String KEY_START_TS = "startts";
    private static final String KEY_END_TS = "endts";
    private static final String KEY_TOTAL = "total";

    public long startTs;
    public long endTs;
    public int total;
    /**
     * Not parcelled, so it is 0 after a Parcel round trip.
     */
    public long curLoadTs;
    public List<YYHistoryItem> mMsgList = new ArrayList<YYHistoryItem>();

    public YYUnionMessage() {
    }

    YYUnionMessage(Parcel in) {
        readFromParcel(in);
    }

    public void buildContent() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_START_TS, startTs);
            json.put(KEY_END_TS, endTs);
            json.put(KEY_TOTAL, total);

        } catch (JSONException e) {
            throw new IllegalArgumentException("YYUnionMessage genMessageText: compose json failed" + e);
        }

        content = "/{rmunion:" +json.toString();

    }

    /**
     * Parses text of the form "/{rmunion:" followed by {"startts":**, "endts":****, "total":**}
     * @param content the message text
     * @return the parse result
     */
    public boolean parseContent(String content) {
        boolean result = false;

        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("YYUnionMessage parse: empty text");
        }

        if (!content.startsWith("/{rmunion")) {
            throw new IllegalArgumentException("not a union message");
        }

        String subct = content.substring(PREFIX_LENGTH);

        try {
            JSONObject json = new JSONObject(subct);

            // Absent keys become 0 through optLong and optInt, so "/{rmunion:{"total":3}" gives
            // total 3, startTs and endTs 0, and returns true; true means only that the JSON
            // parsed.
            startTs = json.optLong(KEY_START_TS);
            endTs = json.optLong(KEY_END_TS);
            total = json.optInt(KEY_TOTAL);
            result = true;

        } catch (JSONException e) {
            // Malformed JSON leaves the fields as they were and returns false.
            BigoLog.error("bigo-message", "YYUnionMessage parse: parse failed: ", e);
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(startTs);
        out.writeLong(endTs);
        out.writeInt(total);
        out.writeList(mMsgList);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        startTs = in.readLong();
        endTs = in.readLong();
        total = in.readInt();
        // A fresh list is needed because readList appends to the list it is given.
        mMsgList = new ArrayList<YYHistoryItem>();
        // The item class's loader is passed to readList.
        in.readList(mMsgList, YYHistoryItem.class.getClassLoader());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYUnionMessage:");
        sb.append("startTs=" + startTs);
        sb.append(",endTs=" + endTs);
        sb.append(",total" + total);
        sb.append(",curLoadTs=" + curLoadTs);
        sb.append("curSize(" + mMsgList.size());
        return sb.toString();
    }
}
