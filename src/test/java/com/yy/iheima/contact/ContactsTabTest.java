package com.yy.iheima.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.AccountManager;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.StartProgram;
import com.yy.iheima.calllog.KeypadSearchTest;
import com.yy.iheima.util.CountryManager;
import com.yy.sdk.lbs.LbsLinkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * The contacts tab after a login lists the phone book's contacts under their letter, and a tap
 * opens the contact's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("stub.server.accounts", KeypadSearchTest.PHONE + ":secret1");
        server = StubServer.start();
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        StartProgram.bindServices(app);
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        System.clearProperty("stub.server.accounts");
        AccountManager.reset();
    }

    private static View rowNamed(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && tv.isShown() && name.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void phoneBookContactIsListedAndOpensItsProfile() throws Exception {
        FragmentTabs tabs = KeypadSearchTest.logInToMainScreen(app);
        KeypadSearchTest.putPhoneBookContact(app, 8, "Bruno", "650 555 9876", "+16505559876");
        tabs.selectTab(FragmentTabs.TAB_CONTACTS);
        shadowOf(Looper.getMainLooper()).idle();

        final YYContactListView contacts = (YYContactListView) tabs.findViewById(R.id.main_contact_fragment_yycontactview);
        assertNotNull(contacts);
        final View[] row = new View[1];
        assertTrue("the contact is not listed", StartProgram.waitFor(() ->
                (row[0] = rowNamed(contacts.getListView(), "Bruno")) != null));

        row[0].performClick();
        Intent profile = StartProgram.nextStarted(app);
        assertNotNull("no profile opened", profile);
        assertEquals(PhoneBookContactInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(8L, profile.getLongExtra(ContactNavigator.CONTACT_ID, 0L));
    }
}
