/*
 * Walks a password change end to end for an account that logged in with a password. The security
 * screen must report a password set, and the change screen must show the current-password field;
 * submitting the old and new passwords must make that screen finish. Logout from the profile,
 * confirmed in its dialog, must start ReloginActivity and record running status 3. Logging in
 * there with the new password must reach status 4, the same value StubLogin.logIn waits for, which
 * proves the server kept the new password.
 */
package com.yy.iheima.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.iheima.AccountManager;
import com.yy.iheima.StartProgram;
import com.yy.iheima.login.ReloginActivity;
import com.yy.iheima.prefs.AppStatusPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * A user who logged in with a password: Account security shows it set, the password screen asks
 * for the current one and the server takes the new one; logging out opens the relogin screen,
 * where the new password logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {
    private StubServer server;

    @After
    public void tearDown() {
        StubLogin.stop(server);
        // Runs after the server is stopped, so account state changed by the logout and relogin
        // does not carry into the next test.
        AccountManager.reset();
    }

    @Test
    public void passwordIsChangedThenLogoutAndLoginWithTheNewOne() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        // Drains every activity the login started, so the next getNextStartedActivity returns the
        // one the security row opens and not a leftover from login.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the login opened
        }
        SafetySettingActivity safety = Robolectric.buildActivity(SafetySettingActivity.class).setup().get();
        assertEquals(app.getString(R.string.setting_safety_set_password_status_set),
                ((TextView) safety.findViewById(R.id.tv_hasset)).getText().toString());
        safety.findViewById(R.id.rl_independent_pw).performClick();
        // Built from the intent the security row started, so the change screen receives whatever
        // extras that click put in it.
        final PWSettingActivity pw = Robolectric.buildActivity(PWSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The current-password field is expected to be visible because this account logged in with
        // a password. The old password StubLogin used is typed into it.
        assertEquals(View.VISIBLE, pw.findViewById(R.id.et_current_pw).getVisibility());
        ((EditText) pw.findViewById(R.id.et_current_pw)).setText("secret1");
        ((EditText) pw.findViewById(R.id.et_pw)).setText("secret2");
        pw.findViewById(R.id.right_single_layout).performClick();
        // The change screen finishing is the sign that the server accepted the new password.
        assertTrue("the new password was not taken", StartProgram.waitFor(pw::isFinishing));

        ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        profile.findViewById(R.id.logout).performClick();
        // The logout click only opens a confirmation dialog; logout happens when its positive
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent next = StartProgram.nextStarted(app);
        assertEquals(ReloginActivity.class.getName(), next.getComponent().getClassName());
        // The running status is expected to be 3 after logout, unlike the 4 that a completed login
        // gives.
        assertEquals(3, AppStatusPrefs.getRunningStatus(app));

        ReloginActivity relogin = Robolectric.buildActivity(ReloginActivity.class, next).setup().get();
        ((EditText) relogin.findViewById(R.id.et_pw)).setText("secret2");
        relogin.findViewById(R.id.btn_login).performClick();
        // Logging in again with the new password must bring the status back to 4.
        assertTrue("the new password did not log in", StartProgram.waitFor(() -> AppStatusPrefs.getRunningStatus(app) == 4));
    }
}
