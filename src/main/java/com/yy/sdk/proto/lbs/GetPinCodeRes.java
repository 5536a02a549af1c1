/*
 * Holds the reply to a pin-code request: two ints, a ProtoPacker string, then one byte. The byte
 * can only be located after the string's length has been read, so field order matters in both
 * directions.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The lbs's answer to GetPinCodeReq (uri 256257): resCode 200 when the sms went out, with
 * the template it used and the code of the reply type.
 */
public class GetPinCodeRes implements Marshallable {
    public static final int URI = 256257;
    public int seqId;
    public int resCode;
    public String smsTemplate;
    public byte cCode;

    @Override
    public int size2() {
        // 9 = seqId 4 + resCode 4 + cCode 1, plus the packed smsTemplate.
        return 9 + ProtoPacker.calcMarshallSize(smsTemplate);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        ProtoPacker.marshall(out, smsTemplate);
        // cCode follows the variable-length template, so its offset depends on that string's
        // length.
        out.put(cCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            smsTemplate = ProtoPacker.unmarshallString(in);
            cCode = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
