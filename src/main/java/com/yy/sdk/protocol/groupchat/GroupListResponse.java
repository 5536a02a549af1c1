/*
 * Encodes and decodes a group listing: two ints, a short attribute, a packed name string and a
 * packed map from Integer key to GroupMemberInfo. marshall and unmarshall walk the same order.
 * ProtoPacker frames the string and the map, and each map value is marshalled through
 * GroupMemberInfo.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroupListResponse implements Marshallable {
    public int sid;
    public int timestamp;
    public short attr;
    public String name;
    /**
     * Created once per instance; unmarshall decodes entries into this same map instead of creating
     * a new one.
     */
    public HashMap<Integer, GroupMemberInfo> members = new HashMap<>();

    public GroupListResponse() {}

    @Override
    public int size2() {
        // sid 4 + timestamp 4 + attr 2 + packed name + packed map.
        return ((4 + 4) + 2 + ProtoPacker.calcMarshallSize(this.name)) + ProtoPacker.calcMarshallSize(this.members);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.sid);
        bb.putInt(this.timestamp);
        bb.putShort(this.attr);
        ProtoPacker.marshall(bb, this.name);
        ProtoPacker.marshall(bb, this.members, GroupMemberInfo.class);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        this.sid = buffer.getInt();
        this.timestamp = buffer.getInt();
        this.attr = buffer.getShort();
        this.name = ProtoPacker.unmarshallString(buffer);
        // A null result from the string decode becomes "", so name is never null once unmarshall
        // returns.
        if (this.name == null) {
            this.name = "";
        }
        ProtoPacker.unmarshall(buffer, this.members, Integer.class, GroupMemberInfo.class);
    }

    @Override
    public String toString() {
        // The 4294967295L mask widens sid and timestamp to long as unsigned values, so an int of
        // -1 prints as 4294967295.
        String ret = ((("mSid(" + (this.sid & 4294967295L) + ") ") + "mTimestamp(" + (this.timestamp & 4294967295L) + ") ") + "mGroupAttr(" + this.attr + ") ") + "mGroupName(" + this.name + ")";
        // HashMap iteration order is unspecified, so the order of members in the output can vary.
        Iterator it = this.members.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, GroupMemberInfo> one = (Map.Entry) it.next();
            ret = ret + " mUids[" + one.getKey() + "](" + ((GroupMemberInfo) one.getValue()).toString() + ")";
        }
        return ret;
    }
}
