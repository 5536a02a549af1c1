/*
 * Checks how LbsLinkManager picks a link among the addresses given in its server property, using
 * local sockets: one accepting server, and ports that were freed so connections to them are
 * refused. Each test sets the property before building the manager, calls selectFastestLink and
 * waits until the callback has added its first result to the shared list. Pumping the main looper
 * while waiting lets results delivered on it arrive. tearDown clears the property so later tests
 * get none of these addresses.
 */
package com.yy.sdk.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yy.iheima.StartProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LbsLinkManagerTest {

    /**
     * Filled only by the callback; each test reads the first entry.
     */
    private final ArrayList<Boolean> results = new ArrayList<Boolean>();
    private final LbsLinkManager.ConnectCallback callback = new LbsLinkManager.ConnectCallback() {
        @Override
        public void onConnectResult(boolean success) {
            results.add(success);
        }
    };

    @After
    public void tearDown() {
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
    }

    /**
     * Checks every 20 ms for up to 10 s, idling the main looper each round; on timeout it returns
     * quietly and the caller's assertions fail.
     */
    private void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Port 0 lets the system pick a free port; closing the socket at once leaves a port that
     * refuses connections, unless something else takes it in the meantime.
     */
    private static int refusedPort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test
    public void fallsBackToTheAddressThatAccepts() throws Exception {
        final ServerSocket lbs = new ServerSocket(0);
        final AtomicInteger accepted = new AtomicInteger();
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Accepts until the server socket is closed at the end of the test, which
                    // makes accept throw and ends the thread.
                    while (true) {
                        Socket s = lbs.accept();
                        accepted.incrementAndGet();
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        });
        acceptor.start();
        // The first link goes to the port that refuses, the next one to the listening server.
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, "127.0.0.1:" + lbs.getLocalPort() + "," + refusedPort());
        LbsLinkManager manager = new LbsLinkManager(RuntimeEnvironment.getApplication(), callback);

        manager.selectFastestLink();
        waitForResult();

        // The callback reported success for the first selection.
        assertEquals(Boolean.TRUE, results.get(0));
        assertTrue(manager.isConnected());
        // The link is up once the server's kernel accepts it; the acceptor thread counts it a moment later.
        assertTrue(StartProgram.waitFor(() -> accepted.get() >= 1));
        // Closes the manager's links before the server socket, which also stops the acceptor
        // thread.
        manager.closeAllLinks();
        lbs.close();
    }

    @Test
    public void reportsFailureWhenEveryAddressRefuses() throws Exception {
        // A single address, and it refuses, so no link can come up.
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, "127.0.0.1:" + refusedPort());
        LbsLinkManager manager = new LbsLinkManager(RuntimeEnvironment.getApplication(), callback);

        manager.selectFastestLink();
        waitForResult();

        assertEquals(Boolean.FALSE, results.get(0));
        assertFalse(manager.isConnected());
    }
}
