package sg.bigo.server;

import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Credit purchase orders in the stand-in of the app's lbs/linkd server: the products on sale, an
 * order made for one, its cancelling and the order history. Billing is not rebuilt: the app store's
 * receipt is never confirmed, so an order's payment check answers unpaid and no credit is added.
 */
class Purchases {
    private static final int PRODUCTS = 782792;
    private static final int PRODUCTS_RES = 783048;
    private static final int ORDER = 781256;
    private static final int ORDER_RES = 781512;
    private static final int CANCEL = 781768;
    private static final int CANCEL_RES = 782024;
    private static final int VERIFY = 782280;
    private static final int VERIFY_RES = 782536;
    private static final int HISTORY = 783304;
    private static final int HISTORY_RES = 783560;
    /**
     * Answers: done, not paid (refused: the client takes 201 and 402 for an order already paid),
     * no such order. A product list of type 200 holds the ids.
     */
    private static final short OK = 200;
    private static final short UNPAID = 403;
    private static final short NO_ORDER = 404;
    /** Order states in the history: made, cancelled, bought (never reached here), refused as unpaid. */
    private static final short MADE = 1;
    private static final short CANCELLED = 2;
    private static final short REFUSED = 4;
    /** The products on sale: credit packs by their store ids. */
    static final String[] PRODUCT_IDS = {"credit_100", "credit_300", "credit_1000"};

    static class Order {
        long id;
        int uid;
        String product;
        String title;
        final int created = StubServer.now();
        short status = MADE;
    }

    private final List<Order> orders = new ArrayList<>();
    private long nextOrder = 20000001L;

    Purchases(final StubServer server) {
        server.on(PRODUCTS, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                List<String> ids = new ArrayList<>();
                for (String id : PRODUCT_IDS) {
                    ids.add(id);
                }
                from.send(PRODUCTS_RES, head(body).putShort(OK).put(ids, String.class));
            }
        });
        server.on(ORDER, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                Packet res = head(body);
                body.position(body.position() + 10);
                ProtoPacker.unmarshallString(body);
                Order o = new Order();
                o.id = nextOrder++;
                o.uid = from.uid;
                o.product = ProtoPacker.unmarshallString(body);
                ProtoPacker.unmarshallString(body);
                o.title = ProtoPacker.unmarshallString(body);
                orders.add(o);
                server.log("uid " + from.uid + " ordered " + o.product + " as order " + o.id);
                from.send(ORDER_RES, res.putLong(o.id).putShort(OK).put(o.product));
            }
        });
        server.on(CANCEL, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                Packet res = head(body);
                body.position(body.position() + 4);
                Order o = find(from.uid, body.getLong());
                boolean ok = o != null && o.status == MADE;
                if (ok) {
                    o.status = CANCELLED;
                }
                from.send(CANCEL_RES, res.putShort(ok ? OK : NO_ORDER));
            }
        });
        server.on(VERIFY, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                Packet res = head(body);
                body.position(body.position() + 8);
                long id = body.getLong();
                Order o = find(from.uid, id);
                // No store confirms the receipt here: the order stays unpaid.
                if (o != null && o.status == MADE) {
                    o.status = REFUSED;
                }
                from.send(VERIFY_RES, res.putLong(id).putShort(o == null ? NO_ORDER : UNPAID).putShort((short) 0)
                        .putInt(0).put(o == null ? "" : o.product));
            }
        });
        server.on(HISTORY, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                Packet res = head(body);
                body.position(body.position() + 4);
                // The client asks for a time window (seconds) in the count and offset fields.
                int begin = body.getInt();
                int end = body.getInt();
                List<Order> mine = new ArrayList<>();
                for (Order o : orders) {
                    if (o.uid == from.uid && o.created >= begin && o.created <= end) {
                        mine.add(o);
                    }
                }
                // The app's OrderHistoryResponse: its pageIndex field carries the result.
                res.putShort(OK).putInt(mine.size());
                for (Order o : mine) {
                    res.putLong(o.id).put(String.valueOf(o.id)).put(o.title).putShort((short) 0).putInt(0)
                            .putShort(o.status).put(o.product).putInt(1);
                }
                from.send(HISTORY_RES, res);
            }
        });
    }

    /** The answer's start: the request's requestId, appId and userId (the client's sequence) echoed. */
    private static Packet head(ByteBuffer body) {
        return new Packet().putInt(body.getInt()).putInt(body.getInt()).putInt(body.getInt());
    }

    private Order find(int uid, long id) {
        for (Order o : orders) {
            if (o.uid == uid && o.id == id) {
                return o;
            }
        }
        return null;
    }
}
