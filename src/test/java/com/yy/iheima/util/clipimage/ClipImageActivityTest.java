/*
 * Opens the crop screen on a picture written to the cache directory and checks what it returns. A
 * readable picture comes back as a square cut, and a path that leads nowhere makes the screen
 * close as cancelled. The path goes in, and the cropped file's path comes back out, under the
 * image_path extra.
 */
package com.yy.iheima.util.clipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import sg.bigo.R;

/** The avatar crop screen: "Use photo" hands back a square cut of the picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClipImageActivityTest {

    @Test
    public void usePhotoReturnsTheSquareMiddleOfThePicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A 300 by 120 picture has 120 as its short side, so a square cut from it must be 120 by
        // 120.
        Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class)
                .putExtra("image_path", picture.getPath());
        // setup() takes the activity through create, start and resume, so the button exists before
        // it is clicked.
        Activity activity = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_clip_ok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String clipped = shadowOf(activity).getResultIntent().getStringExtra("image_path");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the file header is read, which gives the width and height without decoding any
        // pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(clipped, bounds);
        assertEquals(120, bounds.outWidth);
        assertEquals(120, bounds.outHeight);
    }

    @Test
    public void unreadablePictureClosesTheScreenWithoutAResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class)
                .putExtra("image_path", "/no/such/file.jpg");
        // No click is needed here: the screen finishes during setup, and with no result set the
        // code stays RESULT_CANCELED.
        Activity activity = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
