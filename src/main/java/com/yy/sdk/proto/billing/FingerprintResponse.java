/*
 * Decodes a reply of appId, uid, seqId, a packed set of strings and, if bytes remain, a short
 * result code. The strings go into a HashSet, so duplicates on the wire collapse to one entry, and
 * toString lists them in set order rather than wire order.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;

public class FingerprintResponse implements Marshallable {
    public static int uri = 1027869;
    public HashSet<String> fingerprints = new HashSet();
    public int seqId;
    public short fingerprintRes;
    public int appId;
    public int uid;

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
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            ProtoPacker.unmarshall(in, this.fingerprints, String.class);
            // The short is optional: with nothing left, fingerprintRes stays 0. With a single
            // stray byte, getShort throws and the whole reply becomes InvalidProtocolData.
            if (in.remaining() > 0) {
                this.fingerprintRes = in.getShort();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        String str = new StringBuilder().append("appId(" + (((long) this.appId) & 4294967295L) + ") ").append("uid(" + (((long) this.uid) & 4294967295L) + ") ").append("seqId(" + (((long) this.seqId) & 4294967295L) + ") ").append("fingerprintRes(" + this.fingerprintRes + ")").toString();
        Iterator it = this.fingerprints.iterator();
        // Each fingerprint is appended after a space, building a new string per element.
        while (it.hasNext()) {
            str = new StringBuilder().append(str).append(" ").append((String) it.next()).toString();
        }
        return str;
    }
}
