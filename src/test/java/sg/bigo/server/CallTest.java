/*
 * Starts a StubServer before each test and points the app's lbs lookup at it, then undoes both
 * afterwards. The test signs up two TestClient accounts and wires each one's modules to an event
 * queue. It starts a call from the first account to the second, then reads the callee's queue for
 * onStartUI and checks the caller's uid in it.
 */
package sg.bigo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.lbs.LbsLinkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * An app-to-app call through the app's CallManager3 against the stand-in server: the server opens
 * the call's channel and passes the call on to the callee, whose app shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Set before any client connects, so both clients find this server through lbs.
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
    }

    @After
    public void tearDown() {
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        server.stop();
    }

    @Test
    public void callReachesTheCallee() throws Exception {
        TestClient a = new TestClient("a");
        TestClient b = new TestClient("b");
        // signUp returns 0 when the account was created and logged in. The phone numbers differ so
        // the two accounts do not collide.
        assertEquals(0, a.signUp(server, 8613800000051L, "alice", "pa"));
        assertEquals(0, b.signUp(server, 8613800000052L, "bob", "pb"));
        LinkedBlockingQueue<Object[]> aEvents = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<Object[]> bEvents = new LinkedBlockingQueue<>();
        // Each client's callbacks are queued as argument arrays, which TestClient.next reads by
        // callback name.
        a.modules(aEvents);
        b.modules(bEvents);

        a.calls.startCall(b.config.getUid(), 1, 0, "");
        // A missing event comes back null, which the assertNotNull below turns into a failure.
        Object[] incoming = TestClient.next(bEvents, "onStartUI");
        assertNotNull(incoming);
        // On the callee's side the peer is the caller, so mPeerUid must equal a's uid.
        assertEquals(a.config.getUid(), ((CallStartUIInfo) incoming[0]).mPeerUid);
        a.close();
        b.close();
    }
}
