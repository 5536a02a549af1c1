/*
 * Tests the audio channel through MediaSdkApi bound to a real YYMediaService instance under
 * Robolectric. The @Before method hands the service's binder to the app for its component, idles
 * the main looper until the bind callback fires, and then records every media-ready event code in
 * the shared events list. The first three tests drive the api and check the latest
 * ShadowMediaEngine's flags and the recorded codes. The last two tests drive a YYMediaJniProxy
 * directly. The order of calls matters: prepare must precede setNetworkOperation and connect, or
 * the channel fails with 903.
 */
package com.lorlator.mobile.mediasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.stub.ShadowMediaEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A call's audio channel as MediaSdkManager drives it: MediaSdkApi, bound YYMediaService, engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaServiceTest {
    private Application app;
    private MediaSdkApi api;
    /**
     * Event codes in arrival order, from the api's media-ready listener or the proxy test's event
     * listener. JUnit builds a new test object for each test, so every test starts with an empty
     * list.
     */
    private final List<Integer> events = new ArrayList<Integer>();

    @Before
    public void bindService() {
        app = RuntimeEnvironment.getApplication();
        api = new MediaSdkApi(app);
        // The service is created directly, and its onBind binder is registered for its component,
        // so api.bindService below is handed this instance's binder.
        YYMediaService service = Robolectric.buildService(YYMediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, YYMediaService.class), service.onBind(null));
        // A one-element array, because the lambda can only capture effectively final locals.
        final boolean[] ready = {false};
        api.bindService(() -> ready[0] = true);
        // The connection callback arrives through the main looper, so neither ready nor
        // isServiceBound holds until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ready[0]);
        assertTrue(api.isServiceBound());
        // Registered last, so events holds only codes caused by the test steps.
        api.setMediaReadyListener(events::add);
    }

    /**
     * One server with one TCP and one UDP port; the net type value is passed through as given.
     */
    private static List<PortConfig> servers() {
        PortConfig server = new PortConfig();
        server.setNetType(0x0100007f);
        server.setTcpPorts(Arrays.asList(8000));
        server.setUdpPorts(Arrays.asList(8001));
        return Collections.singletonList(server);
    }

    @Test
    public void channelJoinsWithLoginAndServersAndLeavesOnDisconnect() {
        // The login data comes first; serversBeforeLoginAreDroppedAndTheChannelFails shows what
        // happens without it.
        api.prepare(1, 100, 100, new byte[] {1, 2}, 7, 220090707);
        api.setNetworkOperation(305, servers());
        // A caller's engine: no one else is on the channel yet.
        api.setIsCaller(true);
        api.connect();

        ShadowMediaEngine engine = ShadowMediaEngine.latest();
        assertTrue(engine.isConnected());
        assertEquals(1, engine.getServerCount());
        // Connecting reports only STATE_CONNECTING; no further state arrives within the test.
        assertEquals(Arrays.asList(MediaSdkApi.STATE_CONNECTING), events);

        api.startRecord();
        assertTrue(engine.isCapturing());
        api.stopRecord();
        api.disconnect();
        assertFalse(engine.isConnected());
        assertFalse(engine.isCapturing());
    }

    @Test
    public void serversBeforeLoginAreDroppedAndTheChannelFails() {
        // No prepare has run, so the server list is dropped, connect leaves the engine
        // unconnected, and the only event is 903, not STATE_CONNECTING.
        api.setNetworkOperation(305, servers());
        api.connect();

        assertFalse(ShadowMediaEngine.latest().isConnected());
        assertEquals(Arrays.asList(903), events);
    }

    @Test
    public void micPlayerAndSpeakerSwitchesReachTheEngine() {
        // The engine already exists after binding, so the mute switches reach it without any
        // connect.
        ShadowMediaEngine engine = ShadowMediaEngine.latest();
        api.setMuteMe(true);
        api.setMutePlayer(true);
        assertTrue(engine.isMicMuted());
        assertTrue(engine.isPlayerMuted());
        api.setMuteMe(false);
        assertFalse(engine.isMicMuted());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setSpeakerphoneOn(true);
        // applyAecConfig reads the speakerphone state from AudioManager rather than taking it as
        // an argument, so it must run again after each change to reach the engine.
        api.applyAecConfig();
        assertTrue(engine.isSpeakerOn());
        audio.setSpeakerphoneOn(false);
        api.applyAecConfig();
        assertFalse(engine.isSpeakerOn());
    }

    @Test
    public void serverAddressRequestsAreForwardedAtMostOnceInThreeSeconds() {
        // The proxy has no service here; its events reach the list through a MediaEventDispatcher
        // wrapping a MediaInterface whose eventListener is set directly.
        YYMediaJniProxy proxy = new YYMediaJniProxy();
        MediaInterface mi = new MediaInterface(null);
        mi.eventListener = events::add;
        proxy.setMediaReadyListener(new MediaEventDispatcher(mi));

        // Five seconds pass before the first request, more than the three-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        proxy.onMsgCallBack(YYMediaJniProxy.MsgCode.MSG_CODE_7);
        // The second request at the same instant is suppressed, so only one 920 is recorded.
        proxy.onMsgCallBack(YYMediaJniProxy.MsgCode.MSG_CODE_7);
        assertEquals(Arrays.asList(920), events);
        // 3001 ms puts the next request just past the three-second window, so it is forwarded as a
        // second 920.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
        proxy.onMsgCallBack(YYMediaJniProxy.MsgCode.MSG_CODE_7);
        assertEquals(Arrays.asList(920, 920), events);
    }

    @Test
    public void callConfigSetsFlagPairsAndResetsTheAudioModeOnlyWhenTheNetIdChanges() {
        // A separate service instance, not the bound one; the proxy's setCallConfig works on the
        // audio mode through it.
        YYMediaService service = Robolectric.buildService(YYMediaService.class).create().get();
        YYMediaJniProxy proxy = new YYMediaJniProxy();
        proxy.setYYMediaService(service);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Keys and values are parallel arrays: key 3 gets 2, and key 6 gets a net id one above the
        // current one. The changed net id sets MODE_IN_COMMUNICATION, and value 2 leaves config3On
        // and config3Off both false.
        proxy.setCallConfig(new int[] {3, 6}, new int[] {2, SdkEnvironment.CONFIG.netId + 1});
        assertFalse(SdkEnvironment.CONFIG.config3On);
        assertFalse(SdkEnvironment.CONFIG.config3Off);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        // Set back to normal, so that any mode change from the next call would show.
        audio.setMode(AudioManager.MODE_NORMAL);
        // Key 6 with the unchanged net id leaves the mode at MODE_NORMAL, so the reset happens
        // only on a change.
        proxy.setCallConfig(new int[] {6}, new int[] {SdkEnvironment.CONFIG.netId});
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }
}
