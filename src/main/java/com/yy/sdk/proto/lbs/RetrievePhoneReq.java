/*
 * Builds the request that sends an account and its password to look up a phone number. It carries
 * seqId and two ProtoPacker strings, in that order both ways.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Asks which phone number an account and its password belong to (uri 259585).
 */
public class RetrievePhoneReq implements Marshallable {
    public static final int URI = 259585;
    public int seqId;
    public String account;
    public String password;

    @Override
    public int size2() {
        // 4 for seqId plus the packed sizes of account and password.
        return 4 + ProtoPacker.calcMarshallSize(account) + ProtoPacker.calcMarshallSize(password);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        ProtoPacker.marshall(out, account);
        // password is written as a plain packed string, the same way as account, so whatever text
        // is set here is what goes out.
        ProtoPacker.marshall(out, password);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            account = ProtoPacker.unmarshallString(in);
            // The password follows the account, whose variable length fixes where the password
            // starts.
            password = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
