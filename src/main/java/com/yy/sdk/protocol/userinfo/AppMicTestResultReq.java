/*
 * Holds a request with appId and seqId followed by an integer-to-integer results map. The size,
 * write and read paths all follow that order.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class AppMicTestResultReq implements Marshallable {
    public final static int URI = 0xfb11d;

    public int appId;
    public int seqId;
    public HashMap<Integer, Integer> results = new HashMap<Integer, Integer>();
    
    @Override
    public int size2() {
        // The fixed part is 8 bytes for appId and seqId; the map adds whatever ProtoPacker reports
        // for it.
        return 4 + 4 + ProtoPacker.calcMarshallSize(results);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        // Only the value class is passed when writing, but reading back needs both the key and
        // value classes.
        ProtoPacker.marshall(out, results, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            ProtoPacker.unmarshall(in, results, Integer.class, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
    
    public String toString(){
        StringBuilder msg = new StringBuilder();
        
        msg.append("PCS_ReportAppMicTestResultReq");
        msg.append(" appid = ");
        msg.append(appId);
        // Entries appear in HashMap iteration order, which is unspecified, so two equal maps may
        // print in different orders. seqId is not printed.
        for (Integer key : results.keySet()) {
            msg.append(" key = ");
            msg.append(key);
            msg.append(" value = ");
            msg.append(results.get(key));
        }
        return msg.toString();
    }

}
