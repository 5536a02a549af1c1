package com.yy.iheima.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.yy.iheima.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.R;

/**
 * The settings hub: each of its rows opens its own screen, and that screen comes up; the call
 * settings' switches each set their own value. (The voice test row is left out: it opens only
 * while no call or room is going on, and the call managers keep that state in statics that earlier
 * tests of the same run leave behind.)
 */
@RunWith(RobolectricTestRunner.class)
public class SettingHubTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Object[][] rows = {
                {R.id.tv_message_call, GeneralCallSettingActivity.class},
                {R.id.tv_message_chat, GeneralChatSettingActivity.class},
                {R.id.tv_notification, MessageSettingActivity.class},
                {R.id.tv_account_safety, SafetySettingActivity.class},
                {R.id.tv_privacy, PrivacySettingActivity.class},
                {R.id.tv_language, LanguageSettingActivity.class},
                {R.id.tv_about, AboutActivity.class},
                {R.id.tv_tutorial, TutorialActivity.class},
        };
        for (Object[] row : rows) {
            hub.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull("nothing opened for " + row[1], next);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(Activity.class), next).setup().get();
            assertFalse(row[1] + " closed at once", screen.isFinishing());
        }
    }

    /** The proximity switch of the call settings leaves the keypad tone, as the service keeps it, alone. */
    @Test
    public void proximitySwitchKeepsTheKeypadTone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
        GeneralCallSettingActivity calls = Robolectric.buildActivity(GeneralCallSettingActivity.class).setup().get();
        calls.findViewById(R.id.btn_enable_proximity_sensor).performClick();
        SharedPreferences service = app.getSharedPreferences("app_config", 0);
        assertFalse(service.getBoolean("proximitySensor", true));
        assertTrue("the keypad tone went off", service.getBoolean("keypadTone", true));
    }
}
