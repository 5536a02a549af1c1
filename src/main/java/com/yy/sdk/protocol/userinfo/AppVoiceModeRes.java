/*
 * Holds a reply of one seqId followed by an integer-to-integer map, with size2, marshall and
 * unmarshall sharing that order.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class AppVoiceModeRes implements Marshallable {
    public static final int URI = 0x7dd17;
    
    public int seqId;
    public HashMap<Integer, Integer> uinfos = new HashMap<Integer, Integer>();
    

    @Override
    public int size2() {
        // 4 bytes for seqId plus the packed map. For example, a map of 12 bytes gives 16.
        return 4 + ProtoPacker.calcMarshallSize(uinfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        ProtoPacker.marshall(out, uinfos, Integer.class);
        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            ProtoPacker.unmarshall(in, uinfos, Integer.class, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
    
    public String toString() {
        // Prints only the entry count, not the entries themselves.
        return "PCS_GetAppVoiceModeRes" + "seqId = " + seqId + " uinfos size = " + uinfos.size();
    }
    
    

}
