/*
 * Walks one new user through sign-up under Robolectric, opening each screen from the intent the
 * previous one started. The StubServer log is read for the SMS code, the registration, the SIM
 * report and the invite result. StubLogin.start supplies the server, and tearDown hands it back to
 * StubLogin.stop and clears AccountManager. The invite bonus is checked from the inviter's side,
 * through a second logged-in peer's dialback manager.
 */
package com.yy.iheima.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.iheima.AccountManager;
import com.yy.iheima.StartProgram;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.settings.StubLogin;
import com.yy.iheima.startup.SplashActivity;
import com.yy.sdk.dialback.DialbackConstants;
import com.yy.sdk.dialback.IDialbackCallManager;
import com.yy.sdk.dialback.UserCallbackPullListenerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * Sign-up from the program's start: the sign-up screen (its agreement line read whole), a number
 * the server doesn't know, the code the server sends (the typed code's SIM report goes out), a name
 * and a friend's invite code on the profile step, and the new account is logged in; the friend
 * earns the invite bonus.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private StubServer server;

    @After
    public void tearDown() {
        StubLogin.stop(server);
        AccountManager.reset();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newNumberSignsUpWithTheSmsCode() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.start(app);
        // Set before the splash screen is built, so every screen after it sees this SIM operator
        // and Android id.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("310260");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.buildActivity(SplashActivity.class).setup();

        FillPhoneNumberActivity fill = StartProgram.openNext(app, FillPhoneNumberActivity.class);
        // The agreement line must read as the prefix and the agreement text joined by one space,
        // compared as a whole string.
        assertEquals(app.getString(R.string.agreement_prefix) + " " + app.getString(R.string.user_agreement),
                ((TextView) fill.findViewById(R.id.tv_user_agreement)).getText().toString());
        ((EditText) fill.findViewById(R.id.et_num)).setText("6502530002");
        ((CheckBox) fill.findViewById(R.id.cb_user_agreement)).setChecked(true);
        // The agreement box is ticked before the tap, and the number is one the server has no
        // account for.
        click(fill, R.id.btn_check_and_register);

        LoginBySmsActivity code = StartProgram.openNext(app, LoginBySmsActivity.class);
        assertTrue("no code was sent", StartProgram.waitFor(() -> server.log().contains("SMS to 16502530002")));
        // \D* skips any words before the code, and the group takes the first run of digits after
        // the number's log entry.
        Matcher sms = Pattern.compile("SMS to 16502530002: \\D*(\\d+)").matcher(server.log());
        assertTrue(sms.find());
        ((EditText) code.findViewById(R.id.et_pin)).setText(sms.group(1));
        click(code, R.id.btn_sms_checking);

        SignupProfileActivity profile = StartProgram.openNext(app, SignupProfileActivity.class);
        ((EditText) profile.findViewById(R.id.et_signup_name)).setText("Bob");
        ((EditText) profile.findViewById(R.id.et_signup_invite_code)).setText("255T"); // 16502530000's
        click(profile, R.id.btn_signup_finish);
        // The dialog shown after finishing offers a photo; its negative button declines, letting
        // the sign-up complete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick(); // no photo
        assertTrue("not signed up", StartProgram.waitFor(() -> AppStatusPrefs.getRunningStatus(app) == 4));
        assertTrue(server.log().contains("registered 16502530002"));
        assertTrue("no SIM report", StartProgram.waitFor(() -> server.log().contains("statistics report")));
        // Moves the main looper's clock three seconds ahead, so the report sender's delayed second
        // run also executes before the bonus is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the report's sender runs again
        // A separate logged-in session as the inviting account, whose dialback manager is polled
        // for the result below.
        IDialbackCallManager inviter = StubLogin.peer(app, "16502530000", "secret1").getDialbackCallManager();
        inviter.registerNetworkListener(new UserCallbackPullListenerAdapter(null));
        // Any exception counts as not yet, so the poll keeps going until the value is 300 or
        // waitFor gives up.
        assertTrue("no invite bonus", StartProgram.waitFor(() -> {
            try {
                return inviter.getCallResult(DialbackConstants.ACCOUNT_LASTING, DialbackConstants.KIND_SURPLUS) == 300;
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
