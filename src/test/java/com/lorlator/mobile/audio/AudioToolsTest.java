package com.lorlator.mobile.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.lorlator.mobile.audio.codec.SilkFileDecoder;
import com.lorlator.mobile.audio.mictest.MicTest;
import com.lorlator.mobile.mediasdk.YYMediaService;
import com.lorlator.stub.ShadowMediaEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** The settings' mic test and the ringtone decoding, on the media service and its codec. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioToolsTest {
    @Test
    public void micTestRecordsInTestModeUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        MicTest test = new MicTest(app);
        YYMediaService service = Robolectric.buildService(YYMediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, YYMediaService.class), service.onBind(null));

        test.StartMicTest();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaEngine engine = ShadowMediaEngine.latest();
        assertTrue(engine.isMicTest());
        assertTrue(engine.isCapturing());

        test.setUserAnswer(true);
        test.setMicMaxVol(42);
        test.StopMicTest();
        assertFalse(engine.isMicTest());
        assertFalse(engine.isCapturing());
        assertEquals(Integer.valueOf(1), test.getMicTestReport().get(MicTest.REPORT_HEARD));
        assertEquals(Integer.valueOf(42), test.getMicTestReport().get(MicTest.REPORT_MAX_VOLUME));
    }

    private static File silk(File dir, String name, byte[] header, int... packetSizes) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(header);
            for (int size : packetSizes) {
                out.write(size & 0xff);
                out.write(size >> 8);
                out.write(new byte[size]);
            }
        }
        return f;
    }

    @Test
    public void silkFileBecomesAWavOfOneFramePerPacket() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        silk(dir, "ring.silk", "\u0002#!SILK_V3".getBytes("US-ASCII"), 30, 31, 29);

        assertTrue(new SilkFileDecoder().decode(dir.getPath(), "ring.silk", "ring.wav"));
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "ring.wav").toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int dataBytes = 3 * 320 * 2;
        assertEquals(44 + dataBytes, wav.limit());
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        assertEquals(36 + dataBytes, wav.getInt(4));
        assertEquals(SilkFileDecoder.SAMPLE_RATE, wav.getInt(24));
        assertEquals(dataBytes, wav.getInt(40));
    }

    @Test
    public void fileWithoutTheSilkHeaderLeavesNoOutput() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        silk(dir, "bad.silk", "#!AMR\n000".getBytes("US-ASCII"), 30);

        assertFalse(new SilkFileDecoder().decode(dir.getPath(), "bad.silk", "bad.wav"));
        assertFalse(new File(dir, "bad.wav").exists());
    }
}
