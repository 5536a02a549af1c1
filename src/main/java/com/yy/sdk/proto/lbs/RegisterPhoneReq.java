/*
 * Builds the phone registration request. It holds ints, a long, one boolean byte, several
 * ProtoPacker strings, a ProtoPacker byte array and a ProtoPacker map of string to string. All
 * three methods walk the fields in declaration order.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Registers (or logs in) by phone number and the pin code sent to it (uri 257025);
 * answered by LbsLoginResult under uri 257281.
 */
public class RegisterPhoneReq implements Marshallable {
    public static final int URI = 257025;
    public int seqId;
    public long phone;
    public String countryName;
    public String countryCode;
    public boolean canAuthorize;
    public String pinCode;
    public int appId;
    public byte[] deviceId;
    /**
     * Created up front because unmarshall fills this map in place and size2 and marshall read it,
     * so it must not be null.
     */
    public HashMap<String, String> extraInfo = new HashMap<>();
    public String compat;

    @Override
    public int size2() {
        // 17 = seqId 4 + phone 8 + canAuthorize 1 + appId 4; the four strings, deviceId and the
        // map add their packed sizes.
        return 17 + ProtoPacker.calcMarshallSize(countryName) + ProtoPacker.calcMarshallSize(countryCode) + ProtoPacker.calcMarshallSize(pinCode) + ProtoPacker.calcMarshallSize(deviceId) + ProtoPacker.calcMarshallSize(extraInfo) + ProtoPacker.calcMarshallSize(compat);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(phone);
        ProtoPacker.marshall(out, countryName);
        ProtoPacker.marshall(out, countryCode);
        // The boolean travels as one byte, 1 for true and 0 for false.
        out.put((byte) (canAuthorize ? 1 : 0));
        ProtoPacker.marshall(out, pinCode);
        out.putInt(appId);
        ProtoPacker.marshall(out, deviceId);
        // String.class tells ProtoPacker how to write the map's values.
        ProtoPacker.marshall(out, extraInfo, String.class);
        ProtoPacker.marshall(out, compat);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            phone = in.getLong();
            countryName = ProtoPacker.unmarshallString(in);
            countryCode = ProtoPacker.unmarshallString(in);
            // Any nonzero byte reads as true, not just 1.
            canAuthorize = in.get() != 0;
            pinCode = ProtoPacker.unmarshallString(in);
            appId = in.getInt();
            deviceId = ProtoPacker.unmarshallBytes(in);
            // Fills extraInfo in place with String keys and String values, the same types that
            // marshall wrote.
            ProtoPacker.unmarshall(in, extraInfo, String.class, String.class);
            compat = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
