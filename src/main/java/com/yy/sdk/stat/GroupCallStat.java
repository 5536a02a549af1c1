/*
 * Holds the statistics for one group call: ids, login and join timestamps, voice and break
 * counters, an end reason, connectivity flags and two keyed maps. It uses the same Parcelable and
 * Serializable pattern as CallStat, through GroupCallStatCreator, the Parcel constructor and
 * readFromParcel. Its wire layout differs from CallStat's: uid comes first, then a long gid, and
 * there are no peer or join-failure fields. A parcel from one class therefore cannot be read as
 * the other. toString prints most int fields as unsigned values.
 */
package com.yy.sdk.stat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GroupCallStat implements Parcelable, Serializable {
    /**
     * The Parcel machinery finds this field to rebuild instances through the package-private
     * Parcel constructor.
     */
    public static final Creator<GroupCallStat> CREATOR = new GroupCallStatCreator();

    public static final int STATUS_1 = 1;

    public static final int STATUS_2 = 2;

    public static final int STATUS_3 = 3;

    public static final int STATUS_4 = 4;

    public static final int MEDIA_TYPE_2 = 2;

    public static final int MEDIA_TYPE_3 = 3;

    public static final int MEDIA_TYPE_6 = 6;
    /**
     * Must stay unchanged for previously serialized instances to deserialize.
     */
    private static final long serialVersionUID = 2;
    public int allTime;
    public int appType;
    public int appVersion;
    public int brokenCount;
    public int brokenTime;
    public int endReason;
    public HashMap<Short, Integer> extras;
    public int firstVoiceTime;
    /**
     * The only 64-bit field. It is written with writeLong as the second item, so the reader must
     * call readLong at exactly that position.
     */
    public long gid;
    public boolean isDebug;
    public boolean isLinkdConnected;
    public boolean isNetworkAvailable;
    public int joinGroupCallTs;
    public int joinGroupChannelTs;
    public short mediaType;
    public int mSequence;
    public short netType;
    public HashMap<Short, byte[]> infoMap;
    public int loginMsTs;
    public int loginRoomTs;
    public int loginStartTs;
    public int sid;
    public int uid;

    /**
     * Defaults: mediaType 6 and netType 5, with the linkd, network and debug flags true. mSequence
     * and the other numbers are zero, and both maps start empty.
     */
    public GroupCallStat() {
        this.uid = 0;
        this.gid = 0;
        this.sid = 0;
        this.appType = 0;
        this.appVersion = 0;
        this.mediaType = 6;
        this.loginStartTs = 0;
        this.loginRoomTs = 0;
        this.joinGroupCallTs = 0;
        this.joinGroupChannelTs = 0;
        this.loginMsTs = 0;
        this.firstVoiceTime = 0;
        this.brokenTime = 0;
        this.brokenCount = 0;
        this.allTime = 0;
        this.endReason = 0;
        this.netType = 5;
        this.isLinkdConnected = true;
        this.isNetworkAvailable = true;
        this.isDebug = true;
        this.extras = new HashMap<>();
        this.infoMap = new HashMap<>();
    }

    /**
     * Applies the same defaults, then readFromParcel assigns every field again, including both
     * maps.
     */
    GroupCallStat(Parcel source) {
        this.uid = 0;
        this.gid = 0;
        this.sid = 0;
        this.appType = 0;
        this.appVersion = 0;
        this.mediaType = 6;
        this.loginStartTs = 0;
        this.loginRoomTs = 0;
        this.joinGroupCallTs = 0;
        this.joinGroupChannelTs = 0;
        this.loginMsTs = 0;
        this.firstVoiceTime = 0;
        this.brokenTime = 0;
        this.brokenCount = 0;
        this.allTime = 0;
        this.endReason = 0;
        this.netType = 5;
        this.isLinkdConnected = true;
        this.isNetworkAvailable = true;
        this.isDebug = true;
        this.extras = new HashMap<>();
        this.infoMap = new HashMap<>();
        readFromParcel(source);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeLong(this.gid);
        dest.writeInt(this.sid);
        dest.writeInt(this.appType);
        dest.writeInt(this.appVersion);
        dest.writeInt(this.mediaType);
        dest.writeInt(this.loginStartTs);
        dest.writeInt(this.loginRoomTs);
        dest.writeInt(this.joinGroupCallTs);
        dest.writeInt(this.joinGroupChannelTs);
        dest.writeInt(this.loginMsTs);
        dest.writeInt(this.firstVoiceTime);
        dest.writeInt(this.brokenTime);
        dest.writeInt(this.brokenCount);
        dest.writeInt(this.allTime);
        dest.writeInt(this.endReason);
        dest.writeInt(this.netType);
        if (this.isLinkdConnected) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        if (this.isNetworkAvailable) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        if (this.isDebug) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        // mSequence sits after the flags and before the two maps, matching the read sequence.
        dest.writeInt(this.mSequence);
        dest.writeMap(this.extras);
        dest.writeMap(this.infoMap);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. An extra or missing read shifts
     * every later value, including the maps.
     */
    public void readFromParcel(Parcel src) {
        boolean z = true;
        this.uid = src.readInt();
        this.gid = src.readLong();
        this.sid = src.readInt();
        this.appType = src.readInt();
        this.appVersion = src.readInt();
        this.mediaType = (short) src.readInt();
        this.loginStartTs = src.readInt();
        this.loginRoomTs = src.readInt();
        this.joinGroupCallTs = src.readInt();
        this.joinGroupChannelTs = src.readInt();
        this.loginMsTs = src.readInt();
        this.firstVoiceTime = src.readInt();
        this.brokenTime = src.readInt();
        this.brokenCount = src.readInt();
        this.allTime = src.readInt();
        this.endReason = src.readInt();
        this.netType = (short) src.readInt();
        this.isLinkdConnected = src.readInt() == 1;
        this.isNetworkAvailable = src.readInt() == 1;
        // Only a stored 1 leaves z true. Any other value makes isDebug false.
        if (src.readInt() != 1) {
            z = false;
        }
        this.isDebug = z;
        this.mSequence = src.readInt();
        // Replaces the constructor's maps. The loader given is HashMap's, which is enough for the
        // Short, Integer and byte[] entries written.
        this.extras = src.readHashMap(HashMap.class.getClassLoader());
        this.infoMap = src.readHashMap(HashMap.class.getClassLoader());
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("===== group call stat =====\n");
        // Masking with 4294967295L widens to long and keeps the low 32 bits. For example, uid -2
        // prints as 4294967294.
        builder.append("# uid:").append((this.uid & (-1)) & 4294967295L).append("\n");
        builder.append("# gid:").append(this.gid).append(", sid:").append((this.sid & (-1)) & 4294967295L).append("\n");
        // Unlike CallStat.toString, appVersion is also printed as unsigned here.
        builder.append("# appType:").append(this.appType).append(", appVersion:").append((this.appVersion & (-1)) & 4294967295L)
                .append(", mediaType:").append((int) this.mediaType).append(", netType:").append((int) this.netType)
                .append(", isLinkdConnected:").append(this.isLinkdConnected).append(", isNetworkAvailable:")
                .append(this.isNetworkAvailable).append("\n");
        builder.append("# loginStartTs:").append((this.loginStartTs & (-1)) & 4294967295L).append("\n");
        builder.append("# loginRoomTs:").append((this.loginRoomTs & (-1)) & 4294967295L).append("\n");
        builder.append("# joinGroupCallTs:").append((this.joinGroupCallTs & (-1)) & 4294967295L).append("\n");
        builder.append("# joinGroupChannelTs:").append((this.joinGroupChannelTs & (-1)) & 4294967295L).append("\n");
        builder.append("# loginMsTs:").append((this.loginMsTs & (-1)) & 4294967295L).append("\n");
        builder.append("# firstVoiceTime:").append((this.firstVoiceTime & (-1)) & 4294967295L).append("\n");
        builder.append("# brokenTime:").append((this.brokenTime & (-1)) & 4294967295L).append("\n");
        builder.append("# brokenCount:").append((this.brokenCount & (-1)) & 4294967295L).append("\n");
        builder.append("# allTime:").append((this.allTime & (-1)) & 4294967295L).append("\n");
        // Only the bits above the lowest eight are printed. endReason 773 (0x305) shifts to 3.
        // Because the shift is arithmetic, -256 shifts to -1, and the mask turns that into
        // 4294967295.
        builder.append("# endReason:").append((4294967295L & ((this.endReason >> 8) & (-1)))).append("\n");
        builder.append("@ is debug:").append(this.isDebug).append("\n");
        builder.append("@ -- extra information --\n");
        // HashMap order is unspecified, so the extras lines may appear in any order.
        for (Map.Entry<Short, Integer> entry : this.extras.entrySet()) {
            builder.append("@ ").append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
        }
        for (Map.Entry<Short, byte[]> entry2 : this.infoMap.entrySet()) {
            // Bytes are decoded with the platform default charset, and null values print as empty.
            builder.append("@ ").append(entry2.getKey()).append(" = ").append(entry2.getValue() == null ? "" : new String(entry2.getValue())).append("\n");
        }
        return builder.toString();
    }
}
