/*
 * Drives the SMS login screens under Robolectric against a StubServer started fresh for each test
 * with one account. setUp seeds the accounts property ahead of StubServer.start and sets the LBS
 * address after it, since that address comes from the started server; it then binds the app's
 * services and picks the US, whose +1 prefix shows up in the expected messages. The tests build
 * activities with their intents, type and click through submit, read toasts and the latest dialog,
 * and poll the server's log and the app's status to see asynchronous steps finish. tearDown stops
 * the server, clears the property and resets AccountManager so the next test starts logged out.
 */
package com.yy.iheima.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.iheima.AccountManager;
import com.yy.iheima.StartProgram;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.settings.StubLogin;
import com.yy.sdk.lbs.LbsLinkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * The login by a code sent in an SMS: the number screen (FillPhoneNumberActivity in its SMS
 * mode) refuses a short or malformed number and sends a good one on to the code screen
 * (LoginBySmsActivity), which refuses an empty code and logs in with the code that the server
 * stand-in sent (it writes the SMS to its log).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The value is the account's phone and its password joined by a colon; it names the
        // account the SMS code is later sent to.
        System.setProperty("stub.server.accounts", PasswordLoginTest.PHONE + ":secret1");
        server = StubServer.start();
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        StartProgram.bindServices(app);
        // With the US chosen, a typed 0000000 is reported back as "+1 0000000".
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
    }

    @After
    public void tearDown() throws Exception {
        StubLogin.stop(server);
        System.clearProperty("stub.server.accounts");
        AccountManager.reset();
    }

    /**
     * The operation extra puts the number screen in its SMS-login mode.
     */
    private FillPhoneNumberActivity numberScreen() {
        Intent intent = new Intent(app, FillPhoneNumberActivity.class);
        intent.putExtra(FillPhoneNumberActivity.EXTRA_OPERATION, FillPhoneNumberActivity.OPERATION_LOGIN_BY_SMS);
        return Robolectric.buildActivity(FillPhoneNumberActivity.class, intent).setup().get();
    }

    private static void submit(Activity a, int field, String text, int button) {
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(button).performClick();
        // Idling the main looper runs whatever the click posted, so a toast or dialog it raises
        // exists before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields null when no dialog was shown, when the latest one is dismissed, or when it has
        // no message view; the polling in the second test relies on that null until the
        // confirmation dialog appears.
        TextView message = d != null && d.isShowing() ? (TextView) d.findViewById(R.id.tv_dialog_message) : null;
        return message != null ? message.getText().toString() : null;
    }

    @Test
    public void shortOrMalformedNumberIsRefused() throws Exception {
        FillPhoneNumberActivity screen = numberScreen();
        // Three digits get only the toast, while seven zeros below get past that check to the
        // invalid-number dialog.
        submit(screen, R.id.et_num, "650", R.id.btn_check_and_register);
        assertEquals(app.getString(R.string.input_correct_phone_no), ShadowToast.getTextOfLatestToast());
        submit(screen, R.id.et_num, "0000000", R.id.btn_check_and_register);
        assertEquals(app.getString(R.string.invalid_phone_no, "+1 0000000"), dialogMessage());
        // Neither refusal may start the code screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void goodNumberGoesToCodeScreenWhichLogsInWithTheCode() throws Exception {
        FillPhoneNumberActivity screen = numberScreen();
        submit(screen, R.id.et_num, "6502530000", R.id.btn_check_and_register);
        // "The code goes to +1 6502530000": confirmed.
        assertTrue(StartProgram.waitFor(() -> dialogMessage() != null));
        // The positive button accepts the number shown in the dialog, and only then is the code
        // screen started.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent next = StartProgram.nextStarted(app);
        assertNotNull(next);
        assertEquals(LoginBySmsActivity.class.getName(), next.getComponent().getClassName());
        // Reading the extra with a default of 0 makes a missing extra fail the comparison.
        assertEquals(FillPhoneNumberActivity.OPERATION_LOGIN_BY_SMS, next.getIntExtra(LoginBySmsActivity.EXTRA_FROM, 0));


        // The code screen asks the server for the code, which goes out as an SMS.
        LoginBySmsActivity codeScreen = Robolectric.buildActivity(LoginBySmsActivity.class, next).setup().get();
        // An empty code is refused with the hint toast before anything is sent for checking.
        submit(codeScreen, R.id.et_pin, "", R.id.btn_next);
        assertEquals(app.getString(R.string.pin_input_hint), ShadowToast.getTextOfLatestToast());
        assertTrue("no code was sent", StartProgram.waitFor(() -> server.log().contains("SMS to ")));
        // After the colon, \D* skips any words and the group takes the first run of digits; for a
        // log line of "SMS to <phone>: code 4821", group 1 is "4821".
        Matcher sms = Pattern.compile("SMS to " + PasswordLoginTest.PHONE + ": \\D*(\\d+)").matcher(server.log());
        assertTrue(sms.find());

        submit(codeScreen, R.id.et_pin, sms.group(1), R.id.btn_next);
        assertTrue("the server let no login in", StartProgram.waitFor(() -> server.log().contains("lbs login of uid ")));
        // Polls until the app's stored running status reaches 4.
        assertTrue("the login did not finish", StartProgram.waitFor(() -> AppStatusPrefs.getRunningStatus(app) == 4));
    }

    /** The code screen of a forgotten password: a code sent while the app's service is down leaves no progress shown. */
    @Test
    public void codeSentWhileTheServiceIsDownLeavesNoProgress() {
        Intent intent = new Intent(app, ForgetPasswordActivity.class).putExtra("extra_phone", "+16502530000");
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        // The service is stopped after the screen is up, so the click below makes its request with
        // the service down.
        YYGlobals.unbindAndStop(app);
        submit(screen, R.id.et_pin, "1234", R.id.btn_next);
        assertFalse("the progress stays", ShadowDialog.getLatestDialog().isShowing());
    }
}
