/*
 * Carries a list of user ids and a list of names after a header of app, room, user, result code
 * and flags. size2, marshall and unmarshall each handle the 24-byte header first, then the id
 * vector, then the name vector, and hand the variable-length parts to ProtoPacker so the computed
 * size follows the list contents.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class RoomUserNameList implements Marshallable {
    
    /**
     * Header only: four ints and one long, 24 bytes; size2 adds the vectors.
     */
    private static final int SIZE = 4 + 8 + 4 + 4 + 4;
    public int appId;
    public long roomId;
    public int uid;
    public int resCode;
    public int flags;
    public Vector<Integer> uidList;
    public Vector<String> nameList;
    
	/**
	 * Creating both vectors here lets unmarshall pass them to ProtoPacker as targets to fill.
	 */
	public RoomUserNameList() {
		uidList = new Vector<Integer>();
		nameList = new Vector<String>();
	}
    
    @Override
    public int size2() {
        return SIZE + ProtoPacker.calcMarshallSize(uidList) + ProtoPacker.calcMarshallSize(nameList);
    }
    
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putLong(roomId);
        out.putInt(uid);
        out.putInt(resCode);
        out.putInt(flags);
        ProtoPacker.marshall(out, uidList, Integer.class);
        ProtoPacker.marshall(out, nameList, String.class);
        return out;
    }
    
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            roomId = in.getLong();
            uid = in.getInt();
            resCode = in.getInt();
            flags = in.getInt();
            ProtoPacker.unmarshall(in, uidList, Integer.class);
            ProtoPacker.unmarshall(in, nameList, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
