/*
 * Receive-only notification of five ints, an option code, a value string present only for one
 * option code, and optional msgId and sendTime longs. size2 and marshall throw
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupOptionNotify implements Marshallable {
	public static final int URI = 0x7f383;

	public int uid;
	public int appId;
	public int sid;
	public int timestamp;
	public int seqId;
	public int option;
	public String value;
	public long msgId;
	public long sendTime;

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
			uid = in.getInt();
			appId = in.getInt();
			sid = in.getInt();
			timestamp = in.getInt();
			seqId = in.getInt();

			option = in.getInt();
			// Only option 1 carries a group name on the wire; any other option leaves value as
			// a single space, so callers never see null here.
			if (option == 1) {
				value = ProtoPacker.unmarshallString(in);
			} else {
				value = " ";
			}

			// msgId and sendTime are optional
			if (in.remaining() > 0) {
				// Any leftover byte triggers reading both longs. A tail of 1 to 15 bytes therefore
				// underflows, and the whole decode fails with InvalidProtocolData.
				msgId = in.getLong();
				sendTime = in.getLong();
			}
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public String toString() {
		String str = "";
		// option is masked to unsigned for printing, while msgId and sendTime print signed.
		str += "uid:" + (uid & 0xffffffffL) + " sid:" + (sid & 0xffffffffL) +
				" seqId:" + (seqId & 0xffffffffL) + " option:" + (option & 0xffffffffL) + " value:" + value +
				" msgId:" + msgId + " sendTime:" + sendTime;

		return str;
	}
}
