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
import android.widget.EditText;
import android.widget.TextView;

import com.yy.iheima.AccountManager;
import com.yy.iheima.StartProgram;
import com.yy.iheima.util.CountryManager;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.proto.lbs.LoginLbsReq;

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
 * The login by a code sent in an SMS: the number screen (FillPhoneNumberActivity in its SMS
 * mode) refuses a short or malformed number and sends a good one on to the code screen
 * (LoginBySmsActivity), which refuses an empty code and logs in with a typed one.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    private Application app;
    private LocalLoginServers servers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = new LocalLoginServers(PasswordLoginTest.PHONE);
        StartProgram.bindServices(app);
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
    }

    @After
    public void tearDown() throws Exception {
        servers.close();
        AccountManager.reset();
    }

    private FillPhoneNumberActivity numberScreen() {
        Intent intent = new Intent(app, FillPhoneNumberActivity.class);
        intent.putExtra(FillPhoneNumberActivity.EXTRA_OPERATION, FillPhoneNumberActivity.OPERATION_LOGIN_BY_SMS);
        return Robolectric.buildActivity(FillPhoneNumberActivity.class, intent).setup().get();
    }

    private static void submit(Activity a, int field, String text, int button) {
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString() : null;
    }

    @Test
    public void shortOrMalformedNumberIsRefused() throws Exception {
        FillPhoneNumberActivity screen = numberScreen();
        submit(screen, R.id.et_num, "650", R.id.btn_check_and_register);
        assertEquals(app.getString(R.string.input_correct_phone_no), ShadowToast.getTextOfLatestToast());
        submit(screen, R.id.et_num, "0000000", R.id.btn_check_and_register);
        assertEquals(app.getString(R.string.invalid_phone_no, "+1 0000000"), dialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void goodNumberGoesToCodeScreenWhichLogsInWithTheCode() throws Exception {
        FillPhoneNumberActivity screen = numberScreen();
        submit(screen, R.id.et_num, "6502530000", R.id.btn_check_and_register);
        // "The code goes to +1 6502530000": confirmed.
        assertTrue(StartProgram.waitFor(() -> dialogMessage() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent next = StartProgram.nextStarted(app);
        assertNotNull(next);
        assertEquals(LoginBySmsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FillPhoneNumberActivity.OPERATION_LOGIN_BY_SMS, next.getIntExtra(LoginBySmsActivity.EXTRA_FROM, 0));

        LoginBySmsActivity codeScreen = Robolectric.buildActivity(LoginBySmsActivity.class, next).setup().get();
        submit(codeScreen, R.id.et_pin, "", R.id.btn_next);
        assertEquals(app.getString(R.string.pin_input_hint), ShadowToast.getTextOfLatestToast());
        assertNull(servers.logins.poll(500, TimeUnit.MILLISECONDS));

        submit(codeScreen, R.id.et_pin, "123456", R.id.btn_next);
        assertTrue(StartProgram.waitFor(() -> !servers.logins.isEmpty()));
        LoginLbsReq req = servers.logins.poll();
        assertEquals(PasswordLoginTest.PHONE, req.userName);
        assertEquals(LoginLbsAuthType.PIN_CODE.getValue(), req.authType);
        assertEquals("123456", new String(req.authData));
    }
}
