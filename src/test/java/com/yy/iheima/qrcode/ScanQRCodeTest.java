/*
 * Encodes a text QR code into a PNG in the app's cache, opens the scan screen, taps the album
 * button and answers the picture request with that file's URI. The screen must then start
 * QRCodeScanResultActivity with the text in its text extra and finish itself. A back-facing camera
 * is registered first, so the scan screen finds one when it is set up.
 */
package com.yy.iheima.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;

import com.yy.iheima.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

import sg.bigo.R;

/**
 * Scanning a QR code from a picture picked on the scan screen: the code is read and its plain
 * text goes to the text result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeTest {

    @Test
    public void pickedPictureWithTextCodeOpensTheTextResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is given back-facing info before the screen is built.
        ShadowCamera.addCameraInfo(0, back);
        File picture = new File(app.getCacheDir(), "code.png");
        FileOutputStream out = new FileOutputStream(picture);
        // 300 by 300 pixels, written as lossless PNG, for which the quality value of 100 is
        // ignored.
        QRCodeHelper.encodeQRCode("see you at noon", 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        scan.findViewById(R.id.btn_pick_from_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertNotNull("no picture asked for", pick);
        // Delivers the picked file back to the pick request, which makes the screen read and
        // decode the picture.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent result = StartProgram.nextStarted(app);
        // Started intents without a component are skipped until the result screen's intent is
        // found or the queue is empty.
        while (result != null && result.getComponent() == null) {
            result = StartProgram.nextStarted(app); // the picture chooser asked for above
        }
        assertNotNull("no result screen", result);
        assertEquals(QRCodeScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("see you at noon", result.getStringExtra("text"));
        assertTrue(scan.isFinishing());
    }
}
