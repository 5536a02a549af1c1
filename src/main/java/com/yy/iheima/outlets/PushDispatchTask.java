package com.yy.iheima.outlets;

import com.yy.sdk.protocol.LinkdHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;

/**
 * Runs on the main thread and hands one pushed payload to every handler registered for its type.
 */
class PushDispatchTask implements Runnable {

	final byte[] payload;
	final int msgType;
	final boolean urgent;
	
	final LinkdClient.PacketCallbackHolder owner;
	
	PushDispatchTask(LinkdClient.PacketCallbackHolder holder, byte[] payload, int msgType, boolean broadcast) {
		owner = holder;
		this.payload = payload;
		this.msgType = msgType;
		this.urgent = broadcast;
	}
	
	@Override
	public void run() {
		ByteBuffer bb = ByteBuffer.wrap(payload);
		// Payloads are read as little-endian. Each handler gets its own view of this buffer, so one
		// handler advancing its position does not affect the next.
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// Iterating a clone lets a handler unregister itself or others during delivery without a
		// concurrent-modification failure.
		for (LinkdHandler cb : (HashSet<LinkdHandler>) owner.callbacks.clone()) {
			cb.onData(msgType, bb.duplicate().order(ByteOrder.LITTLE_ENDIAN), urgent);
		}
	}
}
