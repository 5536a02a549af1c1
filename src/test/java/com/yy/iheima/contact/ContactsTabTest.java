/*
 * Robolectric tests of the logged-in main screen, run against a StubServer that is started fresh
 * for each test and holds two accounts. setUp points the app at the stub, binds the services, sets
 * the country to US and fills the phone book with three contacts, two of them written without a
 * country code. The first test reads the contacts list through its adapter and taps a row. The
 * second waits for the background sync to link phone-book contact 2 to uid 100002. tearDown stops
 * the stub, clears both properties and resets the account, so the next test logs in from nothing.
 */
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
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.FriendRequestUtils;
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
 * The contacts tab after a login lists the phone book's contacts (as the app's sync copies them)
 * under their initials, and a tap opens the contact's profile; the contact sync matches a number
 * written without its country code to its account, whom the server then suggests as a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Bruno's number is a second account.
        System.setProperty("stub.server.accounts", KeypadSearchTest.PHONE + ":secret1,16505559876:secret2");
        server = StubServer.start();
        // Set before bindServices and the login, so the app is given the stub's address.
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        StartProgram.bindServices(app);
        // US makes the numbers written without +1 (Anna's and Bruno's) readable as local numbers,
        // which the number-matching test depends on.
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
        // Takes name and number pairs in order. The tests expect Bruno, the second pair, to be
        // phone-book contact 2.
        KeypadSearchTest.givePhoneBook(app, "Anna", "650 555 1234", "Bruno", "650 555 9876", "Carl", "+1 650 555 4321");
    }

    @After
    public void tearDown() throws Exception {
        // AccountManager.reset() comes last, so a later test's login does not find this test's
        // account.
        KeypadSearchTest.stopServer(server);
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        System.clearProperty("stub.server.accounts");
        AccountManager.reset();
    }

    /** The section letters and names of the list's rows, in order. */
    private static String shown(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.tv_contact_section, R.id.tv_name}) {
                TextView tv = (TextView) row.findViewById(id);
                if (tv != null && tv.getVisibility() == View.VISIBLE && tv.getText().length() > 0) {
                    sb.append(sb.length() == 0 ? "" : " ").append(tv.getText());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Finds the first row whose visible name text equals name, built through the adapter like in
     * shown(). Returns null when no row matches.
     */
    private static View rowNamed(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = (TextView) row.findViewById(R.id.tv_name);
            if (tv != null && tv.getVisibility() == View.VISIBLE && name.contentEquals(tv.getText())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void phoneBookIsListedUnderInitialsAndOpensProfile() throws Exception {
        FragmentTabs tabs = KeypadSearchTest.logInToMainScreen(app);
        tabs.selectTab(FragmentTabs.TAB_CONTACTS);
        // Runs the work the tab switch posted to the main looper before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        final YYContactListView contacts = (YYContactListView) tabs.findViewById(R.id.main_contact_fragment_yycontactview);
        assertNotNull(contacts);
        // Polls because the list fills in asynchronously. contains() rather than equals() lets
        // other rows around these three pass.
        assertTrue("the contacts are not listed under their initials", StartProgram.waitFor(() ->
                shown(contacts.getListView()).contains("A Anna B Bruno C Carl")));

        rowNamed(contacts.getListView(), "Bruno").performClick();
        // Takes the next activity start the click recorded.
        Intent profile = StartProgram.nextStarted(app);
        assertNotNull("no profile opened", profile);
        assertEquals(PhoneBookContactInfoActivity.class.getName(), profile.getComponent().getClassName());
        // 2 is Bruno's phone-book contact id. The default 0 makes a missing extra fail the check.
        assertEquals(2L, profile.getLongExtra(ContactNavigator.CONTACT_ID, 0L));
    }

    @Test
    public void numberWithoutCountryCodeMatchesItsAccount() throws Exception {
        KeypadSearchTest.logInToMainScreen(app);
        // The contacts question was answered yes: the app's background work uploads the phone book,
        // and phone-book contact 2 (Bruno) is then known as the user of that number.
        ContactInfoStruct[] user = new ContactInfoStruct[1];
        // The one-element array lets the lambda hand the found contact out, since a lambda can
        // only capture effectively final locals. runWorkUntil keeps running background work until
        // the contact appears.
        assertTrue("Bruno's number was not matched to his account", KeypadSearchTest.runWorkUntil(app, () ->
                (user[0] = ContactManager.getInstance().getContactInfo(2)) != null));
        // The same uid 100002 is then used to look up the friend suggestion.
        assertEquals(100002, user[0].uid);
        // The server suggests him as a friend (the new-friends list shows it).
        assertTrue("Bruno is not suggested", StartProgram.waitFor(() -> FriendRequestUtils.getByUid(app, 100002) != null));
    }
}
