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

import com.sun.net.httpserver.HttpServer;
import com.yy.iheima.StartProgram;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.settings.AboutActivity;
import com.yy.iheima.settings.StubLogin;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.config.AppVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * The update download: the announced version's package is fetched from its url (a server on this
 * machine), its progress shown, and, being that version, handed to the system installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    @Test
    public void downloadedVersionGoesToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test has a new application, but the manager's static instance may still hold the
        // one of an earlier test (the about screen makes it): the update is this one's.
        Field instance = UpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StartProgram.bindServices(app);
        // The about screen, where the user checks for a new version, with the service bound.
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertTrue(StartProgram.waitFor(YYGlobals::isBound));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The package this build makes from its manifest (version 1) is the update served.
        Properties config = new Properties();
        InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
        config.load(in);
        in.close();
        final byte[] apk = Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.getResponseBody();
            out.write(apk);
            out.close();
        });
        server.start();
        try {
            AppVersion version = new AppVersion();
            version.setVersionCode(1);
            version.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk");
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                md5.append(String.format("%02x", b));
            }
            version.setMd5(md5.toString());
            // The version the lbs server announced, as the service keeps it.
            ((AppConfig) YYGlobals.getConfig()).setLatestVersion(version);
            UpdateManager manager = UpdateManager.getInstance(app);
            assertTrue(manager.startDownload(version, null));
            final UpdateProgressActivity progress = Robolectric.buildActivity(UpdateProgressActivity.class).setup().get();
            assertTrue("the download did not end", StartProgram.waitFor(progress::isFinishing));

            assertEquals(UpdateManager.UpdateStatus.STATUS_IDLE, manager.getStatus());
            Intent install = shadowOf(app).getNextStartedActivity();
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(apk.length, new File(install.getData().getPath()).length());
        } finally {
            server.stop(0);
        }
    }

    /**
     * "Check for updates" on the about screen while the server offers a newer version than the
     * device's (the server stand-in given this build's package as version 1, served by its HTTP
     * stand-in; an older build installed): below the oldest version allowed, the update is a must;
     * it is downloaded from the server and handed to the installer.
     */
    @Test
    public void forcedUpdateIsOfferedAndDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field instance = UpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Properties config = new Properties();
        InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
        config.load(in);
        in.close();
        System.setProperty("stub.server.update", "1:1:" + config.getProperty("android_resource_apk"));
        StubServer server = null;
        try {
            server = StubLogin.logIn(app);
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.findViewById(R.id.rl_update).performClick();
            final String mustUpdate = app.getString(R.string.version_too_low);
            Dialog[] offer = new Dialog[1];
            assertTrue("no update offered", StartProgram.waitFor(() -> (offer[0] = ShadowDialog.getLatestDialog()) != null
                    && offer[0].isShowing() && shows(offer[0].getWindow().getDecorView(), mustUpdate)));
            offer[0].findViewById(R.id.btn_positive).performClick();

            Intent next = StartProgram.nextStarted(app);
            assertEquals(UpdateProgressActivity.class.getName(), next.getComponent().getClassName());
            UpdateProgressActivity progress = Robolectric.buildActivity(UpdateProgressActivity.class, next).setup().get();
            assertTrue("the download did not end", StartProgram.waitFor(progress::isFinishing));
            Intent install = shadowOf(app).getNextStartedActivity();
            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            System.clearProperty("stub.server.update");
            StubLogin.stop(server);
        }
    }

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
