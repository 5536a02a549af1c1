/*
 * Logs in, clears the time DialbackCallLet keeps for its last bonus request, and opens the
 * earn-credit screen. The heading is checked at once. The first share entry becoming checked is
 * taken as the sign that the server's data arrived. Its bonus label must then read +1.
 */
package com.yy.iheima.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.widget.ShareEntryView;
import com.yy.sdk.outlet.DialbackCallLet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * The earn-credit screen: the account's shares, as the server holds them, set which shares still
 * earn their bonus, shown in minutes; its heading reads "Credit earned".
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToGainChargeTest {
    private StubServer server;

    @After
    public void tearDown() {
        StubLogin.stop(server);
    }

    @Test
    public void sharesNotYetMadeAreOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        // The screen asks for the bonuses once in 15 minutes, a time kept in a static that an
        // earlier test's screen may have set: this is the process's first visit.
        Field lastCallTime = DialbackCallLet.class.getDeclaredField("lastCallTime");
        // lastCallTime is private and static, so reflection opens it. setLong with null as the
        // target works because the field is static.
        lastCallTime.setAccessible(true);
        // Zero makes the last request look long past, so the screen asks the server now instead of
        // skipping the request inside the 15-minute window.
        lastCallTime.setLong(null, 0L);
        ShareToGainChargeActivity screen = Robolectric.buildActivity(ShareToGainChargeActivity.class).setup().get();
        assertEquals("Credit earned", ((TextView) screen.findViewById(R.id.tv_right_suggest)).getText().toString());
        final ShareEntryView share = (ShareEntryView) ((ViewGroup) screen.findViewById(R.id.ll_share_group)).getChildAt(0);
        // Waits for the first entry in the share group to become checked before its bonus is read.
        assertTrue("the shares were not loaded", StartProgram.waitFor(share::isChecked));
        // A share earns the server's share bonus, 60 credit seconds: one minute.
        final TextView bonus = (TextView) share.findViewById(R.id.tv_share_entry_bonus);
        // The bonus of 60 seconds is shown in whole minutes: 60 / 60 = 1, displayed as +1.
        assertTrue("bonus " + bonus.getText(), StartProgram.waitFor(() -> "+1".equals(bonus.getText().toString())));
    }
}
