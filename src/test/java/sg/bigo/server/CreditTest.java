/*
 * Runs dial-back credit and credit purchases end to end against a StubServer that each test starts
 * afresh and names to LbsLinkManager through a system property. A TestClient signed up in setUp
 * supplies the context, linkd link and config the app's managers are built on. Every callback
 * comes back through a TestClient.recorder listener feeding the shared events queue, and
 * TestClient.next takes the arguments of the named callback from it, so each step waits for its
 * reply before the next call is made.
 */
package sg.bigo.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.yy.sdk.dialback.DialbackCallListener;
import com.yy.sdk.dialback.DialbackCallManager;
import com.yy.sdk.dialback.PullResListener;
import com.yy.sdk.dialback.QueryTelRateResListener;
import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.module.purchase.HistoryOrderCallback;
import com.yy.sdk.module.purchase.OrderIdCallback;
import com.yy.sdk.module.purchase.PurchaseManager;
import com.yy.sdk.module.purchase.VerifyOrderCallback;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.purchase.HistoryOrderInfo;
import com.yy.sdk.push.PushChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Dial-back credit and credit purchase (the order, its payment check and the history) through the
 * app's DialbackCallManager and PurchaseManager against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreditTest {
    private StubServer server;
    private TestClient client;
    /**
     * One queue serves every listener kind, so tests must ask for callbacks in the order the
     * replies come.
     */
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Set before the TestClient is built and cleared in tearDown, so each test's lookups reach
        // only its own server.
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        client = new TestClient("a");
        // signUp returns 0 on success; this number is the caller number the dial-backs below use.
        assertEquals(0, client.signUp(server, 8613800000041L, "alice", "pa"));
    }

    @After
    public void tearDown() {
        client.close();
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        server.stop();
    }

    @Test
    public void balanceRatesAndDialBack() throws Exception {
        final TestClient c = client;
        // Push registrations go straight to the client's linkd handler table, so pushes from the
        // server for those uris reach the manager.
        DialbackCallManager dialback = new DialbackCallManager(c.context, c.linkd, c.config, new PushChannel() {
            @Override
            public void registerPushHandler(int uri, LinkdHandler handler) {
                c.linkd.registerHandler(uri, handler);
            }
        });
        dialback.registerNetworkListener(TestClient.recorder(PullResListener.class, events));
        Object[] balance = TestClient.next(events, "onPullResult");
        // Registering the listener brings the balance pull, whose third argument is the fresh
        // account's free monthly credit.
        assertEquals(Dialback.MONTHLY_FREE, balance[2]);

        dialback.subscribeTopics(new String[]{"+8613912345678", "+999123"}, TestClient.recorder(QueryTelRateResListener.class, events));
        // The reply is two parallel arrays, numbers and rates: of the two numbers asked, only
        // "+8613912345678" comes back, with rate 60, and "+999123" is dropped.
        Object[] rates = TestClient.next(events, "onTelRates");
        assertArrayEquals(new String[]{"+8613912345678"}, (String[]) rates[0]);
        assertArrayEquals(new int[]{60}, (int[]) rates[1]);

        // A number the rates reach is dialled back; one they don't is refused.
        dialback.registerCallStateListener(TestClient.recorder(DialbackCallListener.class, events));
        dialback.startDialback(0, "+8613912345678".getBytes(), "+8613800000041".getBytes(), 1, false);
        // The fourth argument of startDialback returns as the first of onCallEvent, here 1, with
        // event 0 for the rated number; call 2 to the unrated number gets event 2.
        assertArrayEquals(new Object[]{1, 0}, TestClient.next(events, "onCallEvent"));
        dialback.startDialback(0, "+999123".getBytes(), "+8613800000041".getBytes(), 2, false);
        assertArrayEquals(new Object[]{2, 2}, TestClient.next(events, "onCallEvent"));
    }

    @Test
    public void orderStaysUnpaid() throws Exception {
        PurchaseManager purchases = new PurchaseManager(client.context, client.linkd, client.config);
        purchases.getOrderId("credit_100", "$0.99", 100, "100 credits", "payload", TestClient.recorder(OrderIdCallback.class, events));
        // The second argument of onSuccess is the new order's id, boxed as a Long.
        long orderId = (Long) TestClient.next(events, "onSuccess")[1];
        purchases.verifyOrder(orderId, "receipt", "sg.bigo", "credit_100", TestClient.recorder(VerifyOrderCallback.class, events));
        // The server refuses this receipt with 403 and names the order it refused.
        assertArrayEquals(new Object[]{403, orderId}, TestClient.next(events, "onFailed"));

        // The history of the last hour has the order, and not as bought (status 3).
        int now = (int) (System.currentTimeMillis() / 1000);
        // Times are in seconds; the window runs from an hour back to 60 s ahead, so an order
        // stamped slightly after the local clock still falls inside.
        purchases.queryHistoryOrders(now - 3600, now + 60, TestClient.recorder(HistoryOrderCallback.class, events));
        HistoryOrderInfo[] history = (HistoryOrderInfo[]) TestClient.next(events, "onSuccess")[1];
        assertEquals(1, history.length);
        assertEquals(orderId, history[0].orderId);
        assertNotEquals(3, history[0].status);
    }
}
