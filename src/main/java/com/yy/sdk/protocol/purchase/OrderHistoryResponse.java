/*
 * Parses one page of order history: the standard header, a page index, an int count and then that
 * many HistoryOrderInfo records, each decoded in turn from the same buffer. The records are
 * collected in ordersById, keyed by the decimal string of their orderId.
 */
package com.yy.sdk.protocol.purchase;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class OrderHistoryResponse extends BasePurchaseMessage implements Marshallable {
    private static final int SHORT_SIZE = 2;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int MAGIC_NUMBER = 781256;
    public short pageIndex;
    /**
     * Created once in the constructor and never cleared, so unmarshalling twice into the same
     * instance merges both pages.
     */
    public HashMap<String, HistoryOrderInfo> ordersById;

    public OrderHistoryResponse() {
        this.ordersById = new HashMap();
    }

    @Override
    public int size2() {
        return super.size2() + SHORT_SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
        try {
            super.unmarshall(in);
            this.pageIndex = in.getShort();
            // A count of zero or less ends the loop without reading any record.
            int len = in.getInt();
            int i = 0;
            while (i < len) {
                HistoryOrderInfo info = new HistoryOrderInfo();
                info.unmarshall(in);
                String orderId = String.valueOf(info.orderId);
                // For a duplicate orderId the first record read is kept and later ones are
                // dropped, but unmarshall has still consumed their bytes, so the buffer stays
                // aligned.
                if (!this.ordersById.containsKey(orderId)) {
                    this.ordersById.put(orderId, info);
                }
                i++;
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
