/*
 * Builds the request for an sms pin code. It holds fixed-width ints, a long and a trailing byte,
 * interleaved with two ProtoPacker strings and a ProtoPacker byte array. marshall writes the
 * fields in declaration order and unmarshall reads them back the same way. size2 adds the fixed 21
 * bytes to the packed sizes of the variable parts.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Asks the lbs to send a pin code by sms to phone (uri 256001; answered by GetPinCodeRes).
 */
public class GetPinCodeReq implements Marshallable {
    public static final int URI = 256001;
    public int seqId;
    public long uid;
    public String phone;
    public String countryCode;
    public int netType;
    public byte[] deviceId;
    public int clientType;
    public byte flag;

    @Override
    public int size2() {
        // 21 = seqId 4 + uid 8 + netType 4 + clientType 4 + flag 1; phone, countryCode and
        // deviceId add their packed sizes.
        return 21 + ProtoPacker.calcMarshallSize(phone) + ProtoPacker.calcMarshallSize(countryCode) + ProtoPacker.calcMarshallSize(deviceId);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        // uid is an 8-byte long here, whereas the login messages carry uid as a 4-byte int.
        out.putLong(uid);
        ProtoPacker.marshall(out, phone);
        ProtoPacker.marshall(out, countryCode);
        out.putInt(netType);
        ProtoPacker.marshall(out, deviceId);
        out.putInt(clientType);
        // flag is a single byte and the last field, so a body cut short by exactly one byte fails
        // only at this read.
        out.put(flag);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getLong();
            phone = ProtoPacker.unmarshallString(in);
            countryCode = ProtoPacker.unmarshallString(in);
            netType = in.getInt();
            // deviceId is read with the byte-array form of ProtoPacker, matching the byte-array
            // marshall above.
            deviceId = ProtoPacker.unmarshallBytes(in);
            clientType = in.getInt();
            flag = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
