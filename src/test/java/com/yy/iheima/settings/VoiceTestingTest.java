/*
 * Logs in, waits for the voice test to become ready, starts it and checks that the button switches
 * to its disabled recording label. A second account made by StubLogin.peer then calls uid 100001.
 * The loop idles the main looper until the button is enabled again, and the label must be back to
 * start, which shows the incoming call stopped the recording.
 */
package com.yy.iheima.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;

import com.yy.iheima.StartProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/** The voice test (settings): a call that comes in while it records stops it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTestingTest {
    private StubServer server;

    @After
    public void tearDown() {
        StubLogin.stop(server);
    }

    @Test
    public void incomingCallStopsTheVoiceTest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        VoiceTestingActivity screen = Robolectric.buildActivity(VoiceTestingActivity.class).setup().get();
        Button start = (Button) screen.findViewById(R.id.btn_voice_testting_start);
        // The start button is expected to be disabled until the screen is ready, so the test waits
        // for it to become enabled before clicking.
        assertTrue("the voice test is not ready", StartProgram.waitFor(start::isEnabled));
        start.performClick();
        assertEquals(app.getString(R.string.setting_voice_testing_recording), start.getText().toString());
        // Disabled while recording, so becoming enabled again below marks the end of the
        // recording.
        assertFalse(start.isEnabled());

        // Bob calls: the app's service tells of the incoming call, and the test stops well before
        // its own 10 s end (the looper's clock stands still meanwhile).
        StubLogin.peer(app, "16502530001", "secret2").getCallManager().startCall(100001, 0, 0, "");
        // Waits up to 10 s of wall-clock time. The looper's clock does not move, so the test's own
        // 10 s timer cannot fire and only the call can re-enable the button.
        for (long end = System.currentTimeMillis() + 10000; !start.isEnabled() && System.currentTimeMillis() < end; ) {
            // Idling runs what the service has posted to the main thread; the sleep gives the
            // peer's and the server's threads time to deliver the call.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the voice test went on", start.isEnabled());
        assertEquals(app.getString(R.string.setting_voice_testing_start), start.getText().toString());
    }
}
