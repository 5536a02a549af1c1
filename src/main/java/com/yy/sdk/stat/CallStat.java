/*
 * Holds the statistics for one call: timing marks, network and peer state, flags, and two keyed
 * maps. It travels between processes as a Parcelable (CREATOR, then CallStatCreator, then the
 * Parcel constructor, then readFromParcel) or as a Java Serializable, and toString renders it as a
 * readable dump. writeToParcel and readFromParcel must keep the same field order and widths. That
 * order is one long timestamp, then ints, with booleans written as 1/0 ints and shorts widened to
 * int, then mSequence, then the two maps.
 */
package com.yy.sdk.stat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CallStat implements Parcelable, Serializable {
    /**
     * Android's Parcel machinery looks up this public static field to rebuild instances. It
     * forwards to the package-private Parcel constructor.
     */
    public static final Creator<CallStat> CREATOR = new CallStatCreator();
    /**
     * Changing this value makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2;
    public static final int MEDIA_TYPE_2 = 2;
    public static final int MEDIA_TYPE_3 = 3;
    public static final int MEDIA_TYPE_6 = 6;
    public static final int MEDIA_TYPE_7 = 7;
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public int appType;
    public int appVersion;
    public int callAllTime;
    public int callBrokenCount;
    public int callBrokenTime;
    public int callFirstVoiceTime;
    public int callJoinChannTime;
    public int callLoginMSTime;
    public int callPressAcceptOrReject;
    public int callReqChannTime;
    public int callRecvAlertTime;
    public int callStartCallResTime;
    public int callStartCallTime;
    public int callStartReqTime;
    /**
     * Short keys map to Integer values. The map is parcelled with writeMap after every scalar
     * field and listed under the extra-information lines of toString.
     */
    public HashMap<Short, Integer> extras;
    public boolean isCaller;
    public boolean isDebug;
    public boolean isJoinFail;
    public boolean isLinkdConnected;
    public boolean isNetworkAvailable;
    public int joinFailReqId;
    /**
     * Held as a short but parcelled as an int and narrowed back with a cast, so any short value
     * round-trips unchanged.
     */
    public short mediaType;
    /**
     * The constructors never set this, so it keeps the Java default 0 until assigned or read from
     * a Parcel. toString prints it as unsigned.
     */
    public int mSequence;
    public short netType;
    /**
     * Values are raw bytes. toString turns them into text with the platform default charset, and a
     * null value prints as empty.
     */
    public HashMap<Short, byte[]> infoMap;
    public short peerNetType;
    public int peerOnlineStatus;
    public int sid;
    public int stopCallReason;
    public long timestamp;
    public int uid;
    public int videoDuration;

    /**
     * Defaults for a fresh record: mediaType 2, netType and peerNetType 5, peerOnlineStatus 1, the
     * linkd, network and debug flags true, and joinFailReqId -1. The other numeric fields start at
     * zero, and both maps start empty and non-null.
     */
    public CallStat() {
        this.timestamp = 0;
        this.uid = 0;
        this.sid = 0;
        this.appType = 0;
        this.mediaType = 2;
        this.netType = 5;
        this.peerNetType = 5;
        this.appVersion = 0;
        this.extras = new HashMap<>();
        this.infoMap = new HashMap<>();
        this.callStartReqTime = 0;
        this.callReqChannTime = 0;
        this.callStartCallTime = 0;
        this.callRecvAlertTime = 0;
        this.callStartCallResTime = 0;
        this.callJoinChannTime = 0;
        this.callLoginMSTime = 0;
        this.callFirstVoiceTime = 0;
        this.callBrokenTime = 0;
        this.callBrokenCount = 0;
        this.callAllTime = 0;
        this.stopCallReason = 0;
        this.isCaller = false;
        this.peerOnlineStatus = 1;
        this.isLinkdConnected = true;
        this.isNetworkAvailable = true;
        this.isDebug = true;
        this.isJoinFail = false;
        this.joinFailReqId = -1;
        this.videoDuration = 0;
        this.callPressAcceptOrReject = 0;
    }

    /**
     * Sets the same defaults as the public constructor, then readFromParcel assigns every field
     * again from the Parcel. The two maps created here are replaced by the ones read back.
     */
    CallStat(Parcel source) {
        this.timestamp = 0;
        this.uid = 0;
        this.sid = 0;
        this.appType = 0;
        this.mediaType = 2;
        this.netType = 5;
        this.peerNetType = 5;
        this.appVersion = 0;
        this.extras = new HashMap<>();
        this.infoMap = new HashMap<>();
        this.callStartReqTime = 0;
        this.callReqChannTime = 0;
        this.callStartCallTime = 0;
        this.callRecvAlertTime = 0;
        this.callStartCallResTime = 0;
        this.callJoinChannTime = 0;
        this.callLoginMSTime = 0;
        this.callFirstVoiceTime = 0;
        this.callBrokenTime = 0;
        this.callBrokenCount = 0;
        this.callAllTime = 0;
        this.stopCallReason = 0;
        this.isCaller = false;
        this.peerOnlineStatus = 1;
        this.isLinkdConnected = true;
        this.isNetworkAvailable = true;
        this.isDebug = true;
        this.isJoinFail = false;
        this.joinFailReqId = -1;
        this.videoDuration = 0;
        this.callPressAcceptOrReject = 0;
        readFromParcel(source);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeInt(this.uid);
        dest.writeInt(this.sid);
        dest.writeInt(this.appType);
        // The short fields go out as full ints. For example, mediaType 2 is written as int 2 and
        // cast back to short 2 on read.
        dest.writeInt(this.mediaType);
        dest.writeInt(this.netType);
        dest.writeInt(this.peerNetType);
        dest.writeInt(this.appVersion);
        dest.writeInt(this.callStartReqTime);
        dest.writeInt(this.callReqChannTime);
        dest.writeInt(this.callStartCallTime);
        dest.writeInt(this.callRecvAlertTime);
        dest.writeInt(this.callStartCallResTime);
        dest.writeInt(this.callJoinChannTime);
        dest.writeInt(this.callLoginMSTime);
        dest.writeInt(this.callFirstVoiceTime);
        dest.writeInt(this.callBrokenTime);
        dest.writeInt(this.callBrokenCount);
        dest.writeInt(this.callAllTime);
        dest.writeInt(this.stopCallReason);
        // Each boolean becomes 1 for true and 0 for false. The reader treats only 1 as true.
        if (this.isCaller) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(this.peerOnlineStatus);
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
        if (this.isJoinFail) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(this.joinFailReqId);
        dest.writeInt(this.videoDuration);
        dest.writeInt(this.callPressAcceptOrReject);
        // mSequence is the last scalar field. Both maps follow it in the same order the reader
        // expects: extras first, then infoMap.
        dest.writeInt(this.mSequence);
        dest.writeMap(this.extras);
        dest.writeMap(this.infoMap);
    }

    /**
     * Public, so an existing instance can be refilled. It must consume exactly what writeToParcel
     * produced, in the same order. Reading an int where a long was written misaligns every field
     * after it.
     */
    public void readFromParcel(Parcel src) {
        boolean z = true;
        this.timestamp = src.readLong();
        this.uid = src.readInt();
        this.sid = src.readInt();
        this.appType = src.readInt();
        this.mediaType = (short) src.readInt();
        this.netType = (short) src.readInt();
        this.peerNetType = (short) src.readInt();
        this.appVersion = src.readInt();
        this.callStartReqTime = src.readInt();
        this.callReqChannTime = src.readInt();
        this.callStartCallTime = src.readInt();
        this.callRecvAlertTime = src.readInt();
        this.callStartCallResTime = src.readInt();
        this.callJoinChannTime = src.readInt();
        this.callLoginMSTime = src.readInt();
        this.callFirstVoiceTime = src.readInt();
        this.callBrokenTime = src.readInt();
        this.callBrokenCount = src.readInt();
        this.callAllTime = src.readInt();
        this.stopCallReason = src.readInt();
        // Any stored value other than 1 decodes as false. This holds for each boolean flag below
        // as well.
        this.isCaller = src.readInt() == 1;
        this.peerOnlineStatus = src.readInt();
        this.isLinkdConnected = src.readInt() == 1;
        this.isNetworkAvailable = src.readInt() == 1;
        this.isDebug = src.readInt() == 1;
        // Uses the same 1-means-true rule, written through the local z, which is always true here.
        this.isJoinFail = src.readInt() == 1 ? z : false;
        this.joinFailReqId = src.readInt();
        this.videoDuration = src.readInt();
        this.callPressAcceptOrReject = src.readInt();
        this.mSequence = src.readInt();
        // Replaces the constructor's empty maps. The loader passed in belongs to HashMap. The keys
        // and values written are Short, Integer and byte[], which Parcel decodes without an
        // application class loader.
        this.extras = src.readHashMap(HashMap.class.getClassLoader());
        this.infoMap = src.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * Builds a multi-line dump. Lines starting with # hold identity and timing fields, and lines
     * starting with @ hold flags, sequence and map entries.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("===== call stat =====\n");
        // uid & -1 is uid itself. Masking with 4294967295L widens it to long and keeps the low 32
        // bits, so a uid of -1 prints as 4294967295 rather than -1.
        builder.append("# uid:").append((this.uid & (-1)) & 4294967295L).append("\n");
        builder.append("# appType:").append(this.appType).append(", mediaType:").append((int) this.mediaType).append(", netType:").append((int) this.netType).append("\n");
        builder.append("# appVersion:").append(this.appVersion).append("\n");
        builder.append("# peer online:").append(this.peerOnlineStatus).append(", peer netType:").append((int) this.peerNetType).append("\n");
        builder.append("# sid:").append((this.sid & (-1)) & 4294967295L).append("\n");
        builder.append("# is caller:").append(this.isCaller).append("\n");
        builder.append("# start req time:").append(this.callStartReqTime).append("\n");
        builder.append("# channel req time:").append(this.callReqChannTime).append("\n");
        builder.append("# start call time:").append(this.callStartCallTime).append("\n");
        builder.append("# recv alerting time:").append(this.callRecvAlertTime).append("\n");
        builder.append("# recv startcall res time:").append(this.callStartCallResTime).append("\n");
        builder.append("# callee join channel time:").append(this.callJoinChannTime).append("\n");
        builder.append("# login ms time:").append(this.callLoginMSTime).append("\n");
        builder.append("# recv first voice time:").append(this.callFirstVoiceTime).append("\n");
        builder.append("# broken time:").append(this.callBrokenTime).append("\n");
        builder.append("# broken count:").append(this.callBrokenCount).append("\n");
        builder.append("# whole call time:").append(this.callAllTime).append("\n");
        builder.append("# stop call reason:").append(this.stopCallReason).append("\n");
        builder.append("@ linkd connected:").append(this.isLinkdConnected).append(", network avail:").append(this.isNetworkAvailable).append("\n");
        builder.append("@ is debug:").append(this.isDebug).append("\n");
        builder.append("@ is joinfail:").append(this.isJoinFail).append("\n");
        builder.append("@ joinReqId:").append(this.joinFailReqId).append("\n");
        builder.append("@ videoDuration:").append(this.videoDuration).append("\n");
        builder.append("@ callPressAcceptOrReject:").append(this.callPressAcceptOrReject).append("\n");
        builder.append("@ mSequence:").append((this.mSequence & (-1)) & 4294967295L).append("\n");
        builder.append("@ -- extra information --\n");
        // HashMap iteration order is unspecified, so the extras lines may come out in any order
        // between calls.
        for (Map.Entry<Short, Integer> entry : this.extras.entrySet()) {
            builder.append("@ ").append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
        }
        for (Map.Entry<Short, byte[]> entry2 : this.infoMap.entrySet()) {
            // Each byte array is decoded with the platform default charset. A null value prints
            // nothing after the equals sign.
            builder.append("@ ").append(entry2.getKey()).append(" = ").append(entry2.getValue() == null ? "" : new String(entry2.getValue())).append("\n");
        }
        return builder.toString();
    }
}
