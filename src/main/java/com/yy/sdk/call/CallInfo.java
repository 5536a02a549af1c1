/*
 * Holds the mutable state of one call leg as public fields that callers read and write directly:
 * own and target uid, session id, media server list, ssrc ids, flags and network details. toString
 * builds a log line from a subset of these fields and appends each media server entry's own text
 * when the list is non-empty.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

import java.util.Vector;

public class CallInfo {
    public int uid;

    public int sessionId;
    public int targetUid;
    public String targetUserName;
    /**
     * Starts empty, but CallSignaling may replace it with a received list that can be null, which
     * is why toString checks for null.
     */
    public Vector<PYYMediaServerInfo> msInfos = new Vector<PYYMediaServerInfo>();

    public int version;
    public int network;
    public int platform;
    public String voipPhone;

    public int callAcceptType;
    public int sequence;
    public int retryCount;
    public int ssrcId;
    public Vector<IpInfo> mediaIpInfos;
    public Vector<IpInfo> proxyIpInfos;
    public int dsrcId;
    public int joinFlag;
    /**
     * Defaults to true, so doSendPStartCall sends relayFlag 1 unless a caller clears it.
     */
    public boolean supportsRelay = true;
    public int callType;
    public int connectionType;
    public int bitrateLevel;
    public int mediaProfile;
    
    public CallInfo(int uid) {
        this.uid = uid;
    }
    
    @Override
    public String toString() {
        String str = "mUid:" + uid;
        str += " mSid:" + sessionId;
        str += " mTargetUid:" + targetUid;
        str += " mTargetUserName:" + targetUserName;        
        if (msInfos != null && msInfos.size() > 0) {
            str += " msInfos size:" + msInfos.size() + " ";
            for (PYYMediaServerInfo msInfo : msInfos) {
                str += msInfo.toString();
            }
        }
        str += " mVersion:" + version;
        str += " network:" + network;
        str += " mPlatform:" + platform;
        str += " mVoipPhone:" + voipPhone;            
        return str;
    }
}
