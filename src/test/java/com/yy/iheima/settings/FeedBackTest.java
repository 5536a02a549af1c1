/*
 * Fills the feedback screen's subject and detail fields, submits through the title bar's right
 * button and waits for a CommonDialog that shows the success message. The server's log must then
 * contain the detail text. That shows the detail reached the server and was not only acknowledged
 * on the device.
 */
package com.yy.iheima.settings;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.yy.iheima.StartProgram;
import com.yy.iheima.widget.dialog.CommonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/** The feedback screen: a subject and a detail go to the server, which thanks the user. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    private StubServer server;

    @After
    public void tearDown() {
        StubLogin.stop(server);
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_feedback_title)).setText("Calls");
        ((EditText) screen.findViewById(R.id.et_feedback_detail)).setText("The keypad is great");
        // The title bar's right button is the submit action; both fields are filled before it is
        // clicked.
        screen.findViewById(R.id.right_single_layout).performClick();

        final String thanks = app.getString(R.string.feedback_success);
        assertTrue("no thanks shown", StartProgram.waitFor(() -> {
            // The latest dialog is looked up again on each check, because it may not exist yet
            // when the wait begins. A hidden dialog, or one that is not a CommonDialog, does not
            // count.
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof CommonDialog && d.isShowing() && thanks.equals(((CommonDialog) d).getMessage().toString());
        }));
        // The whole server log doubles as the failure message, so a failing run prints everything
        // the server received.
        assertTrue(server.log(), server.log().contains("The keypad is great"));
    }
}
