/*
 * Carries integer-valued user flags and a string map of tutorial info, with three leading ints and
 * a reqType between the two maps. marshall writes appId, uid, seqId, uinfos, reqType, then
 * tutorialInfo. unmarshall reads in the same order but treats reqType and tutorialInfo as one
 * optional tail, read only when bytes remain after uinfos. size2 always counts that tail, matching
 * what marshall writes.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class AppUserInfoExtRes implements Marshallable {
    public static final int URI = 0x7db17;
    
    /**
     * These are key names for entries expected in uinfos; they are not read anywhere in this
     * class.
     */
    public static final String FACEBOOK_FLAG = "facebookFlag";
    public static final String VOIP_SWITCH_FLAG = "voipSwitchFlag";
    

    public int appId;
    public int uid;
    public int seqId;
    public int reqType;
    public HashMap<String, Integer> uinfos = new HashMap<String, Integer>();
    public HashMap<String, String> tutorialInfo = new HashMap<String, String>();

    @Override
    public int size2() {
        // 16 bytes cover the four ints, including reqType, even though reqType sits between the
        // two maps on the wire rather than with the other ints.
        return 4*4 + ProtoPacker.calcMarshallSize(uinfos) + ProtoPacker.calcMarshallSize(tutorialInfo);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        out.putInt(seqId);
        ProtoPacker.marshall(out, uinfos, Integer.class);
        out.putInt(reqType);
        ProtoPacker.marshall(out, tutorialInfo, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            uid = in.getInt();
            seqId = in.getInt();

            ProtoPacker.unmarshall(in, uinfos, String.class, Integer.class);
            
            // Any leftover byte makes the whole tail be read. A tail of 1 to 3 bytes makes getInt
            // underflow, which is rethrown as InvalidProtocolData. With no bytes left, reqType and
            // tutorialInfo keep whatever they held before the call.
            if(in.remaining() > 0){
                reqType = in.getInt();
                ProtoPacker.unmarshall(in, tutorialInfo, String.class, String.class);
            }

        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // The mask prints uid as unsigned, so -2 shows as 4294967294.
        sb.append("uid(" + (uid & 0xFFFFFFFFl) + ") ");
        sb.append("seqId(" + (seqId & 0xFFFFFFFFl) + ") ");
        sb.append("reqType(" + (reqType) + ") ");
        sb.append("uinfos(");
        String key;
        Integer value;
        for (Map.Entry<String, Integer> entry : uinfos.entrySet()) {
            if (entry != null) {
                key = entry.getKey();
                value = entry.getValue();
                sb.append("|" + key + "," + value);
            }
        }

        sb.append(")");
        
        // appId is not included in this text.
        sb.append(" mTutorialInfo(");
        String key1;
        String value1;
        for (Map.Entry<String, String> entry : tutorialInfo.entrySet()) {
            if (entry != null) {
                key1 = entry.getKey();
                value1 = entry.getValue();
                sb.append("|" + key1 + "," + value1);
            }
        }
        sb.append(")");
    
        return sb.toString();
    }
}
