/*
 * Returns the neighbors found for a request: appId, myUid and seqId as ints, a packed name, then a
 * packed list of NeighborInfo entries. size2 adds 12 fixed bytes to the packer's measures of name
 * and neighbors. marshall writes in that order and unmarshall reads in the same order, adding
 * decoded entries to the list. Any underflow becomes InvalidProtocolData.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Size is 12 bytes for three ints, plus the packed name, plus the packed neighbor list.
 */
public class PHuanjuFindNeighborRes implements Marshallable {
    public static final int URI = 26338;
    public int appId;
    public String name;
    /**
     * Starts empty, never null, so marshalling and size work without any neighbors set.
     */
    public ArrayList<NeighborInfo> neighbors = new ArrayList();
    public int myUid;
    public int seqId;

    @Override
    public int size2() {
        return (12 + ProtoPacker.calcMarshallSize(this.name)) + ProtoPacker.calcMarshallSize(this.neighbors);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.myUid);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.name);
        // The list is written last, with NeighborInfo.class passed as its element type.
        ProtoPacker.marshall(out, this.neighbors, NeighborInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.myUid = in.getInt();
            this.seqId = in.getInt();
            // name must be read before the list because it comes first on the wire.
            this.name = ProtoPacker.unmarshallString(in);
            // Decoded entries are added to the existing list; any left over from before remain.
            ProtoPacker.unmarshall(in, this.neighbors, NeighborInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
