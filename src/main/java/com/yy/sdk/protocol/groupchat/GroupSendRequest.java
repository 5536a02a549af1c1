/*
 * Outgoing send request: two ints, a packed list of Integer targets, then three more ints, all
 * written by marshall in that order. Decoding is unsupported, and toString renders the fields and
 * every target for logging.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupSendRequest implements Marshallable {
    public static final int URI = 6088;
    public int appId;
    public int reqId;
    public int sid;
    public int srcId;
    public List<Integer> targets = new ArrayList<>();
    public int timestamp;

    public GroupSendRequest() {}

    @Override
    public int size2() {
        // reqId 4 + srcId 4 + packed targets + sid 4 + appId 4 + timestamp 4, matching marshall
        // term by term.
        return ((((4 + 4) + ProtoPacker.calcMarshallSize(this.targets)) + 4) + 4) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.reqId);
        bb.putInt(this.srcId);
        ProtoPacker.marshall(bb, this.targets, Integer.class);
        bb.putInt(this.sid);
        bb.putInt(this.appId);
        bb.putInt(this.timestamp);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // sid and timestamp are masked so they print as unsigned values, while reqId and srcId
        // print signed and appId is left out.
        String ret = ((("sid(" + (this.sid & 4294967295L) + ") ") + "timestamp(" + (this.timestamp & 4294967295L) + ") ") + "reqId(" + this.reqId + ") ") + "srcId(" + this.srcId + ") " + "targets(";
        Iterator it = this.targets.iterator();
        while (it.hasNext()) {
            // Each target also prints unsigned, so -1 becomes 4294967295, followed by a space.
            ret = ret + (((Integer) it.next()).intValue() & 4294967295L) + " ";
        }
        return ret + ")";
    }
}
