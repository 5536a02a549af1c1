/*
 * Drives the profile screens under Robolectric against a StubServer. Each test but the last logs
 * in through StubLogin.logIn, builds ProfileSettingActivity and waits for its contactInfo, so
 * clicks act on a loaded profile. Changes are checked where they end up: the user's own row read
 * through ContactInfoUtils by the profile's uid, a freshly built profile or card, the intents the
 * screens start, and the "hiido" log. Screens started for a result are built from the recorded
 * intent, and their result is handed back by hand with receiveResult. The last test binds the
 * services without logging in and stops them before saving, then checks that no progress dialog
 * stays up.
 */
package com.yy.iheima.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.outlets.YYGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * The profile: a gender picked on it is sent to the account's server (the stand-in on this
 * machine), and once the server takes it, a profile opened anew shows it. A new name is sent and
 * kept in the user's own row, which the business card shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingTest {
    /**
     * Set by the tests that log in, so tearDown can stop that server after each test.
     */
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
        // Index 1 of the gender labels is the pick; the row later read must hold gender "1" for
        // it.
        final String female = app.getResources().getStringArray(R.array.gender)[1];
        // The picker is a dialog, so its labels are found by walking the dialog window's view tree
        // with clickText.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), female);
        // The label changes at once, before the server has answered.
        assertEquals(female, ((TextView) profile.findViewById(R.id.tv_sexy)).getText().toString());

        // The server's OK writes the new gender to the user's own row, which a profile opened anew reads.
        assertTrue("the server did not take the new gender", StartProgram.waitFor(() -> {
            // The user's own row changes only after the server accepts the gender, so this poll
            // waits for the server's OK.
            ContactInfoStruct mine = ContactInfoUtils.getContactInfo(app, profile.uid);
            return mine != null && "1".equals(mine.gender);
        }));
        // A second profile built from scratch must read the saved gender instead of keeping the
        // label set by the click.
        final ProfileSettingActivity again = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        assertTrue("the new gender was not taken", StartProgram.waitFor(
                () -> female.equals(((TextView) again.findViewById(R.id.tv_sexy)).getText().toString())));
    }

    @Test
    public void avatarFromTheAlbumIsCountedAsSuch() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        final ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        assertTrue("no profile loaded", StartProgram.waitFor(() -> profile.contactInfo != null));
        profile.findViewById(R.id.rl_profile).performClick();
        // The avatar row opens a dialog whose album option starts a picker for a result.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_select_from_album).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(profile).getNextStartedActivityForResult().intent.getAction());
        // The spaces around the id make it match that whole entry and not an id that only begins
        // with it.
        assertTrue("not counted as an album pick", ShadowLog.getLogsForTag("hiido").stream()
                .anyMatch(l -> l.msg.contains(" id=Avatar_byAlbum ")));
    }

    @Test
    public void newNameReachesTheServerAndTheCardShowsIt() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        final ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        assertTrue("no profile loaded", StartProgram.waitFor(() -> profile.contactInfo != null));
        // The ID row shows the account's name (the phone it logged in with), not the display name.
        assertEquals("16502530000", ((TextView) profile.findViewById(R.id.tv_id)).getText().toString());

        profile.findViewById(R.id.rl_name).performClick();
        // The name editor is started for a result, so it is built here from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        AccountSettingActivity name = Robolectric.buildActivity(AccountSettingActivity.class, started.intent).setup().get();
        ((EditText) name.findViewById(R.id.et_input_name)).setText("Alice Smith");
        name.findViewById(R.id.right_single_layout).performClick();
        // Hands the editor's result code and intent back to the profile, as the platform would
        // when the editor finishes.
        shadowOf(profile).receiveResult(started.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        // Passes only once the server has taken the name and the user's own row holds it.
        assertTrue("the new name was not taken", StartProgram.waitFor(() -> {
            ContactInfoStruct mine = ContactInfoUtils.getContactInfo(app, profile.uid);
            return mine != null && "Alice Smith".equals(mine.name);
        }));

        // The business card shows the user's own row, and its edit button opens the card editor.
        profile.findViewById(R.id.rl_card).performClick();
        // The card is built from whatever intent the card row started, so it reads the same row
        // the name was saved to.
        BusinessCardActivity card = Robolectric.buildActivity(BusinessCardActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Alice Smith", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        card.findViewById(R.id.right_single_layout).performClick();
        assertEquals(InputBusinessCardActivity.class.getName(),
                shadowOf(card).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void newIdSentWhileTheServiceIsDownLeavesNoProgress() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The services are bound without a login, and unbound only after the ID screen is up, so
        // the save is made with the service down.
        StartProgram.bindServices(app);
        IDSettingActivity id = Robolectric.buildActivity(IDSettingActivity.class).setup().get();
        YYGlobals.unbindAndStop(app);
        ((EditText) id.findViewById(R.id.et_input)).setText("alice2026");
        id.findViewById(R.id.right_single_layout).performClick();
        assertFalse("the progress stays", ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Searches depth first and stops at the first match whose performClick returns true;
     * performClick returns false for a view with no click listener, so the search then goes on to
     * later siblings, and false comes back when nothing matching accepted the click.
     */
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
