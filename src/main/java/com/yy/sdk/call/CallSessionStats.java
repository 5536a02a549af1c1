/*
 * Records the timing of one call session with a peer: start, end, first and last ack times, server
 * index and retry count. Other classes in the package write the fields directly, as CallSignaling
 * does with firstAckTime, and read them back through the getters.
 */
package com.yy.sdk.call;

public class CallSessionStats {
    int peerUid;
    int sessionId;
    long startTime;
    long endTime;
    long firstAckTime;
    long lastAckTime;
    int serverIndex;
    int retryCount;
    boolean connected;
    
    public CallSessionStats(int uid, int sid) {
        peerUid = uid;
        sessionId = sid;
        
        startTime = 0;
        endTime = 0;
        firstAckTime = 0;
        lastAckTime = 0;
        connected = false;
    }
    
    public int getPeerUid() {
        return peerUid;
    }
    
    public int getSessionId() {
        return sessionId;
    }
    
    /**
     * If startTime is set but endTime is still 0, the result is negative, for example 0 - 1000 =
     * -1000.
     */
    public long getDuration() {
        return endTime - startTime;
    }
    
    public long getStartTime() {
        return startTime;
    }
    
    public long getEndTime() {
        return endTime;
    }
    
    public long getFirstAckTime() {
        return firstAckTime;
    }
    
    public long getLastAckTime() {
        return lastAckTime;
    }
    
    public int getServerIndex() {
        return serverIndex;
    }
}
