/*
 * Drives the font-size choice across two screens without logging in. The chat settings start
 * FontSizeSettingActivity for a result, and that screen is built from the captured intent. Large
 * is picked and confirmed, then the result code and stored preference are checked. The result is
 * handed back to the chat screen by hand and its label checked. Finally a fresh font screen must
 * mark Large and not Middle, which it can only learn from the stored preference.
 */
package com.yy.iheima.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yy.iheima.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import sg.bigo.R;

/**
 * The chat settings' font size: chosen on its own screen, stored when confirmed, shown back on the
 * chat settings and checked again when the screen is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSizeSettingTest {

    @Test
    public void chosenFontSizeIsStoredAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the services are bound and no server is started, since this path needs no account.
        StartProgram.bindServices(app);
        GeneralChatSettingActivity chat = Robolectric.buildActivity(GeneralChatSettingActivity.class).setup().get();
        chat.findViewById(R.id.rl_font).performClick();
        // The font screen is opened for a result, so the request is taken from the list of
        // activities started for a result.
        ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull(open);

        FontSizeSettingActivity font = Robolectric.buildActivity(FontSizeSettingActivity.class, open.intent).setup().get();
        font.findViewById(R.id.tv_large).performClick();
        font.findViewById(R.id.right_single_layout).performClick();
        // Runs the work the confirm click posted to the main looper, so the result code and
        // preference are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(font).getResultCode());
        // Large is expected to be stored as 2 under font_size in setting_pref. The default of -1
        // makes a missing key fail rather than pass as 0.
        assertEquals(2, app.getSharedPreferences("setting_pref", Context.MODE_PRIVATE).getInt("font_size", -1));

        // Robolectric does not pass results between activities built this way, so the font
        // screen's code and intent are delivered to the chat screen explicitly.
        shadowOf(chat).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(font).getResultIntent());
        assertEquals(app.getString(R.string.setting_general_font_large),
                ((TextView) chat.findViewById(R.id.tv_font_size)).getText().toString());

        // Built without an intent, so the check marks can only come from the stored font_size
        // value.
        FontSizeSettingActivity again = Robolectric.buildActivity(FontSizeSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_large).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_middle).getVisibility());
    }
}
