/*
 * Opens the contact QR screen for uid 20481, waits for its image and decodes the drawn bitmap with
 * QRCodeHelper. The decoded text must equal a fresh encoding for the same uid, and the parsed
 * parameters must carry that uid. Services are bound before the screen is built.
 */
package com.yy.iheima.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.widget.ImageView;

import com.yy.iheima.StartProgram;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.R;

/** The QR code the contact screen draws reads back (zxing) to that contact's uid. */
@RunWith(RobolectricTestRunner.class)
public class ContactQRCodeTest {

    @Test
    public void contactCodeScansBackToTheContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
        Intent intent = new Intent(app, ContactQRCodeActivity.class)
                .putExtra(ContactQRCodeActivity.EXTRA_CONTACT_UID, 20481);
        ContactQRCodeActivity screen = Robolectric.buildActivity(ContactQRCodeActivity.class, intent).setup().get();
        final ImageView code = (ImageView) screen.findViewById(R.id.iv_qrcode);
        // The code is drawn after setup returns, so the test polls for a drawable.
        assertTrue("no QR code drawn", StartProgram.waitFor(() -> code.getDrawable() != null));

        Bitmap drawn = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The bitmap is copied to ARGB_8888, so the decoder is given that config whatever the
        // drawn one was.
        String text = QRCodeHelper.decodeBitmap(drawn.copy(Bitmap.Config.ARGB_8888, false));
        assertEquals(QRCodeHelper.encodeContactQRCode(app, 20481), text);
        // decodeParams gives a Pair whose second part is the JSON of the contact's fields; only
        // the uid is checked.
        Pair<Integer, JSONObject> params = QRCodeHelper.decodeParams(text);
        assertNotNull(params);
        assertEquals(20481, params.second.optInt(QRCodeHelper.UID_KEY));
    }
}
