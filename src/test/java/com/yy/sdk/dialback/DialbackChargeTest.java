/*
 * Drives DialbackCallManager over a fake linkd that records sent packets and registered handlers.
 * Each request gets a hand-built reply carrying the seqId read back from the last sent packet. One
 * test checks that the credit reply reaches the listener and is kept per account in whole minutes.
 * The other checks that a rate reply reaches the listener and that an unanswered query ends with
 * error 13 once the request timeout passes.
 */
package com.yy.sdk.dialback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.billing.AccountDetailsListResponse;
import com.yy.sdk.proto.billing.TelRateResponse;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The dial-back credit the server reports, and the rates of numbers asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialbackChargeTest {
    private final List<ByteBuffer> sent = new ArrayList<>();
    private final Map<Integer, LinkdHandler> handlers = new HashMap<>();
    private DialbackCallManager manager;

    private final Linkd linkd = new Linkd() {
        public boolean isConnected() { return true; }
        public boolean send(ByteBuffer packet) { sent.add(packet); return true; }
        public void send(ByteBuffer packet, int resUri) { sent.add(packet); }
        public void registerHandler(int uri, LinkdHandler handler) { handlers.put(uri, handler); }
        public void unregisterHandler(int uri, LinkdHandler handler) { handlers.remove(uri); }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        manager = new DialbackCallManager(app, linkd, new AppConfig(app), (uri, handler) -> { });
    }

    /** The seqId of the last request: every billing request here starts appId, uid, seqId. */
    private int lastSeq(int offset) {
        // Reads the newest request, so it must be called right after that request is sent. The
        // duplicate and rewind leave the recorded buffer as it was.
        ByteBuffer packet = sent.get(sent.size() - 1).duplicate();
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.rewind();
        ProtoPacker.skipHeader(packet);
        // With offset 8 this skips appId and uid, four bytes each, and lands on seqId.
        packet.position(packet.position() + offset);
        return packet.getInt();
    }

    private void deliver(int uri, Marshallable body) {
        ByteBuffer packet = ProtoPacker.pack(uri, body);
        packet.rewind();
        // If no handler was registered for the uri, the call on null throws and the test fails at
        // once.
        handlers.get(uri).onData(uri, packet, true);
    }

    /** The server's account reply: totals, then free, lasting and purchased (used, left). */
    private static Marshallable account(int seq, int remain, int freeLeft, int lastingLeft, int purchasedLeft) {
        return new Marshallable() {
            public ByteBuffer marshall(ByteBuffer out) {
                out.putInt(1).putInt(0).putInt(0);             // appId, uid, resCode
                // The two totals, then remain, a zero, and the request's seqId. Only remain and
                // seq matter to these tests.
                out.putInt(3000).putInt(600).putInt(remain).putInt(0).putInt(seq);
                // An empty map, written in ProtoPacker's map layout.
                ProtoPacker.marshall(out, new HashMap<Integer, Integer>(), Integer.class);
                out.putInt(0);                                  // type
                // Each account is a used and left pair, and only the left values vary.
                out.putInt(0).putInt(freeLeft).putInt(0).putInt(lastingLeft).putInt(0).putInt(purchasedLeft);
                return out;
            }
            // Eight header and total ints make 32 bytes, then 4 for the empty map, 4 for the type
            // and 24 for the six account ints, 64 in all.
            public int size2() { return 4 * 8 + 4 + 4 + 24; }
            public void unmarshall(ByteBuffer in) throws InvalidProtocolData { }
        };
    }

    @Test
    public void creditReplyReachesTheListenerAndIsKeptInWholeMinutes() throws Exception {
        final int[] got = new int[1];
        manager.registerNetworkListener(new PullResListener.Stub() {
            public void onPullResult(int total, int used, int remain, int forever, Map details) { got[0] = remain; }
            public void onStatus(int status) { }
        });
        // lastSeq(8) runs before the reply is built, so the reply carries the seqId of the newest
        // request sent so far.
        deliver(AccountDetailsListResponse.TYPE_ID, account(lastSeq(8), 2410, 125, 0, 61));

        assertEquals(2410, got[0]);
        // Left per account, rounded down to whole minutes.
        assertEquals(120, manager.getCallResult(DialbackConstants.ACCOUNT_FREE, DialbackConstants.KIND_SURPLUS));
        assertEquals(60, manager.getCallResult(DialbackConstants.ACCOUNT_PURCHASED, DialbackConstants.KIND_SURPLUS));
        // The remaining total is rounded the same way: 2410 becomes 2400.
        assertEquals(2400, manager.getPort());
    }

    @Test
    public void ratesReachTheListenerOrTheQueryTimesOut() throws Exception {
        final Object[] got = new Object[2];
        QueryTelRateResListener listener = new QueryTelRateResListener.Stub() {
            public void onTelRates(String[] phones, int[] rates) { got[0] = phones; got[1] = rates; }
            public void onError(int err) { got[1] = err; }
        };
        // Sends the rate query. Its seqId is read on the next line, before the reply is built.
        manager.subscribeTopics(new String[] {"+15550001"}, listener);
        final int seq = lastSeq(8);
        deliver(TelRateResponse.protoId, new Marshallable() {
            public ByteBuffer marshall(ByteBuffer out) {
                Map<String, Integer> rates = new HashMap<>();
                rates.put("+15550001", 2);
                // A zero result code, then the seqId, then the map from number to rate.
                out.putInt(0).putInt(seq);
                return ProtoPacker.marshall(out, rates, Integer.class);
            }
            // 64 bytes leaves room for the two ints and this one-entry map.
            public int size2() { return 64; }
            public void unmarshall(ByteBuffer in) throws InvalidProtocolData { }
        });
        // The map comes back as parallel arrays, so the number at an index matches the rate at the
        // same index.
        assertArrayEquals(new String[] {"+15550001"}, (String[]) got[0]);
        assertArrayEquals(new int[] {2}, (int[]) got[1]);

        // Cleared so the second query's outcome can't be confused with the first's.
        got[0] = null;
        got[1] = null;
        manager.subscribeTopics(new String[] {"+15550002"}, listener);
        // Advancing the paused main looper's clock one millisecond past the request timeout fires
        // the timeout with no reply and no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConnectionTimeouts.requestTimeout + 1));
        // onError writes its code into got[1]. got[0] staying null shows onTelRates was never
        // called.
        assertEquals(13, got[1]);
        assertNull(got[0]);
    }
}
