package com.yy.iheima.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.startup.SplashActivity;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.settings.StubLogin;
import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sg.bigo.R;
import sg.bigo.server.StubServer;
import sg.bigo.server.TestClient;

/**
 * The password login (LoginByAllActivity) and the relogin after a kick-off (ReloginActivity),
 * against the server stand-in on this machine, which has the account: a short or malformed number
 * and an empty password are refused before anything is sent; a good one logs in (the server checks
 * the hashed password) and opens the main screen, and the next start goes straight there,
 * connected again with the stored account; a number handed in and then edited logs in as typed.
 * The same account's login on another device kicks this one off; its next start asks for the
 * password again, and that relogin is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    static final String PHONE = "16502530000";

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("stub.server.accounts", PHONE + ":secret1");
        server = StubServer.start();
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        StartProgram.bindServices(app);
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
    }

    @After
    public void tearDown() throws Exception {
        StubLogin.stop(server);
        System.clearProperty("stub.server.accounts");
        AccountManager.reset();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many password logins the server let in. */
    private int logins() {
        return server.log().split("lbs login of uid ", -1).length - 1;
    }

    /** Logs in on the login screen. */
    private void logIn(String national, String password) throws Exception {
        LoginByAllActivity login = Robolectric.buildActivity(LoginByAllActivity.class).setup().get();
        type(login, R.id.et_phone, national);
        type(login, R.id.et_passwd, password);
        click(login, R.id.btn_login);
        assertTrue("the server let no login in", StartProgram.waitFor(() -> logins() == 1));
        assertTrue("the login did not finish", StartProgram.waitFor(() -> AppStatusPrefs.getRunningStatus(app) == 4));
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
        // This is a release build: a long press on the login button offers no other servers.
        Dialog shown = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.btn_login).performLongClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
        Thread.sleep(500);
        assertFalse(server.log().contains("lbs login"));
    }

    /** Opened with a number (as the sign-up screen hands one back) that the user then edits: the typed one logs in. */
    @Test
    public void editedPrefilledNumberIsTheOneLoggedIn() throws Exception {
        Intent open = new Intent(app, LoginByAllActivity.class);
        open.putExtra(FillPhoneNumberActivity.EXTRA_LOGIN_MODE_PHONE_NUMBER, "+16502530001");
        open.putExtra(FillPhoneNumberActivity.EXTRA_LOGIN_MODE_COUNTRY_CODE, "US");
        LoginByAllActivity login = Robolectric.buildActivity(LoginByAllActivity.class, open).setup().get();
        type(login, R.id.et_phone, "6502530000");
        type(login, R.id.et_passwd, "secret1");
        click(login, R.id.btn_login);
        assertTrue("the server let no login in", StartProgram.waitFor(() -> logins() == 1));
    }

    @Test
    public void goodLoginOpensMainScreenAndNextStartGoesThere() throws Exception {
        logIn("6502530000", "secret1");
        assertTrue("no login report", ShadowLog.getLogsForTag("hiido").stream().anyMatch(l -> l.msg.equals("login uid=100001")));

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

        // The next start: the process ended with its connection, a new service has the stored account.
        YYGlobals.getLinkd().disconnect();
        StartProgram.bindServices(app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = StartProgram.nextStarted(app);
        assertNotNull(next);
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        assertTrue("the next start did not connect", StartProgram.waitFor(
                () -> server.log().split("linkd login of uid 100001: ", -1).length == 3));
    }

    @Test
    public void anotherDeviceKicksOffAndReloginLogsInAgain() throws Exception {
        logIn("6502530000", "secret1");
        FragmentTabs main = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // The same account logs in on another device: the server tells this one, whose screen closes.
        final TestClient other = new TestClient("other");
        assertEquals(0, other.await(cb -> other.linkd.connectWithPassword2(PHONE, NetworkUtil.md5("secret1"), cb)));
        assertTrue("not kicked off", StartProgram.waitFor(main::isFinishing));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the first login opened
        }
        // The next start says so and opens the relogin screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = StartProgram.nextStarted(app);
        assertEquals(ReloginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.kickoff_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(3, AppStatusPrefs.getRunningStatus(app));

        ReloginActivity relogin = Robolectric.buildActivity(ReloginActivity.class, next).setup().get();
        click(relogin, R.id.btn_login);
        assertEquals(app.getString(R.string.setting_pw_hint_pw), ShadowToast.getTextOfLatestToast());
        type(relogin, R.id.et_pw, "secret1");
        click(relogin, R.id.btn_login);
        assertTrue("the relogin did not finish", StartProgram.waitFor(() -> AppStatusPrefs.getRunningStatus(app) == 4));
        other.close();

        // The start after it goes straight to the main screen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen the relogin opened
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(FragmentTabs.class.getName(), StartProgram.nextStarted(app).getComponent().getClassName());
    }
}
