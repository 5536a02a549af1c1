/*
 * Aims LbsManager at a port nothing listens on and sends a pin check. The test expects exactly one
 * timeout result, and a second check to be refused while the first is still queued. The server
 * address comes from a system property that is cleared after the test.
 */
package com.yy.sdk.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yy.sdk.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LbsManagerTest {

    @After
    public void tearDown() {
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
    }

    @Test
    public void requestFailsWhenNoLbsServerAnswersAndIsNotQueuedTwice() throws Exception {
        // Port 0 gets a free port, and closing the socket at once leaves that port refusing
        // connects.
        ServerSocket s = new ServerSocket(0);
        int refused = s.getLocalPort();
        s.close();
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, "127.0.0.1:" + refused);
        Application app = RuntimeEnvironment.getApplication();
        LbsManager lbs = new LbsManager(app, new AppConfig(app));
        final ArrayList<Integer> codes = new ArrayList<Integer>();
        // onResult is counted as 200 and onResultWithSeq passes its code through, so every reply
        // lands in one list whichever callback the manager uses.
        ResultCallback callback = new ResultCallback.Stub() {
            @Override
            public void onResult(byte[] data) {
                codes.add(200);
            }

            @Override
            public void onResultWithSeq(int code, byte[] data) {
                codes.add(code);
            }
        };

        assertTrue(lbs.checkPin(8613800000000L, 1234, callback));
        // A second check waits for the same link: it is refused while the first is queued.
        assertFalse(lbs.checkPin(8613800000000L, 1234, callback));

        // Idles the main looper for posted results, checking every 20 ms for up to ten seconds of
        // wall time.
        long end = System.currentTimeMillis() + 10000;
        while (codes.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A single entry shows that the refused second check never reached the callback and that
        // the first one reported a timeout.
        assertEquals(1, codes.size());
        assertEquals(BaseLbsTask.REASON_TIMEOUT, codes.get(0).intValue());
        assertFalse(lbs.isConnected());
    }
}
