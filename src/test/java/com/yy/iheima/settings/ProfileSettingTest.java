package com.yy.iheima.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.login.LoginByAllActivity;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.util.CountryManager;
import com.yy.sdk.lbs.LbsLinkManager;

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
 * The profile: a gender picked on it is sent to the account's server (the stand-in on this
 * machine), and once the server takes it, a profile opened anew shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingTest {
    private StubServer server;

    @After
    public void tearDown() {
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pickedGenderIsSavedAndShownAgain() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        System.setProperty("stub.server.accounts", "16502530000:secret1");
        server = StubServer.start();
        System.clearProperty("stub.server.accounts");
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        StartProgram.bindServices(app);
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
        LoginByAllActivity login = Robolectric.buildActivity(LoginByAllActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("6502530000");
        ((EditText) login.findViewById(R.id.et_passwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue("not logged in", StartProgram.waitFor(() -> AppStatusPrefs.getRunningStatus(app) == 4));

        final ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        assertTrue("no profile loaded", StartProgram.waitFor(() -> profile.contactInfo != null));
        profile.findViewById(R.id.rl_sexy).performClick();
        final String female = app.getResources().getStringArray(R.array.gender)[1];
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), female);
        assertEquals(female, ((TextView) profile.findViewById(R.id.tv_sexy)).getText().toString());

        assertTrue("the new gender was not taken", StartProgram.waitFor(() -> {
            ProfileSettingActivity again = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
            return female.equals(((TextView) again.findViewById(R.id.tv_sexy)).getText().toString());
        }));
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
