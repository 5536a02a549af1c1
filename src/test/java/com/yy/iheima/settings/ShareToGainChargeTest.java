package com.yy.iheima.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.widget.ShareEntryView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * The earn-credit screen: the account's shares, as the server holds them, set which shares still
 * earn their bonus, shown in minutes.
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
        ShareToGainChargeActivity screen = Robolectric.buildActivity(ShareToGainChargeActivity.class).setup().get();
        final ShareEntryView twitter = (ShareEntryView) ((ViewGroup) screen.findViewById(R.id.ll_share_group)).getChildAt(0);
        assertEquals(2, twitter.getShareType());
        assertTrue("the shares were not loaded", StartProgram.waitFor(twitter::isChecked));
        // A share earns the server's share bonus, 60 credit seconds: one minute.
        final TextView bonus = (TextView) twitter.findViewById(R.id.tv_share_entry_bonus);
        assertTrue("bonus " + bonus.getText(), StartProgram.waitFor(() -> "+1".equals(bonus.getText().toString())));
    }
}
