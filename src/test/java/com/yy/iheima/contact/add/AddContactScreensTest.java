/*
 * Sets up one stub server with a single account before each test, points the app's LBS lookup at
 * it, binds the services and fixes the country to the US; tearDown undoes each of these. Each test
 * fills the phone book through KeypadSearchTest, logs in to the main screen, then builds one
 * add-contact screen and checks what it shows or which SMS intent it starts.
 */
package com.yy.iheima.contact.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.iheima.AccountManager;
import com.yy.iheima.StartProgram;
import com.yy.iheima.calllog.KeypadSearchTest;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncHelperTest;
import com.yy.iheima.util.CountryManager;
import com.yy.sdk.lbs.LbsLinkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * The add-contact screens after a login: choosing from an empty phone book tells that it is
 * empty, and a phone-book contact who has no account is invited by SMS, also through the number
 * picker after the screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class AddContactScreensTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The account list must be in place before StubServer.start, and the server's address only
        // exists after it, so these three lines keep this order.
        System.setProperty("stub.server.accounts", KeypadSearchTest.PHONE + ":secret1");
        server = StubServer.start();
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        // Services are bound only after the LBS property points at the stub, so the login reaches
        // this server.
        StartProgram.bindServices(app);
        // With the US as the current country, national numbers such as "650 555 1234" have a
        // country to be read against.
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
    }

    @After
    public void tearDown() throws Exception {
        // Properties and AccountManager outlive a test, so they are cleared here for the next test
        // to start logged out.
        KeypadSearchTest.stopServer(server);
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        System.clearProperty("stub.server.accounts");
        AccountManager.reset();
    }

    @Test
    public void emptyPhoneBookShowsItsTip() throws Exception {
        // Called with no name or number, so the copied phone book holds no contacts.
        KeypadSearchTest.givePhoneBook(app);
        KeypadSearchTest.logInToMainScreen(app);
        AddContactSelectActivity screen = Robolectric.buildActivity(AddContactSelectActivity.class).setup().get();
        // The tip is polled through waitFor, since the screen may only fill its list after it is
        // set up.
        assertTrue("no empty tip", StartProgram.waitFor(() -> {
            View tip = screen.findViewById(R.id.tv_no_contacts_big);
            return tip != null && tip.isShown();
        }));
    }

    /** The invite page of a phone-book contact, opened as AddFriendFragment opens it (with contactId). */
    @Test
    public void contactWithoutAccountIsInvitedBySms() throws Exception {
        KeypadSearchTest.givePhoneBook(app, "Anna", "650 555 1234");
        KeypadSearchTest.logInToMainScreen(app);
        // The page is opened with contactId 1, so the test first waits until ContactManager knows
        // that contact.
        assertTrue("the phone book was not copied", StartProgram.waitFor(() -> ContactManager.getInstance().isContact(1L)));
        Intent open = new Intent(app, InviteFromContactActivity.class);
        open.putExtra("contactId", 1L);
        InviteFromContactActivity screen = Robolectric.buildActivity(InviteFromContactActivity.class, open).setup().get();
        assertEquals("Anna", ((TextView) screen.findViewById(R.id.tv_contactor_name)).getText().toString());
        screen.findViewById(R.id.btn_invite_contactor).performClick();

        Intent sms = StartProgram.nextStarted(app);
        assertNotNull("no SMS went out", sms);
        // The SMS goes to the number exactly as written in the phone book, spaces kept.
        assertEquals("650 555 1234", sms.getStringExtra("address"));
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_invite_sms)));
    }

    /** A contact with two numbers: the number picker outlives the screen's recreation (a turn) and still invites. */
    @Test
    public void numberPickerOutlivesTheRecreatedScreen() throws Exception {
        KeypadSearchTest.givePhoneBook(app, "Anna", "650 555 1234");
        // A second number for the same contact, so the invite button opens a number picker instead
        // of an SMS.
        ContactSyncHelperTest.PhoneBook.phones.add(ContactSyncHelperTest.phone(2, 1, "Anna", "650 555 9876"));
        KeypadSearchTest.logInToMainScreen(app);
        assertTrue("the phone book was not copied", StartProgram.waitFor(() -> ContactManager.getInstance().isContact(1L)));
        Intent open = new Intent(app, InviteFromContactActivity.class);
        open.putExtra("contactId", 1L);
        ActivityController<InviteFromContactActivity> screen = Robolectric.buildActivity(InviteFromContactActivity.class, open).setup();
        screen.get().findViewById(R.id.btn_invite_contactor).performClick();
        // Idling lets the picker's fragment transaction run, so it is part of the state that
        // recreate saves and restores.
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The picker is looked up again by its tag on the new activity, because the old fragment
        // reference belongs to the destroyed one.
        DialogFragment picker = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("phone_number_selector");
        assertNotNull("the picker is gone", picker);
        ViewGroup rows = (ViewGroup) picker.getDialog().findViewById(R.id.invite_contactor_select_phone);
        // Row 1 is the second number; its first child carries that number as its tag, which the
        // SMS address must match.
        View second = ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
        second.performClick();
        Intent sms = StartProgram.nextStarted(app);
        assertNotNull("no SMS went out", sms);
        assertEquals(second.getTag(), sms.getStringExtra("address"));
    }
}
