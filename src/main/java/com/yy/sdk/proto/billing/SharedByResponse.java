/*
 * Decodes a reply of appId, resCode, an 8-byte telephone and seqId, then two packed string lists,
 * sharedBy followed by sharedWith, each read into its own ArrayList. Underflow becomes
 * InvalidProtocolData, and encoding throws.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SharedByResponse implements Marshallable {
    public static int uri = 778184;
    public int appId;
    public int resCode;
    public int seqId;
    public long telephone;
    public ArrayList<String> sharedBy = new ArrayList();
    public ArrayList<String> sharedWith = new ArrayList();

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
            this.resCode = in.getInt();
            this.telephone = in.getLong();
            this.seqId = in.getInt();
            // The two lists are read back to back, so sharedWith's offset depends entirely on how
            // many bytes the sharedBy list used.
            ProtoPacker.unmarshall(in, this.sharedBy, String.class);
            ProtoPacker.unmarshall(in, this.sharedWith, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // resCode is masked like the ids. sharedBy uses ArrayList's own formatting, for example
        // [a, b], and sharedWith is left out.
        return "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "telephone(" + this.telephone + ") " + "uid(" + (((long) this.resCode) & 4294967295L) + ") " + "appId(" + (((long) this.appId) & 4294967295L) + ") " + "sharedBy(" + this.sharedBy + ") ";
    }
}
