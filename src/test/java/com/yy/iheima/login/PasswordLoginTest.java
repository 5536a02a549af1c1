package com.yy.iheima.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.yy.iheima.AccountManager;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.StartProgram;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.startup.SplashActivity;
import com.yy.iheima.util.CountryManager;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.proto.lbs.LoginLbsReq;
import com.yy.sdk.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import sg.bigo.R;

/**
 * The password login (LoginByAllActivity) and the relogin after a kick-off (ReloginActivity),
 * against lbs and linkd servers on this machine: a short or malformed number and an empty password
 * are refused before anything is sent; a good one logs in with the hashed password and opens the
 * main screen, and the next start goes straight there.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    static final String PHONE = "16502530000";

    private Application app;
    private LocalLoginServers servers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = new LocalLoginServers(PHONE);
        StartProgram.bindServices(app);
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
    }

    @After
    public void tearDown() throws Exception {
        servers.close();
        AccountManager.reset();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the login screen; the lbs server's request. */
    private LoginLbsReq logIn(String national, String password) throws Exception {
        LoginByAllActivity login = Robolectric.buildActivity(LoginByAllActivity.class).setup().get();
        type(login, R.id.et_phone, national);
        type(login, R.id.et_passwd, password);
        click(login, R.id.btn_login);
        assertTrue("no login reached the lbs server", StartProgram.waitFor(() -> !servers.logins.isEmpty()));
        assertTrue("the login did not finish", StartProgram.waitFor(() -> AppStatusPrefs.getRunningStatus(app) == 4));
        return servers.logins.poll();
    }

    @Test
    public void badInputIsRefusedBeforeSending() throws Exception {
        LoginByAllActivity login = Robolectric.buildActivity(LoginByAllActivity.class).setup().get();
        type(login, R.id.et_passwd, "secret1");
        type(login, R.id.et_phone, "");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.input_correct_phone_no), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "0000000");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.invalid_phone_no, "0000000"), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "6502530000");
        type(login, R.id.et_passwd, "");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.setting_pw_hint_pw), ShadowToast.getTextOfLatestToast());
        assertNull(servers.logins.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void goodLoginOpensMainScreenAndNextStartGoesThere() throws Exception {
        LoginLbsReq req = logIn("6502530000", "secret1");
        assertEquals(PHONE, req.userName);
        assertEquals(LoginLbsAuthType.PASSWD.getValue(), req.authType);
        assertEquals(NetworkUtil.hashPassword("secret1"), new String(req.authData));

        // A new account is asked about syncing its contacts first.
        Dialog question = ShadowDialog.getLatestDialog();
        if (question != null && question.isShowing()) {
            View yes = question.findViewById(R.id.btn_positive);
            assertNotNull(yes);
            yes.performClick();
        }
        Intent main = StartProgram.nextStarted(app);
        assertNotNull(main);
        assertEquals(FragmentTabs.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = StartProgram.nextStarted(app);
        assertNotNull(next);
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void reloginSendsTheAccountWithTheNewPassword() throws Exception {
        logIn("6502530000", "secret1");
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the first login opened
        }
        ReloginActivity relogin = Robolectric.buildActivity(ReloginActivity.class).setup().get();
        click(relogin, R.id.btn_login);
        assertEquals(app.getString(R.string.setting_pw_hint_pw), ShadowToast.getTextOfLatestToast());
        assertNull(servers.logins.poll(500, TimeUnit.MILLISECONDS));

        type(relogin, R.id.et_pw, "secret2");
        click(relogin, R.id.btn_login);
        assertTrue(StartProgram.waitFor(() -> !servers.logins.isEmpty()));
        LoginLbsReq req = servers.logins.poll();
        assertEquals(PHONE, req.userName);
        assertEquals(NetworkUtil.md5("secret2"), new String(req.authData));
    }
}
