/*
 * Decode-only reply: unmarshall reads err, uid, a ProtoPacker string domain, ctx and a
 * ProtoPacker-encoded list of Integer hosts, while size2 and marshall throw. Underflow is reported
 * as InvalidProtocolData.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PcsHostList implements Marshallable {
    public static int TYPE = 897053;

    public int uid;
    public String domain;
    public int ctx;
    public ArrayList<Integer> hosts;
    public int err;

    public PcsHostList(){
        // unmarshall hands this list to ProtoPacker to fill rather than assigning a new one, so it
        // must exist before decoding.
        hosts = new ArrayList<Integer>();
    }

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // err comes first on the wire, although toString prints it after uid, domain and ctx.
            err = in.getInt();
            uid = in.getInt();
            domain = ProtoPacker.unmarshallString(in);
            ctx = in.getInt();
            ProtoPacker.unmarshall(in, hosts,Integer.class);
        } catch (BufferUnderflowException x) {
            throw new InvalidProtocolData(x);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // uid and ctx print unsigned through & 0xFFFFFFFFL, while err prints signed.
        sb.append("uid:(" + (uid & 0xFFFFFFFFL) + ") domain:(" + domain + ") ctx:(" + (ctx & 0xFFFFFFFFL) + ")");
        sb.append("err:(" + err + ")");
        sb.append("( Host:" + hosts + ")");
        return sb.toString();
    }
}
