package com.yy.iheima.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.iheima.StartProgram;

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
        StubLogin.stop(server);
    }

    @Test
    public void pickedGenderIsSavedAndShownAgain() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);

        final ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        assertTrue("no profile loaded", StartProgram.waitFor(() -> profile.contactInfo != null));
        profile.findViewById(R.id.rl_sexy).performClick();
        final String female = app.getResources().getStringArray(R.array.gender)[1];
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), female);
        assertEquals(female, ((TextView) profile.findViewById(R.id.tv_sexy)).getText().toString());

        final ProfileSettingActivity again = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        assertTrue("the new gender was not taken", StartProgram.waitFor(
                () -> female.equals(((TextView) again.findViewById(R.id.tv_sexy)).getText().toString())));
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
