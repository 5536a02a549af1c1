/*
 * Logs the app in through StubLogin, binds an address on BindEmailActivity, and reads the
 * verification link back out of the server log. It opens that link, makes the app reconnect so the
 * new login carries the verified state, and checks the security screen. Then a second account asks
 * for the same address. The steps must run in this order because each depends on state the
 * previous one left on the server. tearDown stops the server that logIn started.
 */
package sg.bigo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.settings.BindEmailActivity;
import com.yy.iheima.settings.SafetySettingActivity;
import com.yy.iheima.settings.StubLogin;
import com.yy.iheima.util.BindMailApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.R;

/**
 * Binding a mail address: the stand-in of the mail service takes it for the logged-in account
 * and writes the mail with the verification link to its log, whose opening the next login tells
 * the app (the account security screen shows the verified address); another account asking for
 * the same address gets the conflict answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {
    /**
     * Held so tearDown can stop the same server the test logged in to.
     */
    private StubServer server;

    @After
    public void tearDown() {
        StubLogin.stop(server);
    }

    @Test
    public void boundAddressIsMailedAndRefusedToAnotherAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        final BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_email)).setText("me@mail.example");
        bind.findViewById(R.id.btn_bind_email).performClick();
        // The screen finishing is the sign that the server answered. Its result code then tells
        // success apart from failure.
        assertTrue("no answer", StartProgram.waitFor(bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Captures the first run of non-blank characters after "Open" in the server log's mail
        // line, which is the link opened below.
        Matcher link = Pattern.compile("mail to me@mail.example: Open (\\S+)").matcher(server.log());
        assertTrue(link.find());

        // The mail's link opened: on the next start the security screen shows the address verified.
        new URL(link.group(1)).openStream().close();
        // Dropping linkd and binding again makes the app log in a second time. That login is what
        // brings the verified address back.
        YYGlobals.getLinkd().disconnect();
        StartProgram.bindServices(app);
        // Splitting on the phrase with limit -1 gives one piece more than the number of times it
        // occurs, so 3 means exactly two logins. The -1 keeps a trailing empty piece, so an
        // occurrence at the very end still counts.
        assertTrue("no login", StartProgram.waitFor(() -> server.log().split("linkd login of uid", -1).length == 3));
        final TextView row = (TextView) Robolectric.buildActivity(SafetySettingActivity.class).setup().get()
                .findViewById(R.id.tv_mail);
        // The failure message shows the row's text at the time of the check.
        assertTrue(row.getText() + "", StartProgram.waitFor(() -> "me@mail.example".equals(row.getText().toString())));

        TestClient bob = new TestClient("bob");
        assertEquals(0, bob.signUp(server, 8613800000022L, "bob", "pb"));
        // Array so the lambda can store the code. 0 stands for no answer yet, so the wait only
        // ends on a non-zero code.
        final int[] code = new int[1];
        BindMailApi.bindMail(bob.config.getUid(), "me@mail.example", "8613800000022", bob.config.getCookie(), 1,
                (resCode, message) -> code[0] = resCode);
        assertTrue("no answer", StartProgram.waitFor(() -> code[0] != 0));
        assertEquals(BindMailApi.CODE_CONFLICT, code[0]);
        // Bob's connection is closed only when every assertion passed.
        bob.close();
    }
}
