/*
 * Routes raw signal packets to LinkdHandlers by uri. The bytes are copied into a little-endian
 * buffer and the uri is peeked from it. A fresh flipped copy then goes to the handler with the
 * uncompress flag set, so the handler skips the header itself. dispatchSignal uses the handlers
 * registered here, while the static dispatchSignalTo targets one given handler and reports whether
 * it was called.
 */
package com.yy.sdk.module.msg;

import android.util.SparseArray;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.util.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SignalMsgHandler {
    private static final String TAG = "SignalMsgHandler";
    /**
     * One handler per uri; registering the same uri again replaces the earlier handler.
     */
    private SparseArray<LinkdHandler> handlers = new SparseArray<>();

    public void registerHandler(int uri, LinkdHandler handler) {
        this.handlers.put(uri, handler);
    }

    public void dispatchSignal(byte[] signaldata) {
        // Null or empty input is ignored, and a uri with no registered handler is only logged.
        if (signaldata != null && signaldata.length != 0) {
            ByteBuffer data = ByteBuffer.allocate(signaldata.length);
            data.order(ByteOrder.LITTLE_ENDIAN);
            data.put(signaldata);
            int msgId = ProtoPacker.peekUri(data);
            LinkdHandler handler = this.handlers.get(msgId);
            ByteBuffer newdata = ByteBuffer.allocate(data.limit());
            newdata.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) data).rewind();
            newdata.put(data);
            ((Buffer) data).rewind();
            ((Buffer) newdata).flip();
            // The uri is logged as unsigned, e.g. -1 prints as 4294967295.
            Logger.v(TAG, "parseGroupSignalMsg uri=" + (((long) msgId) & 4294967295L));
            if (handler != null) {
                handler.onData(msgId, newdata, true);
            }
        }
    }

    /**
     * Returns false for null or empty data or a null handler, and true once handler.onData has
     * been called.
     */
    public static boolean dispatchSignalTo(byte[] signaldata, LinkdHandler handler) {
        if (signaldata == null || signaldata.length == 0) {
            return false;
        }
        ByteBuffer data = ByteBuffer.allocate(signaldata.length);
        data.order(ByteOrder.LITTLE_ENDIAN);
        data.put(signaldata);
        int msgId = ProtoPacker.peekUri(data);
        ByteBuffer newdata = ByteBuffer.allocate(data.limit());
        newdata.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) data).rewind();
        newdata.put(data);
        ((Buffer) data).rewind();
        ((Buffer) newdata).flip();
        Logger.v(TAG, "parseGroupSignalMsg uri=" + (4294967295L & ((long) msgId)));
        if (handler != null) {
            handler.onData(msgId, newdata, true);
            return true;
        }
        return false;
    }
}
