/*
 * Drives a video call under Robolectric. A YYVideoService instance's binder is registered for its
 * component, so YYVideo.bindService gets it once the main looper is idled. The call is then
 * prepared, given one server and connected in the caller role. The latest ShadowVideoEngine must
 * be connected as caller, and MSG_SERVICE_STARTED must reach the listener. Events go into a
 * blocking queue, so the test waits on it instead of idling the looper.
 */
package com.lorlator.mobile.videosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.lorlator.stub.ShadowVideoEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A video call as MediaSdkManager drives it: YYVideo binds YYVideoService, prepares, connects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoServiceTest {
    @Test
    public void videoBindsItsServiceAndReportsTheEngineStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YYVideoService service = Robolectric.buildService(YYVideoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, YYVideoService.class), service.onBind(null));
        YYVideo video = new YYVideo(app);
        // Capacity 8: ArrayBlockingQueue.add throws IllegalStateException when full, so more than
        // eight events before the poll would fail inside the listener.
        BlockingQueue<Integer> events = new ArrayBlockingQueue<Integer>(8);
        video.setEventListener(events::add);
        boolean[] bound = {false};
        // The callback gets the bind result as a boolean; it runs only once the main looper is
        // idled below.
        video.bindService(b -> bound[0] = b);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bound[0]);
        assertTrue(video.isReady());

        VideoIpInfo server = new VideoIpInfo();
        server.setIp(0x0100007f);
        server.setTcpPorts(Arrays.asList(9000));
        server.setUdpPorts(Arrays.asList(9001));
        video.setIsCaller(true);
        video.prepare(1, 100, 1, 0, 7, new byte[] {1});
        // The server list is given after prepare, with OP_PREPARE as its operation.
        video.setNetworkOperation(BaseVideo.OP_PREPARE, Collections.singletonList(server));
        video.connect();

        ShadowVideoEngine engine = ShadowVideoEngine.latest();
        assertTrue(engine.isConnected());
        assertTrue(engine.isCaller());
        // poll waits up to five seconds and returns null on timeout, so a missing event fails the
        // equality check instead of hanging the test.
        assertEquals(Integer.valueOf(YYVideo.MSG_SERVICE_STARTED), events.poll(5, TimeUnit.SECONDS));
        video.stop();
        video.releaseVideo();
    }
}
