/*
 * Rebinds the logged-in account's phone from PhoneBoundActivity twice, using a helper that walks
 * the number screen into the code screen. First the second account's number is tried: a dialog
 * must say it is taken, and the server log must show no SMS to it. Then an unused number receives
 * its code from the server, which is read out of the log and typed in. The app must then start
 * PhoneBoundActivity again with EXTRA_REBOUND_FINISHED, log in under the new number and reach
 * running status 4.
 */
package com.yy.iheima.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.iheima.AccountManager;
import com.yy.iheima.StartProgram;
import com.yy.iheima.login.FillPhoneNumberActivity;
import com.yy.iheima.login.LoginBySmsActivity;
import com.yy.iheima.prefs.AppStatusPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * The account's phone changed on PhoneBoundActivity: a number another account holds is refused
 * with a dialog; for a new number the server sends its code, and the account logs in again under
 * it and shows it as bound.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRebindTest {
    /**
     * The server from StubLogin.logIn. tearDown stops it and resets AccountManager, since a rebind
     * changes which number the account is logged in under.
     */
    private StubServer server;

    @After
    public void tearDown() {
        StubLogin.stop(server);
        AccountManager.reset();
    }

    /** "Change number" on the phone screen, the number typed, "Next": the code screen it opens. */
    private static LoginBySmsActivity rebind(Application app, PhoneBoundActivity bound, String number) throws Exception {
        bound.findViewById(R.id.btn_rebind).performClick();
        // The rebind button starts the number screen, which is built from that started intent.
        FillPhoneNumberActivity fill = StartProgram.openNext(app, FillPhoneNumberActivity.class);
        ((EditText) fill.findViewById(R.id.et_num)).setText(number);
        fill.findViewById(R.id.btn_next).performClick();
        // Runs what the Next click posted to the main looper, so the code screen has been started
        // before openNext looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        // The code screen opens even for a number already in use, since the test expects the
        // refusal dialog to appear after this step.
        return StartProgram.openNext(app, LoginBySmsActivity.class);
    }

    @Test
    public void newNumberIsBoundWithItsCode() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        // Drains the activities the login started, so the rebind helper finds the screens that its
        // own clicks open.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the login opened
        }
        PhoneBoundActivity bound = Robolectric.buildActivity(PhoneBoundActivity.class).setup().get();
        // bob's number: the code screen says another account has it, and no code is sent.
        rebind(app, bound, "6502530001");
        assertTrue("no dialog", StartProgram.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        TextView used = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertTrue(used.getText().toString(), used.getText().toString().endsWith("is already used by another account"));
        // The log writes numbers with a leading 1, the US code StubLogin sets, so a missing line
        // here means no code went to the refused number.
        assertFalse(server.log().contains("SMS to 16502530001"));

        LoginBySmsActivity code = rebind(app, bound, "6502530009");
        assertTrue("no code was sent", StartProgram.waitFor(() -> server.log().contains("SMS to 16502530009")));
        // \D* skips any words between the colon and the code, and the first run of digits is
        // captured. For a line such as "SMS to N: code 4821", group 1 is 4821.
        Matcher sms = Pattern.compile("SMS to 16502530009: \\D*(\\d+)").matcher(server.log());
        assertTrue(sms.find());
        ((EditText) code.findViewById(R.id.et_pin)).setText(sms.group(1));
        // Next on the code screen submits the typed code. The intent checked below is what the app
        // starts once the rebind's login finishes.
        code.findViewById(R.id.btn_next).performClick();

        Intent done = StartProgram.nextStarted(app);
        assertNotNull("the new number's login failed", done);
        assertEquals(PhoneBoundActivity.class.getName(), done.getComponent().getClassName());
        // The extra tells PhoneBoundActivity that it was reopened after a finished rebind; false
        // is used when the extra is missing, so the assertion fails.
        assertTrue(done.getBooleanExtra(PhoneBoundActivity.EXTRA_REBOUND_FINISHED, false));
        // The server must log a login for uid 100001 under the new number, showing that the app
        // logged in again with it.
        assertTrue(server.log().contains("lbs login of uid 100001 (16502530009)"));
        assertEquals(4, AppStatusPrefs.getRunningStatus(app));
    }
}
