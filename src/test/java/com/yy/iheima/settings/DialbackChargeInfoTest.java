package com.yy.iheima.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.yy.iheima.StartProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * The credit screen: the account's dial-back credit as the server (the stand-in on this machine)
 * reports it, in whole credits (minutes): this month's free part, the bonus in all, and nothing
 * purchased. Its rates page may use the app's bridge; a page off the app's sites may not.
 */
@RunWith(RobolectricTestRunner.class)
public class DialbackChargeInfoTest {
    private StubServer server;

    @After
    public void tearDown() {
        StubLogin.stop(server);
    }

    @Test
    public void showsTheCreditTheServerReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        DialbackChargeInfoActivity screen = Robolectric.buildActivity(DialbackChargeInfoActivity.class).setup().get();
        final TextView month = (TextView) screen.findViewById(R.id.tv_intlbonus_curmonth);
        // A new account gets the month's free 600 seconds: 10 credits, all of its bonus.
        final String tenThisMonth = app.getString(R.string.credits_for_cur_month, 10);
        assertTrue("no credit shown", StartProgram.waitFor(() -> tenThisMonth.equals(month.getText().toString())));
        assertEquals("10", ((TextView) screen.findViewById(R.id.tv_intlbonus)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.intl_purchase)).getText().toString());

        // The rates page, one of the app's own, may open the voice test; a page that a link there
        // leads to off the app's sites may not.
        screen.findViewById(R.id.rl_charge_nevigate_rate).performClick();
        WebPageActivity rates = StartProgram.openNext(app, WebPageActivity.class);
        WebPageActivity.OpenApp bridge = (WebPageActivity.OpenApp) shadowOf(rates.webView).getJavascriptInterface("openApp");
        bridge.openVoiceTesting();
        assertEquals(VoiceTestingActivity.class.getName(), StartProgram.nextStarted(app).getComponent().getClassName());
        // It may also ask for the account's token, which the server sends and the app hands to the page.
        bridge.requestToken();
        assertTrue("no token came", StartProgram.waitFor(() -> String.valueOf(shadowOf(rates.webView).getLastLoadedUrl())
                .matches("javascript:getTokenCallBack\\(0,0,'\\w+'\\)")));
        rates.webView.loadUrl("http://elsewhere.example/");
        bridge.openVoiceTesting();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
