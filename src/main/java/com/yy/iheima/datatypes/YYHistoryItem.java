/*
 * Base record of an id, a chat id and a time. It writes these three longs to a Parcel and reads
 * them back in the same order; YYMessage calls these methods first, so its own fields follow them.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;

import java.io.Serializable;

public class YYHistoryItem implements Serializable {
    private static final long serialVersionUID = -2354197054390999540L;
    public long id;
    public long chatId;

    public long time;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(chatId);
        dest.writeLong(time);
    }

    public void readFromParcel(Parcel source) {
        id = source.readLong();
        chatId = source.readLong();
        time = source.readLong();
    }

    public String toString() {
        return "YYHistoryItem:" + "id=" + id + "," + "chatId=" + chatId + ", time:" + time;
    }
}
