/*
 * Builds the outgoing statistics message for one finished call or group call and writes it into a
 * ByteBuffer. fillFromCallStat or fillFromGroupCallStat copies the record's ids, network types and
 * sequence into fields and turns its measurements into a map of short keys to int values plus a
 * map of short keys to byte arrays; size2 then gives the byte count and marshall writes everything
 * in a fixed order. The class only sends: unmarshall throws UnsupportedOperationException. Many
 * KEY_ constants share a number, such as KEY_ALL_TIME and KEY_GROUP_ALL_TIME at 110, so the call
 * and group forms fill the same slots.
 */
package com.yy.sdk.stat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class StatReport implements Marshallable {
    public static final short KEY_ALL_TIME = 110;
    public static final short KEY_APP_VERSION = 116;
    public static final short KEY_BROKEN_COUNT = 109;
    public static final short KEY_BROKEN_TIME = 108;
    public static final short KEY_CALL_START_REQ_TIME = 100;
    public static final short KEY_END_REASON = 0;
    public static final short KEY_EXTRA_200 = 200;
    public static final short KEY_EXTRA_201 = 201;
    public static final short KEY_EXTRA_202 = 202;
    public static final short KEY_EXTRA_203 = 203;
    public static final short KEY_FIRST_VOICE_TIME = 107;
    public static final short KEY_GROUP_ALL_TIME = 110;
    public static final short KEY_GROUP_APP_VERSION = 116;
    public static final short KEY_GROUP_BROKEN_COUNT = 109;
    public static final short KEY_GROUP_BROKEN_TIME = 108;
    public static final short KEY_GROUP_FIRST_VOICE_TIME = 107;
    public static final short KEY_GROUP_IS_DEBUG = 117;
    public static final short KEY_GROUP_JOIN_CALL_TS = 141;
    public static final short KEY_GROUP_LINKD_CONNECTED = 113;
    public static final short KEY_GROUP_LOGIN_MS_TIME = 106;
    public static final short KEY_GROUP_LOGIN_ROOM_TS = 140;
    public static final short KEY_GROUP_LOGIN_START_TS = 139;
    public static final short KEY_GROUP_NETWORK_AVAILABLE = 112;
    public static final short KEY_GROUP_STAT_FLAG = 115;
    public static final short KEY_IS_CALLER = 114;
    public static final short KEY_IS_GROUP_CALL = 142;
    public static final short KEY_IS_DEBUG = 117;
    public static final short KEY_JOIN_CHANNEL_TIME = 105;
    public static final short KEY_JOIN_FAIL_REQ_ID = 118;
    public static final short KEY_GROUP_JOIN_CHANNEL_TIME = 105;
    public static final short KEY_LINKD_CONNECTED = 113;
    public static final short KEY_LOGIN_MS_TIME = 106;
    public static final short KEY_NETWORK_AVAILABLE = 112;
    public static final short KEY_PEER_ONLINE_STATUS = 111;
    public static final short KEY_PRESS_ACCEPT_OR_REJECT = 120;
    public static final short KEY_RECV_ALERT_TIME = 103;
    public static final short KEY_REQ_CHANNEL_TIME = 101;
    public static final short KEY_START_CALL_RES_TIME = 104;
    public static final short KEY_START_CALL_TIME = 102;
    public static final short KEY_STAT_FLAG = 115;
    public static final short KEY_STOP_REASON = 0;
    public static final short KEY_VIDEO_DURATION = 119;
    public static final int PROTOCOL_ID = 512200;
    /**
     * Besides marking the report kind, these two values serve as the ints 1 and 0 for boolean
     * attributes and for the fixed flag values.
     */
    private static final int CALL_TYPE_CALL = 0;
    private static final int CALL_TYPE_GROUP = 1;
    /**
     * Since this is a HashMap keyed by short, putting the same key twice keeps only the last
     * value.
     */
    private HashMap<Short, Integer> attributes;
    private int appType;
    private int callType = CALL_TYPE_CALL;
    private HashMap<Short, byte[]> infoMap;
    private short mediaType;
    private short netType;
    private short peerNetType;
    private int sequence;
    private int sessionId;
    private int userId;

    /**
     * Starts a fresh report: both maps are recreated, so nothing from an earlier fill survives.
     * Records with isCaller set get keys 100 to 104, others get key 105 instead; the debug key 117
     * and the join-fail key 118 are added only when their flags are set.
     */
    public void fillFromCallStat(CallStat stat) {
        this.callType = CALL_TYPE_CALL;
        this.userId = stat.uid;
        this.sessionId = stat.sid;
        this.appType = stat.appType;
        this.mediaType = stat.mediaType;
        this.netType = stat.netType;
        this.peerNetType = stat.peerNetType;
        this.attributes = new HashMap();
        this.attributes.put(Short.valueOf((short) 0), stat.stopCallReason);
        if (stat.isCaller) {
            this.attributes.put(Short.valueOf((short) 100), stat.callStartReqTime);
            this.attributes.put(Short.valueOf(KEY_REQ_CHANNEL_TIME), stat.callReqChannTime);
            this.attributes.put(Short.valueOf(KEY_START_CALL_TIME), stat.callStartCallTime);
            this.attributes.put(Short.valueOf(KEY_RECV_ALERT_TIME), stat.callRecvAlertTime);
            this.attributes.put(Short.valueOf(KEY_START_CALL_RES_TIME), stat.callStartCallResTime);
        } else {
            this.attributes.put(Short.valueOf(KEY_JOIN_CHANNEL_TIME), stat.callJoinChannTime);
        }
        this.attributes.put(Short.valueOf(KEY_LOGIN_MS_TIME), stat.callLoginMSTime);
        this.attributes.put(Short.valueOf(KEY_FIRST_VOICE_TIME), stat.callFirstVoiceTime);
        this.attributes.put(Short.valueOf(KEY_BROKEN_TIME), stat.callBrokenTime);
        this.attributes.put(Short.valueOf(KEY_BROKEN_COUNT), stat.callBrokenCount);
        this.attributes.put(Short.valueOf(KEY_ALL_TIME), stat.callAllTime);
        this.attributes.put(Short.valueOf(KEY_PEER_ONLINE_STATUS), stat.peerOnlineStatus);
        // Booleans become 1 or 0, so isNetworkAvailable true gives key 112 the value 1.
        this.attributes.put(Short.valueOf(KEY_NETWORK_AVAILABLE), Integer.valueOf(stat.isNetworkAvailable ? CALL_TYPE_GROUP : CALL_TYPE_CALL));
        this.attributes.put(Short.valueOf(KEY_LINKD_CONNECTED), Integer.valueOf(stat.isLinkdConnected ? CALL_TYPE_GROUP : CALL_TYPE_CALL));
        this.attributes.put(Short.valueOf(KEY_IS_CALLER), Integer.valueOf(stat.isCaller ? CALL_TYPE_GROUP : CALL_TYPE_CALL));
        // Key 115, the stat flag, is always 1 for this kind of report.
        this.attributes.put(Short.valueOf((short) 115), Integer.valueOf((int) CALL_TYPE_GROUP));
        this.attributes.put(Short.valueOf(KEY_APP_VERSION), Integer.valueOf(stat.appVersion));
        if (stat.isDebug) {
            this.attributes.put(Short.valueOf(KEY_IS_DEBUG), Integer.valueOf((int) CALL_TYPE_GROUP));
        }
        if (stat.isJoinFail) {
            this.attributes.put(Short.valueOf(KEY_JOIN_FAIL_REQ_ID), stat.joinFailReqId);
        }
        this.attributes.put(Short.valueOf(KEY_VIDEO_DURATION), stat.videoDuration);
        this.attributes.put(Short.valueOf(KEY_PRESS_ACCEPT_OR_REJECT), stat.callPressAcceptOrReject);
        // Extras are put last, so an extra whose key matches a standard one, say 110, overwrites
        // the value set above.
        for (Map.Entry<Short, Integer> e : stat.extras.entrySet()) {
            this.attributes.put(e.getKey(), (Integer) e.getValue());
        }
        this.infoMap = new HashMap();
        // The new map holds the record's own byte arrays, not copies, so later changes to those
        // arrays show up in this report.
        for (Map.Entry<Short, byte[]> e2 : stat.infoMap.entrySet()) {
            this.infoMap.put(e2.getKey(), (byte[]) e2.getValue());
        }
        this.sequence = stat.mSequence;
    }

    /**
     * Group form: key 142 is set to 1 and key 0 takes endReason; login and join times go to keys
     * 139 to 141, 105 and 106, and there are no caller-only or join-fail keys.
     */
    public void fillFromGroupCallStat(GroupCallStat stat) {
        this.callType = CALL_TYPE_GROUP;
        this.userId = stat.uid;
        this.sessionId = stat.sid;
        this.appType = stat.appType;
        this.mediaType = stat.mediaType;
        this.netType = stat.netType;
        // peerNetType is the fixed value 5 here instead of coming from the record.
        this.peerNetType = (short) 5;
        this.attributes = new HashMap();
        this.attributes.put(Short.valueOf(KEY_IS_GROUP_CALL), Integer.valueOf(this.callType));
        this.attributes.put(Short.valueOf((short) 0), stat.endReason);
        this.attributes.put(Short.valueOf(KEY_GROUP_LOGIN_START_TS), stat.loginStartTs);
        this.attributes.put(Short.valueOf(KEY_GROUP_LOGIN_ROOM_TS), stat.loginRoomTs);
        this.attributes.put(Short.valueOf(KEY_GROUP_JOIN_CALL_TS), stat.joinGroupCallTs);
        this.attributes.put(Short.valueOf(KEY_GROUP_JOIN_CHANNEL_TIME), stat.joinGroupChannelTs);
        this.attributes.put(Short.valueOf(KEY_GROUP_LOGIN_MS_TIME), stat.loginMsTs);
        this.attributes.put(Short.valueOf(KEY_GROUP_FIRST_VOICE_TIME), stat.firstVoiceTime);
        this.attributes.put(Short.valueOf(KEY_GROUP_BROKEN_COUNT), stat.brokenCount);
        this.attributes.put(Short.valueOf(KEY_GROUP_BROKEN_TIME), stat.brokenTime);
        this.attributes.put(Short.valueOf(KEY_GROUP_ALL_TIME), stat.allTime);
        this.attributes.put(Short.valueOf(KEY_GROUP_NETWORK_AVAILABLE), Integer.valueOf(stat.isNetworkAvailable ? CALL_TYPE_GROUP : CALL_TYPE_CALL));
        this.attributes.put(Short.valueOf(KEY_GROUP_LINKD_CONNECTED), Integer.valueOf(stat.isLinkdConnected ? CALL_TYPE_GROUP : CALL_TYPE_CALL));
        this.attributes.put(Short.valueOf(KEY_GROUP_STAT_FLAG), Integer.valueOf((int) CALL_TYPE_GROUP));
        this.attributes.put(Short.valueOf(KEY_GROUP_APP_VERSION), Integer.valueOf(stat.appVersion));
        if (stat.isDebug) {
            this.attributes.put(Short.valueOf(KEY_GROUP_IS_DEBUG), Integer.valueOf((int) CALL_TYPE_GROUP));
        }
        for (Map.Entry<Short, Integer> e : stat.extras.entrySet()) {
            this.attributes.put(e.getKey(), (Integer) e.getValue());
        }
        this.infoMap = new HashMap();
        for (Map.Entry<Short, byte[]> e2 : stat.infoMap.entrySet()) {
            this.infoMap.put(e2.getKey(), (byte[]) e2.getValue());
        }
        this.sequence = stat.mSequence;
    }

    /**
     * Must equal the bytes marshall writes. Each attribute costs 6 bytes (2-byte key, 4-byte
     * value) after a 4-byte count; each info entry costs 4 bytes plus its data (2-byte key, 2-byte
     * length) after its own 4-byte count; 18 covers userId, sessionId and appType at 4 bytes each
     * plus mediaType, netType and peerNetType at 2; the final 4 is sequence. For example, 3
     * attributes and one 10-byte info entry give 22 + 18 + 18 + 4 = 62.
     */
    @Override
    public int size2() {
        int attrSize = (this.attributes == null || this.attributes.size() <= 0) ? 4 : (this.attributes.size() * 6) + 4;
        int infoMapSize = 4;
        if (this.infoMap != null && this.infoMap.size() > 0) {
            for (byte[] info : this.infoMap.values()) {
                infoMapSize += info.length + 4;
            }
        }
        return attrSize + 18 + infoMapSize + 4;
    }

    /**
     * Writes userId, sessionId, appType, mediaType, the attribute count and pairs, netType, the
     * info count and entries, peerNetType and sequence, in that order and in the buffer's byte
     * order. The buffer needs at least size2() bytes remaining, or ByteBuffer throws
     * BufferOverflowException; it is returned filled and not flipped.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer output) {
        output.putInt(this.userId);
        output.putInt(this.sessionId);
        output.putInt(this.appType);
        output.putShort(this.mediaType);
        // A null map and an empty map are both sent as a count of 0.
        if (this.attributes == null || this.attributes.size() <= 0) {
            output.putInt(0);
        } else {
            output.putInt(this.attributes.size());
            // HashMap iteration order is unspecified, so pairs go out in no fixed order; each pair
            // carries its own key.
            for (Map.Entry<Short, Integer> e : this.attributes.entrySet()) {
                output.putShort(((Short) e.getKey()).shortValue());
                output.putInt(((Integer) e.getValue()).intValue());
            }
        }
        output.putShort(this.netType);
        if (this.infoMap == null || this.infoMap.size() <= 0) {
            output.putInt(0);
        } else {
            output.putInt(this.infoMap.size());
            for (Map.Entry<Short, byte[]> e2 : this.infoMap.entrySet()) {
                output.putShort(((Short) e2.getKey()).shortValue());
                // Each entry's length goes out as 2 bytes just ahead of its raw data.
                output.putShort((short) ((byte[]) e2.getValue()).length);
                output.put((byte[]) e2.getValue());
            }
        }
        output.putShort(this.peerNetType);
        output.putInt(this.sequence);
        return output;
    }

    @Override
    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }
}
