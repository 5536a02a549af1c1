/*
 * Checks a forced update from the about screen end to end. It resets UpdateManager's static
 * instance and has the server offer an update served from the test resource APK. After logging in,
 * it lowers the installed versionCode to 0 and marks external storage mounted. It waits for the
 * dialog with the version-too-low text, accepts it, and runs UpdateProgressActivity until it
 * finishes. The install intent must then point to a file as long as the APK. The finally block
 * clears the property and stops the server whatever fails.
 */
package com.yy.iheima.settings.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.settings.AboutActivity;
import com.yy.iheima.settings.StubLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * The update: the version the server offers is fetched from its url (the server stand-in's HTTP
 * stand-in), its progress shown, and, being that version, handed to the system installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    /**
     * "Check for updates" on the about screen while the server offers a newer version than the
     * device's (the server stand-in given this build's package as version 1, served by its HTTP
     * stand-in; an older build installed): below the oldest version allowed, the update is a must;
     * it is downloaded from the server and handed to the installer.
     */
    @Test
    public void forcedUpdateIsOfferedAndDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test has a new application, but the manager's static instance may still hold the
        // one of an earlier test (the about screen makes it): the update is this one's.
        Field instance = UpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes getInstance create a new manager bound to this
        // test's application.
        instance.set(null, null);
        Properties config = new Properties();
        // The test config resource on the classpath names the resource APK built for these tests;
        // its path becomes the file the server offers.
        InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
        config.load(in);
        in.close();
        File apk = new File(config.getProperty("android_resource_apk"));
        // Set before logIn starts the server and cleared in finally, so only this test's server
        // offers an update.
        System.setProperty("stub.server.update", "1:1:" + apk);
        StubServer server = null;
        try {
            server = StubLogin.logIn(app);
            // versionCode 0 is below the version 1 the server is given, so the device counts as
            // out of date.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
            // The download is expected to need external storage, so it is reported as mounted.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.findViewById(R.id.rl_update).performClick();
            final String mustUpdate = app.getString(R.string.version_too_low);
            Dialog[] offer = new Dialog[1];
            // The one-element array lets the lambda keep the dialog it found, so the positive
            // button is then clicked on that same dialog.
            assertTrue("no update offered", StartProgram.waitFor(() -> (offer[0] = ShadowDialog.getLatestDialog()) != null
                    && offer[0].isShowing() && shows(offer[0].getWindow().getDecorView(), mustUpdate)));
            offer[0].findViewById(R.id.btn_positive).performClick();

            Intent next = StartProgram.nextStarted(app);
            assertEquals(UpdateProgressActivity.class.getName(), next.getComponent().getClassName());
            UpdateProgressActivity progress = Robolectric.buildActivity(UpdateProgressActivity.class, next).setup().get();
            // The progress screen finishing marks the end of the download whether it worked or
            // not; the checks below decide which.
            assertTrue("the download did not end", StartProgram.waitFor(progress::isFinishing));
            // The manager being back to idle and an install intent having started show that the
            // download completed.
            assertEquals(UpdateManager.UpdateStatus.STATUS_IDLE, UpdateManager.getInstance(app).getStatus());
            Intent install = shadowOf(app).getNextStartedActivity();
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded file must be exactly as long as the APK, which shows the whole file
            // arrived.
            assertEquals(apk.length(), new File(install.getData().getPath()).length());
        } finally {
            System.clearProperty("stub.server.update");
            StubLogin.stop(server);
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the given string. Unlike the profile
     * test's clickText, it clicks nothing and only reports whether one exists.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
